/*
 * Stand-in for Borland JBuilder's com.borland.jbcl.layout.XYLayout, which no
 * registry serves: places each component at its XYConstraints. Its preferred size
 * is the width and height set, else the extent of its components.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2 {
	private int width = -1;
	private int height = -1;
	private final Map<Component, XYConstraints> constraints = new HashMap<>();

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		this.constraints.put(comp, (XYConstraints) constraints);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private Rectangle bounds(Component comp) {
		XYConstraints xy = constraints.get(comp);
		Dimension preferred = comp.getPreferredSize();
		return new Rectangle(xy.x, xy.y, xy.width < 0 ? preferred.width : xy.width,
				xy.height < 0 ? preferred.height : xy.height);
	}

	public Dimension preferredLayoutSize(Container parent) {
		Rectangle extent = new Rectangle();
		for (Component comp : constraints.keySet()) {
			extent.add(bounds(comp));
		}
		Insets insets = parent.getInsets();
		return new Dimension((width >= 0 ? width : extent.width) + insets.left + insets.right,
				(height >= 0 ? height : extent.height) + insets.top + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		for (Component comp : constraints.keySet()) {
			Rectangle r = bounds(comp);
			comp.setBounds(r.x + insets.left, r.y + insets.top, r.width, r.height);
		}
	}
}
