/*
 * Stand-in for the IAIK PKCS#11 Wrapper's Token, which no registry serves: the
 * card in a slot, handed on to org.xipki:ipkcs11wrapper.
 */
package iaik.pkcs.pkcs11;

import org.xipki.pkcs11.wrapper.PKCS11Exception;

public class Token {
	private final org.xipki.pkcs11.wrapper.Token token;

	Token(org.xipki.pkcs11.wrapper.Token token) {
		this.token = token;
	}

	public TokenInfo getTokenInfo() throws PKCS11Exception {
		return new TokenInfo(token.getTokenInfo());
	}

	public Mechanism[] getMechanismList() {
		long[] codes = token.getMechanismList();
		Mechanism[] mechanisms = new Mechanism[codes.length];
		for (int i = 0; i < codes.length; i++) {
			mechanisms[i] = new Mechanism(codes[i]);
		}
		return mechanisms;
	}

	public MechanismInfo getMechanismInfo(Mechanism mechanism) {
		return new MechanismInfo(token.getMechanismInfo(mechanism.getMechanismCode()));
	}

	public Session openSession(boolean serialSession, boolean rwSession, Object application, Object notify)
			throws PKCS11Exception {
		// serialSession and notify are ignored in this stub, unlike the IAIK Token.
		return new Session(token.openSession(rwSession, application));
	}
}
