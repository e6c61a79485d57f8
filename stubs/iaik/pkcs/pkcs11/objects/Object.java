/*
 * Stand-in for the IAIK PKCS#11 Wrapper's objects.Object, which no registry serves:
 * an object on a token, or a template to search for one. Its attributes are those
 * set on the template, or those read when it was found; sensitive values are never read.
 */
package iaik.pkcs.pkcs11.objects;

import org.xipki.pkcs11.wrapper.AttributeVector;
import org.xipki.pkcs11.wrapper.Session;
import org.xipki.pkcs11.wrapper.TokenException;

import static org.xipki.pkcs11.wrapper.PKCS11Constants.*;

public class Object {
	protected final AttributeVector attributes;
	protected long objectHandle = -1;

	protected Object(AttributeVector attributes) {
		this.attributes = attributes;
	}

	public AttributeVector getAttributeVector() {
		return attributes;
	}

	public long getObjectHandle() {
		return objectHandle;
	}

	/**
	 * Read a found object, typed by its class and its key or certificate type.
	 */
	public static Object getInstance(Session session, long objectHandle) throws TokenException {
		long objectClass = session.getAttrValues(objectHandle, CKA_CLASS).class_();
		Object object;
		if (objectClass == CKO_CERTIFICATE) {
			// Only these attributes are read, while the IAIK classes read every attribute their
			// type defines.
			AttributeVector attrs = session.getAttrValues(objectHandle, CKA_CERTIFICATE_TYPE, CKA_ID, CKA_VALUE);
			long type = attrs.certificateType();
			object = type == CKC_X_509 ? new X509PublicKeyCertificate(attrs)
					: type == CKC_X_509_ATTR_CERT ? new X509AttributeCertificate(attrs) : new Object(attrs);
		} else if (objectClass == CKO_PRIVATE_KEY) {
			AttributeVector attrs = session.getAttrValues(objectHandle, CKA_KEY_TYPE, CKA_ID);
			object = attrs.keyType() == CKK_RSA ? new RSAPrivateKey(attrs) : new Object(attrs);
		} else {
			object = new Object(new AttributeVector().class_(objectClass));
		}
		object.objectHandle = objectHandle;
		return object;
	}
}
