/*
 * Drives smart-card certificate selection and RSA signing through PKCS#11. A semicolon-separated
 * list of module libraries is tried in order until one loads and reports slots. The user then
 * picks a slot and enters a PIN, and after that picks a certificate from the token. selCert keeps
 * only the chosen certificate's bytes, while signData and signMultiDataArray also sign SHA-1
 * DigestInfo structures with the matching private key and return hex strings. certContent,
 * certReader, currentModule and pkcs11ModuleObj carry state between calls, and each signing or
 * selection flow finalizes the loaded module in its finally block; verifyData checks a signature
 * locally through the JCA.
 */
package app.cib.cert.applet;

import app.cib.cert.utils.CertException;
import app.cib.cert.utils.KeyAndCertificate;
import app.cib.cert.utils.RBFactory;
import app.cib.cert.utils.Utils;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.MechanismInfo;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JOptionPane;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;

public class CertProcessor {

	/**
	 * Module entries in the order they are tried; filled once by the constructor and never changed
	 * afterwards.
	 */
	private String[] pkcs11Module = null;
	/**
	 * The module most recently loaded by loadModule or readSlots; the finally blocks finalize
	 * whatever this holds, so it is shared by every flow.
	 */
	private Module pkcs11ModuleObj = null;
	
	/**
	 * The resolved module path that last loaded successfully, which is the file path rather than
	 * the marker entry when a search was done.
	 */
	private String currentModule = null;

	private static final String MODULE_DLL_Gemalto = "@gclib.dll";
	/**
	 * Candidate paths searched in this order, three per drive letter, when a list entry equals the
	 * marker name; the first existing file wins.
	 */
	private static final String[] MODULE_DLL_LOCATIONS_Gemalto = {
		"C:\\esigntrust\\config\\gclib.dll",
		"C:\\Program Files\\eSignTrust\\eSignTrustQES\\config\\gclib.dll",
		"C:\\Program Files\\Gemalto\\Classic Client\\BIN\\gclib.dll",
		
		"D:\\esigntrust\\config\\gclib.dll",
		"D:\\Program Files\\eSignTrust\\eSignTrustQES\\config\\gclib.dll",
		"D:\\Program Files\\Gemalto\\Classic Client\\BIN\\gclib.dll",

		"E:\\esigntrust\\config\\gclib.dll",
		"E:\\Program Files\\eSignTrust\\eSignTrustQES\\config\\gclib.dll",
		"E:\\Program Files\\Gemalto\\Classic Client\\BIN\\gclib.dll",

		"F:\\esigntrust\\config\\gclib.dll",
		"F:\\Program Files\\eSignTrust\\eSignTrustQES\\config\\gclib.dll",
		"F:\\Program Files\\Gemalto\\Classic Client\\BIN\\gclib.dll"
	};

	/**
	 * Set only by selCert, so getCertInfo needs a successful selCert first.
	 */
	private CertReader certReader = null;
	/**
	 * Raw certificate bytes of the last selected certificate, written by selCert, signData and
	 * signMultiDataArray and read by getCert.
	 */
	private byte[] certContent = null;

	private RBFactory rb = null;
	private RBFactory rbError = null;

	// Constructor
	public CertProcessor(String pkcs11ModuleList) {
		// Splits the list on ";", so "a.dll;@gclib.dll" gives two entries tried in that order by
		// loadModule and readSlots.
		this.pkcs11Module = Utils.splitStr(pkcs11ModuleList, ";");
		this.rb = RBFactory.getInstance("applet_message");
		this.rbError = RBFactory.getInstance("applet_error");
	}
	
	public String getCertInfo(int info) {
		// Delegates to the reader built in selCert; certReader is null until selCert has run, so
		// calling this earlier throws a NullPointerException.
		return certReader.getCertInfo(info);
	}
	
	public String getCert() {
		// Returns null until a selection or signing flow has stored a certificate.
		if (this.certContent == null) {
			return null;
		} else {
			return Utils.bytes2HexStr(this.certContent);
		}
	}
	
	/**
	 * Builds the certificate choice form, centres it and shows it; callers read getReturnValue
	 * right after this returns, so they rely on the form being modal and blocking until closed.
	 */
	private Form_SelectCert showFormSelectCert(String[] certSubjectArray) {
		Form_SelectCert frmSelectCert = new Form_SelectCert();
		frmSelectCert.setModal(true);
		frmSelectCert.pack();
		frmSelectCert.setSize(400, 200);

		Point ppos = frmSelectCert.getParent().getLocation();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension psize = toolkit.getScreenSize();
		Dimension fsize = frmSelectCert.getSize();
		// Centres on the screen offset by the parent's location: on a 1920x1080 screen with a
		// 400x200 form and parent at (0,0), x = (1920-400)/2 = 760 and y = (1080-200)/2 = 440.
		int x = ppos.x + (psize.width - fsize.width) / 2;
		int y = ppos.y + (psize.height - fsize.height) / 2;
		frmSelectCert.setLocation(x, y);

		frmSelectCert.setTitle("SELECT CERT");
		frmSelectCert.setCertList(certSubjectArray);
		frmSelectCert.show();

		return frmSelectCert;
	}

	/**
	 * Same layout steps as showFormSelectCert, but offers the slot names and collects a slot
	 * choice plus a PIN.
	 */
	private Form_InputPin showFormInputPin(String[] slotNameArray) {
		Form_InputPin frmInputPin = new Form_InputPin();
		frmInputPin.setModal(true);
		frmInputPin.pack();
		frmInputPin.setSize(400, 200);

		Point ppos = frmInputPin.getParent().getLocation();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension psize = toolkit.getScreenSize();
		Dimension fsize = frmInputPin.getSize();
		int x = ppos.x + (psize.width - fsize.width) / 2;
		int y = ppos.y + (psize.height - fsize.height) / 2;
		frmInputPin.setLocation(x, y);

		frmInputPin.setTitle("SMART CARD LOGIN (V1.6.20130116)");
		frmInputPin.setSlotList(slotNameArray);
		frmInputPin.show();

		return frmInputPin;
	}

	/**
	 * Returns 0 when the library at the given path initialises and -1 on any exception, after
	 * logging the message looked up for the error code.
	 */
	private int loadModule(String pkcs11ModuleStr) {
		try {
			SlotReader slotReader = new SlotReader(pkcs11ModuleStr);
			slotReader.init();
			pkcs11ModuleObj = slotReader.getPkcs11Module();
		} catch (CertException e) {
			String errorCode = e.getErrorCode();
			String errMsg = this.rbError.getString(errorCode, "Error not defined");

			System.err.println("[ERROR] " + errMsg + " (" + errorCode + ")");
			
			return -1;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			String errorCode = "err.cert.CommonError";
			String errMsg = this.rbError.getString(errorCode);

			System.err.println("[ERROR] " + errMsg + " (" + errorCode + ")");
			
			return -1;
		} finally {
			try {
				if (pkcs11ModuleObj != null) {
					pkcs11ModuleObj.finalize(null);
				}
			} catch (Exception ex) {
				System.err.println("Error finalizing PKCS11 Module");
				ex.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Tries each list entry until one loads, records it in currentModule and returns 0; otherwise
	 * returns the last result, which is -1, also when the list is empty.
	 */
	public int loadModule() {
		int retVal = -1;
		String currentModuleTmp = null;

		for (int i = 0; i < this.pkcs11Module.length; i++) {
			currentModuleTmp = this.pkcs11Module[i];

			// The marker entry is replaced by the first existing candidate path; if none exists,
			// the marker string itself is passed on and the load attempt is expected to fail.
			if (MODULE_DLL_Gemalto.equals(currentModuleTmp)) {
				for (int j = 0; j < MODULE_DLL_LOCATIONS_Gemalto.length; j++) {
					String chkPath = MODULE_DLL_LOCATIONS_Gemalto[j];
					File chkFile = new File(chkPath);
					if (chkFile.exists()) {
						currentModuleTmp = chkPath;
						System.out.println("Search PKCS#11 dll file " + chkPath + ", Found, set as current module");
						break;
					} else {
						System.out.println("Search PKCS#11 dll file " + chkPath + ", not exists");
					}
				}
			}

			// Only a zero result stops the loop; a failed entry falls through to the next one.
			retVal = this.loadModule(currentModuleTmp);
			if (retVal == 0) {
				this.currentModule = currentModuleTmp;
				System.out.println("Current module is " + this.currentModule);
				return 0;
			}
		}

		return retVal;
	}
	
	/**
	 * Like loadModule, but also reads the slots and hands back the live SlotReader without
	 * finalizing, so the caller owns the loaded module and must finalize it.
	 */
	private SlotReader readSlots() throws Exception {
		Exception exToThrown = null;
		String currentModuleTmp = null;

		for (int i = 0; i < this.pkcs11Module.length; i++) {
			try {
				currentModuleTmp = this.pkcs11Module[i];

				if (MODULE_DLL_Gemalto.equals(currentModuleTmp)) {
					for (int j = 0; j < MODULE_DLL_LOCATIONS_Gemalto.length; j++) {
						String chkPath = MODULE_DLL_LOCATIONS_Gemalto[j];
						File chkFile = new File(chkPath);
						if (chkFile.exists()) {
							currentModuleTmp = chkPath;
							System.out.println("Search PKCS#11 dll file " + chkPath + ", Found, set as current module");
							break;
						} else {
							System.out.println("Search PKCS#11 dll file " + chkPath + ", not exists");
						}
					}
				}

				SlotReader slotReader = new SlotReader(currentModuleTmp);
				slotReader.init();
				pkcs11ModuleObj = slotReader.getPkcs11Module();
				slotReader.readSlots();
				this.currentModule = currentModuleTmp;
				System.out.println("Current module is " + this.currentModule);
				return slotReader;
			} catch (Exception ex) {
				// Keeps only the latest failure; earlier exceptions are replaced, and the module
				// from the failed attempt is finalized before the next entry is tried.
				exToThrown = ex;
				try {
					if (pkcs11ModuleObj != null) {
						pkcs11ModuleObj.finalize(null);
					}
				} catch (Exception ex1) {
					System.err.println("Error finalizing PKCS11 Module");
					ex1.printStackTrace();
				}
			}
		}
		
		// Reached only when every entry failed, so the caller sees the exception from the last
		// entry tried.
		throw exToThrown;
	}

	/**
	 * Returns 0 after the user has picked a certificate and it decoded; returns -1 on cancel,
	 * error or decode failure after showing the message in a dialog.
	 */
	public int selCert() {
		try {
			SlotReader slotReader = this.readSlots();
			// Repeats the assignment readSlots already made, so the finally block finalizes the
			// module this flow loaded.
			pkcs11ModuleObj = slotReader.getPkcs11Module();

			String[] slotNameArray = slotReader.getSlotNameArray();
			Map slotMap = slotReader.getSlotMap();
			if (slotNameArray == null || slotNameArray.length == 0) {
				throw new CertException("err.cert.NoSlot");
			}

			Form_InputPin frmInputPin = this.showFormInputPin(slotNameArray);
			int userReturnValue = frmInputPin.getReturnValue();
			// A return value of 1 from the form means the user cancelled, which is reported
			// through the UserCancel error code.
			if (userReturnValue == 1) {
				throw new CertException("err.cert.UserCancel"); // cancelled by user
			}

			String selectedSlot = frmInputPin.getSelectedSlot();
			String inputedPin = frmInputPin.getInputedPin();

			TokenReader tokenReader = new TokenReader(slotMap, selectedSlot);
			Session session = tokenReader.login(inputedPin);
			// Certificates are read into certMap before the session is closed, so the later
			// selection works from memory and needs no open session.
			tokenReader.readCerts(session);

			String[] certSubjectArray = tokenReader.getCertSubjectArray();
			Map certMap = tokenReader.getCertMap();

			try {
				session.closeSession();
			} catch (Exception ex) {
				System.err.println("Error finalizing session");
				ex.printStackTrace();
			}

			String userSelectedCertString = "";
			Form_SelectCert frmSelectCert = this.showFormSelectCert(certSubjectArray);
			userReturnValue = frmSelectCert.getReturnValue();
			if (userReturnValue == 1) {
				throw new CertException("err.cert.UserCancel"); // cancelled by user
			}
			userSelectedCertString = frmSelectCert.getSelectedCert();

			System.out.println("[Select Only] Selected Certificate: " + userSelectedCertString);

			try {
				// read certificate and return
				certReader = new CertReader();
				// Here the map values are raw certificate bytes as filled by readCerts; any
				// failure while looking up or decoding, including a missing entry, is reported as
				// CertDecodeError.
				this.certContent = (byte[]) certMap.get(userSelectedCertString);
				certReader.decodeUserCert(Utils.bytes2HexStr(this.certContent));
			} catch (Exception e) {
				throw new CertException("err.cert.CertDecodeError");
			}
		} catch (CertException e) {
			String errorCode = e.getErrorCode();
			String errMsg = this.rbError.getString(errorCode, "Error not defined");

			System.err.println("[ERROR] " + errMsg + " (" + errorCode + ")");
			
			JOptionPane.showMessageDialog(null, errMsg);
			
			return -1;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			String errorCode = "err.cert.CommonError";
			String errMsg = this.rbError.getString(errorCode);

			System.err.println("[ERROR] " + errMsg + " (" + errorCode + ")");
			
			JOptionPane.showMessageDialog(null, errMsg);
			
			return -1;
		} finally {
			try {
				if (pkcs11ModuleObj != null) {
					pkcs11ModuleObj.finalize(null);
				}
			} catch (Exception ex) {
				System.err.println("Error finalizing PKCS11 Module");
				ex.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Signs the SHA-1 hash of data with the private key of the certificate the user picks and
	 * returns the signature as hex, or null on cancel or any error.
	 */
	public String signData(String data) {
		String retVal = null;
		String inputedPin = null;

		try {
			SlotReader slotReader = this.readSlots();
			pkcs11ModuleObj = slotReader.getPkcs11Module();

			String[] slotNameArray = slotReader.getSlotNameArray();
			Map slotMap = slotReader.getSlotMap();
			if (slotNameArray == null || slotNameArray.length == 0) {
				throw new CertException("err.cert.NoSlot");
			}

			Form_InputPin frmInputPin = this.showFormInputPin(slotNameArray);
			int userReturnValue = frmInputPin.getReturnValue();
			if (userReturnValue == 1) {
				throw new CertException("err.cert.UserCancel"); // cancelled by user
			}

			String selectedSlot = frmInputPin.getSelectedSlot();
			inputedPin = frmInputPin.getInputedPin();

			TokenReader tokenReader = new TokenReader(slotMap, selectedSlot);
			Token token = tokenReader.getToken();
			HashSet supportedMechanisms = new HashSet();
			MechanismInfo signatureMechanismInfo = null;

			// check for supported mechanisms
			try {
				// The mechanism check runs before login, so a token that cannot sign with RSA_PKCS
				// is rejected before the PIN is sent.
				supportedMechanisms = new HashSet(Arrays.asList(token.getMechanismList()));
				if (supportedMechanisms.contains(Mechanism.RSA_PKCS)) {
					signatureMechanismInfo = token.getMechanismInfo(Mechanism.RSA_PKCS);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new CertException("err.cert.MechanismNotSupport");
			}

			// The mechanism must be both listed and flagged for signing; either missing gives
			// MechanismNotSupport.
			if (signatureMechanismInfo == null || !signatureMechanismInfo.isSign()) {
				throw new CertException("err.cert.MechanismNotSupport");
			}

			Session session = tokenReader.login(inputedPin);
			// A template with the sign attribute set to true narrows the key search to private
			// keys usable for signing, so certMap holds only certificates paired with such keys.
			RSAPrivateKey templateSignatureKey = new RSAPrivateKey();
			templateSignatureKey.getSign().setBooleanValue(Boolean.TRUE);
			tokenReader.readKeyAndCerts(session, templateSignatureKey);

			String[] certSubjectArray = tokenReader.getCertSubjectArray();
			Map certMap = tokenReader.getCertMap();

			String userSelectedCertString = "";
			Form_SelectCert frmSelectCert = this.showFormSelectCert(certSubjectArray);
			userReturnValue = frmSelectCert.getReturnValue();
			if (userReturnValue == 1) {
				throw new CertException("err.cert.UserCancel"); // cancelled by user
			}
			userSelectedCertString = frmSelectCert.getSelectedCert();

			System.out.println("[Sign Data] Selected Certificate: " + userSelectedCertString);

			// now I know the selectedCert ...
			KeyAndCertificate selectedSignatureKeyAndCert = (KeyAndCertificate) certMap.get(userSelectedCertString);

			try {
				X509PublicKeyCertificate cert = selectedSignatureKeyAndCert.getCertificate();

				// Stores the signing certificate so getCert can return it after signing.
				this.certContent = cert.getValue().getByteArrayValue();
				
				Key signatureKey = selectedSignatureKeyAndCert.getKey();
				byte[] digest = null;
				byte[] digestInfo = null;
				byte[] signatureValue = null;
				MessageDigest digestEngine = MessageDigest.getInstance("SHA-1");
				DigestInfo digestInfoEngine = null;
				Mechanism signatureMechanism = Mechanism.RSA_PKCS;

				// digest data
				// now sign the data
				session.signInit(signatureMechanism, signatureKey);
				// getBytes uses the platform default charset, so verifyData must run under the
				// same default charset for the bytes, and therefore the hash, to match.
				digestEngine.update(data.getBytes());
				digest = digestEngine.digest();

				// Construct a DER encoded AlgorithmIdentifier + hash value sequence (see PKCS#1)
				digestInfoEngine = new DigestInfo(new AlgorithmIdentifier(X509ObjectIdentifiers.id_SHA1), digest);
				// RSA_PKCS pads but does not hash, so the DER DigestInfo is built here: the
				// 20-byte SHA-1 digest plus the SHA-1 algorithm identifier gives 35 bytes, which
				// the token pads and encrypts with the private key.
				digestInfo = digestInfoEngine.getEncoded();
				signatureValue = session.sign(digestInfo);
				// Hex encoding lets the signature cross the applet boundary as a string.
				retVal = Utils.bytes2HexStr(signatureValue);
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new CertException("err.cert.SignDataError");
			}

			try {
				// A failure to close is only logged, so the signature already computed is still
				// returned.
				session.closeSession();
			} catch (Exception ex) {
				System.err.println("Error finalizing session");
				ex.printStackTrace();
			}

		} catch (CertException ex) {
			String errorCode = ex.getErrorCode();
			String errMsg = this.rbError.getString(errorCode, "Error not defined");

			System.err.println("[ERROR] " + errMsg + " (" + errorCode + ")");
			
			JOptionPane.showMessageDialog(null, errMsg);
			
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			String errorCode = "err.cert.CommonError";
			String errMsg = this.rbError.getString(errorCode);

			System.err.println("[ERROR] " + errMsg + " (" + errorCode + ")");
			
			JOptionPane.showMessageDialog(null, errMsg);
			
			return null;
		} finally {
			try {
				if (pkcs11ModuleObj != null) {
					pkcs11ModuleObj.finalize(null);
				}
			} catch (Exception ex) {
				System.err.println("Error finalizing PKCS11 Module");
				ex.printStackTrace();
			}
		}

		return retVal;
	}

	/**
	 * Splits on "<$>", signs each part under one PIN entry and joins the hex signatures with the
	 * same separator, so "a<$>b" yields "sigA<$>sigB" in the same order.
	 */
	public String signMultiData(String data) {
		String retVal = "";

		String[] dataArray = Utils.splitStr(data, "<$>");
		String[] retValArray = this.signMultiDataArray(dataArray);
		// A null array means the whole batch failed or was cancelled, and null is passed on rather
		// than a partial join.
		if (retValArray == null) {
			return null;
		}

		for (int i = 0; i < retValArray.length; i++) {
			if (i > 0) {
				retVal += "<$>";
			}
			retVal += retValArray[i];
		}

		return retVal;
	}

	/**
	 * Same steps as signData but signs every element with one login and one certificate choice,
	 * returning signatures in input order or null if any step fails.
	 */
	public String[] signMultiDataArray(String[] dataArray) {
		String[] retValArray = null;
		String inputedPin = null;

		try {
			SlotReader slotReader = this.readSlots();
			pkcs11ModuleObj = slotReader.getPkcs11Module();

			String[] slotNameArray = slotReader.getSlotNameArray();
			Map slotMap = slotReader.getSlotMap();
			if (slotNameArray == null || slotNameArray.length == 0) {
				throw new CertException("err.cert.NoSlot");
			}

			Form_InputPin frmInputPin = this.showFormInputPin(slotNameArray);
			int userReturnValue = frmInputPin.getReturnValue();
			if (userReturnValue == 1) {
				throw new CertException("err.cert.UserCancel"); // cancelled by user
			}

			String selectedSlot = frmInputPin.getSelectedSlot();
			inputedPin = frmInputPin.getInputedPin();

			TokenReader tokenReader = new TokenReader(slotMap, selectedSlot);
			Token token = tokenReader.getToken();
			HashSet supportedMechanisms = new HashSet();
			MechanismInfo signatureMechanismInfo = null;

			// check for supported mechanisms
			try {
				supportedMechanisms = new HashSet(Arrays.asList(token.getMechanismList()));
				if (supportedMechanisms.contains(Mechanism.RSA_PKCS)) {
					signatureMechanismInfo = token.getMechanismInfo(Mechanism.RSA_PKCS);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new CertException("err.cert.MechanismNotSupport");
			}

			if (signatureMechanismInfo == null || !signatureMechanismInfo.isSign()) {
				throw new CertException("err.cert.MechanismNotSupport");
			}

			Session session = tokenReader.login(inputedPin);
			RSAPrivateKey templateSignatureKey = new RSAPrivateKey();
			templateSignatureKey.getSign().setBooleanValue(Boolean.TRUE);
			tokenReader.readKeyAndCerts(session, templateSignatureKey);

			String[] certSubjectArray = tokenReader.getCertSubjectArray();
			Map certMap = tokenReader.getCertMap();

			String userSelectedCertString = "";
			Form_SelectCert frmSelectCert = this.showFormSelectCert(certSubjectArray);
			userReturnValue = frmSelectCert.getReturnValue();
			if (userReturnValue == 1) {
				throw new CertException("err.cert.UserCancel"); // cancelled by user
			}
			userSelectedCertString = frmSelectCert.getSelectedCert();

			System.out.println("[Sign Multiple Data Array] Selected Certificate: " + userSelectedCertString);

			// now I know the selectedCert ...
			KeyAndCertificate selectedSignatureKeyAndCert = (KeyAndCertificate) certMap.get(userSelectedCertString);

			// Sized to the input so index i holds the signature of dataArray[i]; one failure in
			// the loop discards the whole array through SignDataError.
			retValArray = new String[dataArray.length];
			try {
				X509PublicKeyCertificate cert = selectedSignatureKeyAndCert.getCertificate();
				
				this.certContent = cert.getValue().getByteArrayValue();
				
				Key signatureKey = selectedSignatureKeyAndCert.getKey();
				byte[] digest = null;
				byte[] digestInfo = null;
				byte[] signatureValue = null;
				MessageDigest digestEngine = null;
				DigestInfo digestInfoEngine = null;
				Mechanism signatureMechanism = Mechanism.RSA_PKCS;

				for (int i = 0; i < dataArray.length; i++) {
					// digest data
					// now sign the data
					digestEngine = MessageDigest.getInstance("SHA-1");
					// signInit is repeated for every element because each single-part sign call
					// finishes the signing operation on the session.
					session.signInit(signatureMechanism, signatureKey);
					digestEngine.update(dataArray[i].getBytes());
					digest = digestEngine.digest();

					// Construct a DER encoded AlgorithmIdentifier + hash value sequence (see PKCS#1)
					digestInfoEngine = new DigestInfo(new AlgorithmIdentifier(X509ObjectIdentifiers.id_SHA1), digest);
					// Each element gets its own 35-byte SHA-1 DigestInfo, built the same way as in
					// signData.
					digestInfo = digestInfoEngine.getEncoded();
					signatureValue = session.sign(digestInfo);
					retValArray[i] = Utils.bytes2HexStr(signatureValue);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new CertException("err.cert.SignDataError");
			}

			try {
				session.closeSession();
			} catch (Exception ex) {
				System.err.println("Error finalizing session");
				ex.printStackTrace();
			}

		} catch (CertException ex) {
			String errorCode = ex.getErrorCode();
			String errMsg = this.rbError.getString(errorCode, "Error not defined");

			System.err.println("[ERROR] " + errMsg + " (" + errorCode + ")");
			
			JOptionPane.showMessageDialog(null, errMsg);
			
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			String errorCode = "err.cert.CommonError";
			String errMsg = this.rbError.getString(errorCode);

			System.err.println("[ERROR] " + errMsg + " (" + errorCode + ")");
			
			JOptionPane.showMessageDialog(null, errMsg);
			
			return null;
		} finally {
			try {
				if (pkcs11ModuleObj != null) {
					pkcs11ModuleObj.finalize(null);
				}
			} catch (Exception ex) {
				System.err.println("Error finalizing PKCS11 Module");
				ex.printStackTrace();
			}
		}

		return retValArray;
	}

	// Returns 0 if the signature is valid, 1 if it is not, 2 on error
	public int verifyData(X509Certificate certificate, String data, String signature) {
		// Verifies a hex signature with SHA1WithRSA, the JCA counterpart of the RSA_PKCS signature
		// over a SHA-1 DigestInfo produced above; the initial -1 is always overwritten, because
		// every path sets 0, 1 or 2.
		int retVal = -1;
		Signature paySigEngine = null;
		String algorithmName = "SHA1WithRSA";
		try {
			paySigEngine = Signature.getInstance(algorithmName);
			paySigEngine.initVerify(certificate.getPublicKey());
			paySigEngine.update(data.getBytes());
			// Bad hex, a key of the wrong type or a malformed signature throws and yields 2, while
			// a well-formed but non-matching signature yields 1.
			boolean isSignatureRight = paySigEngine.verify(Utils.hexStr2Bytes(signature));
			if (isSignatureRight == false) {
				retVal = 1;
			} else {
				retVal = 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			retVal = 2;
		}

		return retVal;
	}

	/**
	 * Holds the resolved path from the last successful load, or whatever setCurrentModule stored;
	 * it is null before any load.
	 */
	public String getCurrentModule() {
		return currentModule;
	}

	public void setCurrentModule(String currentModule) {
		this.currentModule = currentModule;
	}

}
