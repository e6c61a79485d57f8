/*
 * Stand-in for the IAIK PKCS#11 Wrapper's Module, which no registry serves: a
 * PKCS#11 driver module, handed on to org.xipki:ipkcs11wrapper.
 */
package iaik.pkcs.pkcs11;

import java.io.IOException;

import org.xipki.pkcs11.wrapper.PKCS11Exception;
import org.xipki.pkcs11.wrapper.PKCS11Module;

public class Module {
	private final PKCS11Module module;

	private Module(PKCS11Module module) {
		this.module = module;
	}

	public static Module getInstance(String pkcs11ModulePath) throws IOException {
		return new Module(PKCS11Module.getInstance(pkcs11ModulePath));
	}

	/**
	 * initArgs is ignored here, unlike the IAIK wrapper, which passes it to the module's
	 * C_Initialize.
	 */
	public void initialize(DefaultInitializeArgs initArgs) throws PKCS11Exception {
		module.initialize();
	}

	public void finalize(Object args) throws PKCS11Exception {
		module.finalize(args);
	}

	public Slot[] getSlotList(boolean tokenPresent) throws PKCS11Exception {
		org.xipki.pkcs11.wrapper.Slot[] slots = module.getSlotList(tokenPresent);
		Slot[] result = new Slot[slots.length];
		for (int i = 0; i < slots.length; i++) {
			result[i] = new Slot(slots[i]);
		}
		return result;
	}
}
