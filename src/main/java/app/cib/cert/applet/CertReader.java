package app.cib.cert.applet;

import app.cib.cert.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 *
 * A class to decode a user certificate and read its fields
 */
public class CertReader {
	/** Subject DN */
	public static final int CERT_SUBJECT = 0;

	/** Issuer DN */
	public static final int CERT_ISSUER = 1;

	/** Serial number, hex */
	public static final int CERT_SERIAL_NUMBER = 2;

	/** Valid from */
	public static final int CERT_NOT_BEFORE = 3;

	/** Valid to */
	public static final int CERT_NOT_AFTER = 4;

	/**
	 * Null until decodeUserCert succeeds, so calling getCertInfo before that throws
	 * NullPointerException. A failed decode keeps the certificate decoded before it.
	 */
	private X509Certificate userCert;

	/**
	 * Decode a DER X.509 certificate given as hex and keep it.
	 * 
	 * @param certHex
	 *            the hex of the certificate
	 * @exception IllegalArgumentException
	 *                if the value does not decode
	 */
	public void decodeUserCert(String certHex) {
		try {
			CertificateFactory x509CertificateFactory = CertificateFactory.getInstance("X.509");
			// In Utils.hexStr2Bytes, hex of odd length loses its last digit. A non-hex digit
			// throws NumberFormatException, which is itself an IllegalArgumentException, so
			// callers catch one type.
			userCert = (X509Certificate) x509CertificateFactory.generateCertificate(
					new ByteArrayInputStream(Utils.hexStr2Bytes(certHex)));
		} catch (CertificateException e) {
			throw new IllegalArgumentException("Could not decode the certificate", e);
		}
	}

	/**
	 * return the decoded certificate
	 */
	public X509Certificate getUserCert() {
		return userCert;
	}

	/**
	 * Get one field of the decoded certificate.
	 * 
	 * @param info
	 *            one of the CERT_ constants
	 * @return the field, or null for an unknown number
	 */
	public String getCertInfo(int info) {
		switch (info) {
		case CERT_SUBJECT:
			return userCert.getSubjectDN().toString();
		case CERT_ISSUER:
			return userCert.getIssuerDN().toString();
		case CERT_SERIAL_NUMBER:
			// Upper-case hex without leading zeros: serial 42435 gives "A5C3".
			return userCert.getSerialNumber().toString(16).toUpperCase();
		case CERT_NOT_BEFORE:
			// Date.toString formats in the JVM's default time zone, so these texts differ between
			// zones.
			return userCert.getNotBefore().toString();
		case CERT_NOT_AFTER:
			return userCert.getNotAfter().toString();
		default:
			return null;
		}
	}
}
