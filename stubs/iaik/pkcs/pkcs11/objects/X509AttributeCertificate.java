/*
 * Stand-in for the IAIK PKCS#11 Wrapper's objects.X509AttributeCertificate, which
 * no registry serves: a found X.509 attribute certificate.
 */
package iaik.pkcs.pkcs11.objects;

import org.xipki.pkcs11.wrapper.AttributeVector;
import org.xipki.pkcs11.wrapper.PKCS11Constants;

/**
 * Unlike IAIK's class, declares only getValue, with no owner or issuer getters.
 */
public class X509AttributeCertificate extends Object {
	X509AttributeCertificate(AttributeVector attributes) {
		super(attributes);
	}

	public ByteArrayAttribute getValue() {
		return new ByteArrayAttribute(attributes, PKCS11Constants.CKA_VALUE);
	}
}
