package app.cib.cert.utils;

import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

/**
 * Pairs a PKCS#11 key with a certificate. Nothing checks that they match, and either may be null.
 */
public class KeyAndCertificate {
	/** The key. */
	protected Key key_;

	/** The certificate. */
	protected X509PublicKeyCertificate certificate_;

	/**
	 * Constructor.
	 * 
	 * @param key
	 *            the key
	 * @param certificate
	 *            the corresponding certificate
	 */
	public KeyAndCertificate(Key key, X509PublicKeyCertificate certificate) {
		this.key_ = key;
		this.certificate_ = certificate;
	}

	/**
	 * Return the certificate.
	 * 
	 * @return the certificate
	 */
	public X509PublicKeyCertificate getCertificate() {
		return this.certificate_;
	}

	/**
	 * Return the key.
	 * 
	 * @return the key
	 */
	public Key getKey() {
		return this.key_;
	}

	/**
	 * Set the certificate.
	 * 
	 * @param certificate
	 *            the certificate
	 */
	public void setCertificate(X509PublicKeyCertificate certificate) {
		// Replacing one half leaves the other unchanged.
		this.certificate_ = certificate;
	}

	/**
	 * Set the key.
	 * 
	 * @param key
	 *            the key
	 */
	public void setKey(Key key) {
		this.key_ = key;
	}
}
