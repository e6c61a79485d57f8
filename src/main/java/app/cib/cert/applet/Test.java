/*
 * Computes the SHA-1 digest of a fixed sample string, wraps it in a DER-encoded DigestInfo naming
 * SHA-1, and prints the digest and the encoding as hex. Any failure is printed as a stack trace.
 */
package app.cib.cert.applet;

import app.cib.cert.utils.Utils;

import java.security.MessageDigest;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;

public class Test {

    public Test() {
    }
    
      public static void main (String[] args) {
        try {
            // get the digest engine
            MessageDigest digestEngine = MessageDigest.getInstance("SHA-1");

            // fixed sample data to be signed
            String data = "IBTIBAVP68";
            System.out.println("**Data to be signed" + data);
            
            // digest the data and encode it as DigestInfo
            digestEngine.update(data.getBytes());
            byte[] digest = digestEngine.digest();
            // The algorithm identifier carries the SHA-1 object identifier with no parameters,
            // followed by the 20-byte digest.
            DigestInfo digestInfoEngine = new DigestInfo(new AlgorithmIdentifier(X509ObjectIdentifiers.id_SHA1), digest);
            byte[] toBeEncrypted = digestInfoEngine.getEncoded();
            System.out.println(Utils.bytes2HexStr(digest));
            System.out.println(Utils.bytes2HexStr(toBeEncrypted));
           
        } catch (Exception ex) {
            ex.printStackTrace();
        }
      }
}
