/*
 * Stand-in for the IAIK PKCS#11 Wrapper's Mechanism, which no registry serves: a
 * mechanism code; two mechanisms with the same code are equal.
 */
package iaik.pkcs.pkcs11;

import org.xipki.pkcs11.wrapper.PKCS11Constants;

public class Mechanism {
	public static final Mechanism RSA_PKCS = new Mechanism(PKCS11Constants.CKM_RSA_PKCS);

	private final long code;

	Mechanism(long code) {
		this.code = code;
	}

	public long getMechanismCode() {
		return code;
	}

	public boolean equals(Object other) {
		return other instanceof Mechanism && ((Mechanism) other).code == code;
	}

	public int hashCode() {
		return Long.hashCode(code);
	}
}
