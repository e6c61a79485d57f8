/*
 * Points java.home at a temporary folder so Installer.modifyPolicyFile edits a scratch
 * java.policy, and restores the real value in finally.
 */
package app.cib.cert.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void grantIsAppendedOnceAndAMissingFileFails() throws Exception {
		String javaHome = System.getProperty("java.home");
		File jre = folder.newFolder("jre");
		System.setProperty("java.home", jre.getPath());
		try {
			try {
				// With no lib/security/java.policy under the new java.home, the call must throw
				// IOException.
				new Installer().modifyPolicyFile();
				fail("no policy file");
			} catch (IOException expected) {
			}
			Path policy = Files.createDirectories(jre.toPath().resolve("lib/security")).resolve("java.policy");
			Files.writeString(policy, "grant {\n};\n");
			new Installer().modifyPolicyFile();
			String once = Files.readString(policy);
			// The file's original text stays at the front and the pkcs11wrapper loadLibrary
			// permission is added after it.
			assertTrue(once, once.startsWith("grant {\n};\n")
					&& once.contains("permission java.lang.RuntimePermission \"loadLibrary.pkcs11wrapper\";"));
			// A second run leaves the file as it was, so the grant is not added twice.
			new Installer().modifyPolicyFile();
			assertEquals(once, Files.readString(policy));
		} finally {
			System.setProperty("java.home", javaHome);
		}
	}
}
