package app.cib.cert.applet;

import app.cib.cert.utils.RBFactory;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;

import javax.swing.JButton;

public class CertApplet extends Applet implements ActionListener {
	private boolean isStandalone = false;
	private String pkcs11Module;
	private CertProcessor certProcessor;

	private boolean loadModuleFlag = false;

	private RBFactory rb;

	JButton jButton1 = new JButton();
	XYLayout xYLayout1 = new XYLayout();

	//Get a parameter value
	public String getParameter(String key, String def) {

		// Standalone runs read system properties; in a browser a missing parameter falls back to
		// def, but an empty one is returned as "" and later triggers the default module list.
		return isStandalone ? System.getProperty(key, def)
				: (getParameter(key) != null ? getParameter(key) : def);
	}

	//Construct the applet
	public CertApplet() {
	}
	//Initialize the applet
	public void init() {

		try {
			//Get the specific Pkcs11 module
			pkcs11Module = getParameter("pkcs11Module", "");
			//Try to load PKCS#11 driver module
			int retVal = loadModule();
			if (retVal == 0)
				System.out.println("Load module sucessfully");
			else
				System.out.println("Failed to load module");
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		// Kept in its own try block so the button is still built when module loading throws.
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	//Component initialization
	private void jbInit() throws Exception {

		//Get resource
		rb = RBFactory.getInstance("applet_message");

		this.setBackground(Color.lightGray);
		this.setLayout(xYLayout1);
		jButton1.setFont(new Font("Arial", Font.PLAIN, 12));
		jButton1.setText(rb.getString("Info_Applet_Select_Cert"));
		jButton1.addActionListener(this);
		xYLayout1.setWidth(140);
		xYLayout1.setHeight(28);
		this.add(jButton1, new XYConstraints(0, 0, 140, 28));

	}
	//Get Applet information
	public String getAppletInfo() {
		return "CertApplet Version 1.0.1";
	}
	//Get parameter info
	public String[][] getParameterInfo() {
		String[][] pinfo = {
				{"pkcs11Module", "String", ""},
		};
		return pinfo;
	}

	/**
	 *
	 Default pkcs11Module will be try default module list
	 */

	private void getPkcs11Module() {

		// An empty or missing module setting is replaced by this semicolon-separated default list;
		// any value set through the parameter or setModuleList is kept as it is.
		if (pkcs11Module == null || pkcs11Module.equals("")) {
			//try default module list,
			pkcs11Module = "incryptoki2.dll;gclib.dll";
			pkcs11Module += ";" +
					"C:\\esigntrust\\config\\gclib.dll;" +
					"C:\\Program Files\\eSignTrust\\eSignTrustQES\\config\\gclib.dll;" +
					"C:\\Program Files\\Gemalto\\Classic Client\\BIN\\gclib.dll;" +
					"D:\\esigntrust\\config\\gclib.dll;" +
					"D:\\Program Files\\eSignTrust\\eSignTrustQES\\config\\gclib.dll;" +
					"D:\\Program Files\\Gemalto\\Classic Client\\BIN\\gclib.dll;" +
					"E:\\esigntrust\\config\\gclib.dll;" +
					"E:\\Program Files\\eSignTrust\\eSignTrustQES\\config\\gclib.dll;" +
					"E:\\Program Files\\Gemalto\\Classic Client\\BIN\\gclib.dll;" +
					"F:\\esigntrust\\config\\gclib.dll;" +
					"F:\\Program Files\\eSignTrust\\eSignTrustQES\\config\\gclib.dll;" + "F:\\Program Files\\Gemalto\\Classic Client\\BIN\\gclib.dll";

		}
	}

	/**
	 * Set new PKCS#11 module list
	 * @param moduleList The SmartCard PKCS#11 driver module name
	 * @return int
	 */
	public int setModuleList(String moduleList) {
		// Passing null or "" restores the default list on the next operation; this always returns
		// 0.
		pkcs11Module = moduleList;
		return 0;
	}

	/**
	 * Select a certificate by popup
	 * @return int result of the method
	 */

	public int selCert() {

		getPkcs11Module();
		// Every operation builds a fresh CertProcessor, so a certificate chosen here is kept only
		// until the next call that creates a processor.
		certProcessor = new CertProcessor(pkcs11Module);
		return certProcessor.selCert();
	}

	/**
	 * load PKCS11 smartcard driver module
	 * @return int
	 */

	public int loadModule() {

		getPkcs11Module();
		certProcessor = new CertProcessor(pkcs11Module);
		return certProcessor.loadModule();
	}

	/**
	 * signData
	 *
	 * @param data String
	 * @return String
	 */

	public String signData(String data) {

		getPkcs11Module();
		certProcessor = new CertProcessor(pkcs11Module);

		return certProcessor.signData(data);

	}

	public String getCurrentModule() {
		getPkcs11Module();
		// A new processor is created and loaded only when none exists; after selCert this reports
		// the module of that same processor.
		if (certProcessor == null) {
			certProcessor = new CertProcessor(pkcs11Module);
			certProcessor.loadModule();
		}
		return certProcessor.getCurrentModule();

	}

	/**
	 * Sign multi data
	 *
	 * @param data String
	 * @return String
	 */

	public String signMultiData(String data) {

		getPkcs11Module();
		certProcessor = new CertProcessor(pkcs11Module);
		return certProcessor.signMultiData(data);

	}

	public String[] signMultiDataArray(String[] data) {

		getPkcs11Module();
		certProcessor = new CertProcessor(pkcs11Module);
		return certProcessor.signMultiDataArray(data);

	}

	/**
	 * Verify Data signature
	 *
	 * @param cert X509Certificate
	 * @param data String signed data
	 * @param signature String signature
	 * @return int
	 */
	public int verifyData(X509Certificate cert,
			String data, String signature) {

		getPkcs11Module();
		certProcessor = new CertProcessor(pkcs11Module);

		return certProcessor.verifyData(cert, data, signature);
	}

	/** Get Cert
	 * @return String
	 */
	public String getCert() {

		// Reads from the most recent processor without creating a new one, so this returns the
		// certificate chosen by the last selCert, or null if no processor exists yet.
		if (certProcessor != null)
			return certProcessor.getCert();
		else
			return null;
	}

	/**
	 * get Certificate information
	 */

	public String getCertInfo(int type) {

		return certProcessor.getCertInfo(type);
	}

	//Handle the select certificate button
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jButton1) {
			//Select certificate
			int retVal = selCert();
			System.out.println("Select a certificate, "
					+ "driver module is '"
					+ this.getCurrentModule()
					+ "', return value = " + retVal);

		}
	}

	//Main method
	public static void main(String[] args) {
		CertApplet testObj = new CertApplet();
		// Set before init so the module setting is read from system properties.
		testObj.isStandalone = true;
		testObj.init();
		String data = "IBTIBAVP68";
		String signature = testObj.signData(data);
		System.out.println("Signature: " + signature);
		int retVal = testObj.selCert();
		if (retVal == 0) {
			// Must come before verifyData, which replaces the processor holding the selected
			// certificate.
			String certData = testObj.getCert();
			System.out.println("Cert:" + certData);
			CertReader certReader = new CertReader();
			certReader.decodeUserCert(certData);
			X509Certificate cert = certReader.getUserCert();
			retVal = testObj.verifyData(cert, data, signature);
			System.out.println("Verify Result: " + retVal);

		}

	}
}
