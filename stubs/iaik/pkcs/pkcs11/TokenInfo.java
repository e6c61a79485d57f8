/*
 * Stand-in for the IAIK PKCS#11 Wrapper's TokenInfo, which no registry serves,
 * handed on to org.xipki:ipkcs11wrapper.
 */
package iaik.pkcs.pkcs11;

public class TokenInfo {
	private final org.xipki.pkcs11.wrapper.TokenInfo info;

	TokenInfo(org.xipki.pkcs11.wrapper.TokenInfo info) {
		this.info = info;
	}

	public boolean isLoginRequired() {
		return info.isLoginRequired();
	}

	public boolean isProtectedAuthenticationPath() {
		return info.isProtectedAuthenticationPath();
	}

	public String toString() {
		return info.toString();
	}
}
