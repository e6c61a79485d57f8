/*
 * Stand-in for the IAIK PKCS#11 Wrapper's objects.Key, which no registry serves.
 */
package iaik.pkcs.pkcs11.objects;

import org.xipki.pkcs11.wrapper.AttributeVector;
import org.xipki.pkcs11.wrapper.PKCS11Constants;

public class Key extends Object {
	protected Key(AttributeVector attributes) {
		super(attributes);
	}

	public ByteArrayAttribute getId() {
		return new ByteArrayAttribute(attributes, PKCS11Constants.CKA_ID);
	}
}
