/*
 * Stand-in for the IAIK PKCS#11 Wrapper's objects.X509PublicKeyCertificate, which
 * no registry serves: a found X.509 certificate, or (new) a template for one.
 */
package iaik.pkcs.pkcs11.objects;

import org.xipki.pkcs11.wrapper.AttributeVector;
import org.xipki.pkcs11.wrapper.PKCS11Constants;

/**
 * Unlike IAIK's class, declares no subject, issuer or serial-number getters.
 */
public class X509PublicKeyCertificate extends Object {
	public X509PublicKeyCertificate() {
		super(AttributeVector.newX509Certificate());
	}

	X509PublicKeyCertificate(AttributeVector attributes) {
		super(attributes);
	}

	public ByteArrayAttribute getId() {
		return new ByteArrayAttribute(attributes, PKCS11Constants.CKA_ID);
	}

	public ByteArrayAttribute getValue() {
		return new ByteArrayAttribute(attributes, PKCS11Constants.CKA_VALUE);
	}
}
