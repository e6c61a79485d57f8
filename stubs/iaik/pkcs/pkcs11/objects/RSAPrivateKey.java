/*
 * Stand-in for the IAIK PKCS#11 Wrapper's objects.RSAPrivateKey, which no registry
 * serves: a found private RSA key, or (new) a template for one.
 */
package iaik.pkcs.pkcs11.objects;

import org.xipki.pkcs11.wrapper.AttributeVector;

/**
 * Unlike IAIK's class, declares no getters for modulus, exponents or primes.
 */
public class RSAPrivateKey extends PrivateKey {
	public RSAPrivateKey() {
		super(AttributeVector.newRSAPrivateKey());
	}

	RSAPrivateKey(AttributeVector attributes) {
		super(attributes);
	}
}
