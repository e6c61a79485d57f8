/*
 * Stand-in for the IAIK PKCS#11 Wrapper's objects.PrivateKey, which no registry serves.
 */
package iaik.pkcs.pkcs11.objects;

import org.xipki.pkcs11.wrapper.AttributeVector;
import org.xipki.pkcs11.wrapper.PKCS11Constants;

public class PrivateKey extends Key {
	protected PrivateKey(AttributeVector attributes) {
		super(attributes);
	}

	public BooleanAttribute getSign() {
		return new BooleanAttribute(attributes, PKCS11Constants.CKA_SIGN);
	}
}
