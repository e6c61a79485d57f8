/*
 * Stand-in for the IAIK PKCS#11 Wrapper's SlotInfo, which no registry serves,
 * handed on to org.xipki:ipkcs11wrapper.
 */
package iaik.pkcs.pkcs11;

public class SlotInfo {
	private final org.xipki.pkcs11.wrapper.SlotInfo info;

	SlotInfo(org.xipki.pkcs11.wrapper.SlotInfo info) {
		this.info = info;
	}

	public String getSlotDescription() {
		return info.getSlotDescription();
	}
}
