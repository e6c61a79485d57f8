/*
 * Stand-in for the IAIK PKCS#11 Wrapper's objects.ByteArrayAttribute, which no
 * registry serves: one attribute of an object, kept in the object's attributes.
 */
package iaik.pkcs.pkcs11.objects;

import org.xipki.pkcs11.wrapper.AttributeVector;

public class ByteArrayAttribute {
	private final AttributeVector attributes;
	private final long type;

	ByteArrayAttribute(AttributeVector attributes, long type) {
		this.attributes = attributes;
		this.type = type;
	}

	public byte[] getByteArrayValue() {
		return attributes.getByteArrayAttrValue(type);
	}

	public void setByteArrayValue(byte[] value) {
		attributes.attr(type, value);
	}
}
