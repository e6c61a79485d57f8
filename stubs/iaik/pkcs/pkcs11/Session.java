/*
 * Stand-in for the IAIK PKCS#11 Wrapper's Session, which no registry serves: a
 * session with a token, handed on to org.xipki:ipkcs11wrapper. Found objects are
 * typed by what was found, their attributes read when they are found.
 */
package iaik.pkcs.pkcs11;

import iaik.pkcs.pkcs11.objects.Key;

import org.xipki.pkcs11.wrapper.AttributeVector;
import org.xipki.pkcs11.wrapper.PKCS11Constants;
import org.xipki.pkcs11.wrapper.TokenException;

public class Session {
	public interface UserType {
		long USER = PKCS11Constants.CKU_USER;
	}

	private final org.xipki.pkcs11.wrapper.Session session;

	Session(org.xipki.pkcs11.wrapper.Session session) {
		this.session = session;
	}

	public void login(long userType, char[] pin) throws TokenException {
		session.login(userType, pin);
	}

	/** @param template the object to search for, or null for every object */
	public void findObjectsInit(iaik.pkcs.pkcs11.objects.Object template) throws TokenException {
		session.findObjectsInit(template == null ? new AttributeVector() : template.getAttributeVector());
	}

	public iaik.pkcs.pkcs11.objects.Object[] findObjects(int maxObjectCount) throws TokenException {
		long[] handles = session.findObjects(maxObjectCount);
		iaik.pkcs.pkcs11.objects.Object[] objects = new iaik.pkcs.pkcs11.objects.Object[handles.length];
		for (int i = 0; i < handles.length; i++) {
			objects[i] = iaik.pkcs.pkcs11.objects.Object.getInstance(session, handles[i]);
		}
		return objects;
	}

	public void findObjectsFinal() throws TokenException {
		session.findObjectsFinal();
	}

	public void signInit(Mechanism mechanism, Key key) throws TokenException {
		session.signInit(new org.xipki.pkcs11.wrapper.Mechanism(mechanism.getMechanismCode()), key.getObjectHandle());
	}

	public byte[] sign(byte[] data) throws TokenException {
		return session.sign(data);
	}

	public void closeSession() throws TokenException {
		session.closeSession();
	}
}
