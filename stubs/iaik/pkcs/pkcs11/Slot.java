/*
 * Stand-in for the IAIK PKCS#11 Wrapper's Slot, which no registry serves: a card
 * reader, handed on to org.xipki:ipkcs11wrapper.
 */
package iaik.pkcs.pkcs11;

import org.xipki.pkcs11.wrapper.PKCS11Exception;

public class Slot {
	private final org.xipki.pkcs11.wrapper.Slot slot;

	Slot(org.xipki.pkcs11.wrapper.Slot slot) {
		this.slot = slot;
	}

	public SlotInfo getSlotInfo() throws PKCS11Exception {
		return new SlotInfo(slot.getSlotInfo());
	}

	/** @return the token in the slot, or null when no token is present */
	public Token getToken() throws PKCS11Exception {
		org.xipki.pkcs11.wrapper.Token token = slot.getNullableToken();
		return token == null ? null : new Token(token);
	}
}
