/*
 * Stand-in for the IAIK PKCS#11 Wrapper's MechanismInfo, which no registry serves,
 * handed on to org.xipki:ipkcs11wrapper.
 */
package iaik.pkcs.pkcs11;

import org.xipki.pkcs11.wrapper.PKCS11Constants;

public class MechanismInfo {
	private final org.xipki.pkcs11.wrapper.MechanismInfo info;

	MechanismInfo(org.xipki.pkcs11.wrapper.MechanismInfo info) {
		this.info = info;
	}

	public boolean isSign() {
		return info.hasFlagBit(PKCS11Constants.CKF_SIGN);
	}
}
