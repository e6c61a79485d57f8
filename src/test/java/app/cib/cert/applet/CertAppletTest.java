/*
 * Drives CertApplet against a SoftHSM2 token at MODULE while a DialogDriver thread answers its
 * PIN, certificate and message dialogs. Tests either host the applet in a window through
 * AppletHost or build a bare one with newApplet. They then check the chosen certificate,
 * signatures and verifyData's result codes, module fallback, and the texts that error dialogs
 * show. Printed output is read back through captureOut.
 */
package app.cib.cert.applet;

import static app.cib.cert.applet.DialogDriver.MODULE;
import static app.cib.cert.applet.DialogDriver.PIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cib.cert.utils.RBFactory;
import app.cib.cert.utils.Utils;

import java.security.cert.X509Certificate;

import org.junit.Test;

/**
 * The applet's jobs on the SoftHSM2 token made by stubs/make-token.sh.
 */
public class CertAppletTest {

	/**
	 * Builds an applet with no stub, init or window, given only its module list:
	 * semicolon-separated paths, which loadModule tries in order.
	 */
	private static CertApplet newApplet(String moduleList) {
		CertApplet applet = new CertApplet();
		applet.setModuleList(moduleList);
		return applet;
	}

	/**
	 * Turns the hex certificate that getCert returns into an X509Certificate through CertReader,
	 * so tests can compare its subject or verify with it.
	 */
	private static X509Certificate decode(String certHex) {
		CertReader certReader = new CertReader();
		certReader.decodeUserCert(certHex);
		return certReader.getUserCert();
	}

	@Test
	public void appletInItsPageLoadsTheModuleAndShowsItsButton() {
		// A one-element array lets the lambda given to captureOut store the applet, since a lambda
		// may only capture effectively final locals.
		CertApplet[] applet = new CertApplet[1];
		String out = DialogDriver.captureOut(() -> applet[0] = AppletHost.start(MODULE));
		assertTrue(out, out.contains("Load module sucessfully"));
		assertEquals(140, applet[0].jButton1.getWidth());
		assertEquals(28, applet[0].jButton1.getHeight());
		assertEquals("Select Certificate", applet[0].jButton1.getText());
	}

	@Test
	public void buttonSelectsACertificate() {
		CertApplet applet = AppletHost.start(MODULE);
		// The driver is created, and so already polling, before the click opens the dialogs it
		// must answer; try-with-resources stops its loop when the block ends.
		try (DialogDriver driver = new DialogDriver(PIN, false)) {
			applet.jButton1.doClick();
			// chosenCert is the list entry the driver picked, so the returned certificate's
			// subject must equal it, both decoded here and as read through getCertInfo.
			assertEquals(driver.chosenCert, decode(applet.getCert()).getSubjectDN().toString());
			assertEquals(driver.chosenCert, applet.getCertInfo(CertReader.CERT_SUBJECT));
		}
	}

	@Test
	public void signedDataVerifies() {
		CertApplet applet = newApplet(MODULE);
		try (DialogDriver driver = new DialogDriver(PIN, false)) {
			String signature = applet.signData("IBTIBAVP68");
			X509Certificate cert = decode(applet.getCert());
			// verifyData gives 0 when the signature matches, 1 when the data differs by one
			// character, and 2 when the signature text is not hex.
			assertEquals(0, applet.verifyData(cert, "IBTIBAVP68", signature));
			assertEquals(1, applet.verifyData(cert, "IBTIBAVP69", signature));
			assertEquals(2, applet.verifyData(cert, "IBTIBAVP68", "not hex"));
		}
	}

	@Test
	public void severalDataAreSignedEachOnItsOwn() {
		CertApplet applet = newApplet(MODULE);
		try (DialogDriver driver = new DialogDriver(PIN, false)) {
			String[] data = {"first", "second", "third"};
			// signMultiData takes items joined by <$> and returns one signature per item, joined
			// the same way and in the same order, which splitStr takes apart.
			String[] signatures = Utils.splitStr(applet.signMultiData("first<$>second<$>third"), "<$>");
			X509Certificate cert = decode(applet.getCert());
			assertEquals(3, signatures.length);
			for (int i = 0; i < data.length; i++) {
				assertEquals(0, applet.verifyData(cert, data[i], signatures[i]));
			}
		}
		try (DialogDriver driver = new DialogDriver(PIN, false)) {
			// This time the driver closes the PIN form with its window button, so signMultiData
			// gives null and the UserCancel text from applet_error is shown.
			driver.closes = Form_InputPin.class;
			assertNull(applet.signMultiData("first<$>second"));
			assertEquals(RBFactory.getInstance("applet_error").getString("err.cert.UserCancel"), driver.messages.get(0));
		}
	}

	@Test
	public void firstModuleThatLoadsBecomesCurrent() {
		// The first path cannot load, so loadModule moves on to MODULE, makes it current and
		// returns 0; when no path loads it returns -1.
		CertApplet applet = newApplet("/nonexistent/libmissing.so;" + MODULE);
		assertEquals(0, applet.loadModule());
		assertEquals(MODULE, applet.getCurrentModule());
		assertEquals(-1, newApplet("/nonexistent/a.so;/nonexistent/b.so").loadModule());
	}

	@Test
	public void standaloneRunVerifiesItsSignature() {
		// The property is set before CertApplet.main runs and cleared in finally so it cannot
		// reach later tests.
		System.setProperty("pkcs11Module", MODULE);
		try (DialogDriver driver = new DialogDriver(PIN, false)) {
			String out = DialogDriver.captureOut(() -> CertApplet.main(new String[0]));
			assertTrue(out, out.contains("Verify Result: 0"));
		} finally {
			System.clearProperty("pkcs11Module");
		}
	}

	@Test
	public void checkedErrorsAreShown() {
		RBFactory rbError = RBFactory.getInstance("applet_error");
		// An empty PIN and a wrong PIN each make signData give null and show their own
		// applet_error message.
		try (DialogDriver driver = new DialogDriver("", false)) {
			assertNull(newApplet(MODULE).signData("data"));
			assertEquals(rbError.getString("err.cert.PinNotInput"), driver.messages.get(0));
		}
		try (DialogDriver driver = new DialogDriver("000000", false)) {
			assertNull(newApplet(MODULE).signData("data"));
			assertEquals(rbError.getString("err.cert.WrongPin"), driver.messages.get(0));
		}
		// With okWithoutCert the driver clicks OK before choosing, so the form stays open showing
		// CertNotSelected; its later pick then makes selCert return 0.
		try (DialogDriver driver = new DialogDriver(PIN, true)) {
			assertEquals(0, newApplet(MODULE).selCert());
			assertEquals(RBFactory.getInstance("applet_message").getString("Info_Form_SelectCert_CertNotSelected"),
					driver.messages.get(0));
			assertTrue(driver.keptOpen);
		}
		try (DialogDriver driver = new DialogDriver(PIN, false)) {
			// Closing the selection form with its window button makes selCert return -1 and show
			// the UserCancel message.
			driver.closes = Form_SelectCert.class;
			assertEquals(-1, newApplet(MODULE).selCert());
			assertEquals(rbError.getString("err.cert.UserCancel"), driver.messages.get(0));
		}
	}
}
