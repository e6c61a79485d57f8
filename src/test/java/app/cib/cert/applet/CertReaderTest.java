/*
 * Checks CertReader on a certificate built in memory, so no token is needed, and checks the digest
 * output of the Test class's main. makeCertificate assembles a version 1 certificate with Bouncy
 * Castle's ASN.1 classes and signs it with a fresh RSA key. readsFieldsByNumber passes its hex
 * through decodeUserCert and reads each field back.
 */
package app.cib.cert.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cib.cert.utils.Utils;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V1TBSCertificateGenerator;
import org.junit.Test;

public class CertReaderTest {

	/**
	 * Builds the DER certificate by hand: the to-be-signed part, then the algorithm, then the
	 * signature over the TBS bytes as a bit string; one sha256WithRSA identifier goes both inside
	 * the TBS and outside it, as X.509 requires.
	 */
	private static byte[] makeCertificate(Date notBefore, Date notAfter) throws Exception {
		KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		AlgorithmIdentifier sha256WithRsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption,
				DERNull.INSTANCE);
		V1TBSCertificateGenerator generator = new V1TBSCertificateGenerator();
		// 0xA5C3 comes back as A5C3 because getCertInfo prints the serial in upper-case hex.
		generator.setSerialNumber(new ASN1Integer(0xA5C3));
		generator.setSignature(sha256WithRsa);
		generator.setIssuer(new X500Name("CN=Test Issuer"));
		generator.setSubject(new X500Name("CN=Test Subject"));
		generator.setStartDate(new Time(notBefore));
		generator.setEndDate(new Time(notAfter));
		generator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
		TBSCertificate tbs = generator.generateTBSCertificate();
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(keyPair.getPrivate());
		signer.update(tbs.getEncoded());
		return new DERSequence(new ASN1Encodable[] {tbs, sha256WithRsa, new DERBitString(signer.sign())}).getEncoded();
	}

	@Test
	public void readsFieldsByNumber() throws Exception {
		// Both instants are whole seconds, which certificate times keep, so they compare equal
		// after decoding.
		Date notBefore = new Date(1_700_000_000_000L);
		Date notAfter = new Date(1_900_000_000_000L);
		CertReader certReader = new CertReader();
		certReader.decodeUserCert(Utils.bytes2HexStr(makeCertificate(notBefore, notAfter)));
		assertEquals("CN=Test Subject", certReader.getCertInfo(CertReader.CERT_SUBJECT));
		assertEquals("CN=Test Issuer", certReader.getCertInfo(CertReader.CERT_ISSUER));
		assertEquals("A5C3", certReader.getCertInfo(CertReader.CERT_SERIAL_NUMBER));
		assertEquals(notBefore.toString(), certReader.getCertInfo(CertReader.CERT_NOT_BEFORE));
		assertEquals(notAfter.toString(), certReader.getCertInfo(CertReader.CERT_NOT_AFTER));
		// 99 matches no CERT_ constant, so the switch falls to default and returns null.
		assertNull(certReader.getCertInfo(99));
	}

	/**
	 * A value that does not decode raises CertificateException, which decodeUserCert wraps in
	 * IllegalArgumentException, a RuntimeException.
	 */
	@Test(expected = RuntimeException.class)
	public void undecodableValueThrows() {
		new CertReader().decodeUserCert("3082FFFF0102");
	}

	@Test
	public void testMainPrintsDigestAndDigestInfo() throws Exception {
		// %040x pads the SHA-1 digest of IBTIBAVP68 to 40 hex digits, keeping leading zeros that
		// BigInteger drops.
		String digest = String.format("%040x",
				new BigInteger(1, MessageDigest.getInstance("SHA-1").digest("IBTIBAVP68".getBytes())));
		// Output is lower-cased so the checks hold whichever case Test.main prints its hex in.
		String out = DialogDriver.captureOut(() -> app.cib.cert.applet.Test.main(new String[0])).toLowerCase();
		assertTrue(out, out.contains("\n" + digest + "\n"));
		// The prefix is the DER DigestInfo header for SHA-1, so this line is the digest wrapped
		// for PKCS#1 signing.
		assertTrue(out, out.contains("\n301f300706052b0e03021a0414" + digest + "\n"));
	}
}
