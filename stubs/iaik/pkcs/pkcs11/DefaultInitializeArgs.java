/*
 * Stand-in for the IAIK PKCS#11 Wrapper's DefaultInitializeArgs, which no registry
 * serves: the arguments of Module.initialize. org.xipki:ipkcs11wrapper, which the
 * stand-in hands on to, initialises a module with its own arguments.
 */
package iaik.pkcs.pkcs11;

public class DefaultInitializeArgs {
	public void setReserved(Object reserved) {
	}
}
