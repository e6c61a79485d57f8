/*
 * Adds a grant to the running JRE's java.policy file that lets the pkcs11wrapper native library
 * load, unless the file already mentions it. main runs this once and exits with status 1 on any
 * exception, 0 otherwise.
 */
package app.cib.cert.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Installer {
	public boolean modifyPolicyFile() throws Exception {
		String filePath = System.getProperty("java.home");
		String fileSeparator = System.getProperty("file.separator");
		// For example, a java.home of /opt/jre gives /opt/jre/lib/security/java.policy.
		filePath += (fileSeparator + "lib" + fileSeparator + "security" + fileSeparator + "java.policy");

		StringBuffer fileContent = new StringBuffer();
		File in = new File(filePath);
		byte[] buf = new byte[1024];
		FileInputStream fis = new FileInputStream(in);
		int readlen = 0;
		while ((readlen = fis.read(buf)) != -1) {
			fileContent.append(new String(buf, 0, readlen));
		}
		fis.close();
		String strTemp = fileContent.toString();
		// Grant the native pkcs11 wrapper library permission only once
		if (strTemp.indexOf("loadLibrary.pkcs11wrapper") == -1) {
			fileContent.append("\n");
			fileContent.append("grant {\n");
			fileContent.append("\tpermission java.lang.RuntimePermission \"loadLibrary.pkcs11wrapper\";\n");
			fileContent.append("};\n");

			File out = new File(filePath);
			FileOutputStream fos = new FileOutputStream(out);
			// Rewrites the whole file: the original text followed by the new grant block.
			fos.write(fileContent.toString().getBytes());
			fos.close();
		}
		// Returns true whether or not the file was changed; failures arrive only as exceptions.
		return true;

	}

	public static void main(String[] args) {
		try {
			Installer inst = new Installer();
			inst.modifyPolicyFile();
		} catch (Exception ex) {
			System.out.println("[ERROR] Unable to modify java policy file");
			ex.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}
}
