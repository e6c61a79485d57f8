/*
 * Stand-in for the IAIK PKCS#11 Wrapper's objects.BooleanAttribute, which no
 * registry serves: one attribute of an object, kept in the object's attributes.
 */
package iaik.pkcs.pkcs11.objects;

import org.xipki.pkcs11.wrapper.AttributeVector;

public class BooleanAttribute {
	private final AttributeVector attributes;
	private final long type;

	BooleanAttribute(AttributeVector attributes, long type) {
		this.attributes = attributes;
		this.type = type;
	}

	public void setBooleanValue(Boolean value) {
		attributes.attr(type, value);
	}
}
