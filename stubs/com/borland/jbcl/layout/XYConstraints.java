/*
 * Stand-in for Borland JBuilder's com.borland.jbcl.layout.XYConstraints, which no
 * registry serves: where XYLayout puts a component. A width or height below 0
 * means the component's preferred one.
 */
package com.borland.jbcl.layout;

public class XYConstraints {
	int x;
	int y;
	int width;
	int height;

	public XYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
