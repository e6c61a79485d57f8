package app.cib.cert.applet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

/**
 * Example host of CertApplet, doing the part of the browser's Java plug-in: it hands
 * the applet the pkcs11Module parameter (the first argument, else the system property
 * pkcs11Module), calls init() and start(), and shows it in a window.
 */
public class AppletHost implements AppletStub {
	private final String pkcs11Module;

	AppletHost(String pkcs11Module) {
		this.pkcs11Module = pkcs11Module;
	}

	public boolean isActive() {
		return true;
	}

	/**
	 * Document base, code base and context are null under this host, so applet code that asks for
	 * them gets null.
	 */
	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public String getParameter(String name) {
		// Only pkcs11Module is answered. Every other parameter is null, as for one missing from
		// the page.
		return "pkcs11Module".equals(name) ? pkcs11Module : null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	static CertApplet start(String pkcs11Module) {
		CertApplet applet = new CertApplet();
		applet.setStub(new AppletHost(pkcs11Module));
		// init comes before start, in the order the plug-in keeps.
		applet.init();
		applet.start();
		Frame frame = new Frame("CertApplet");
		frame.add(applet);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM, a test run included.
				System.exit(0);
			}
		});
		frame.setVisible(true);
		return applet;
	}

	public static void main(String[] args) {
		// With neither an argument nor the property, the module path is the empty string.
		start(args.length > 0 ? args[0] : System.getProperty("pkcs11Module", ""));
	}
}
