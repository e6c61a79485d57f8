package app.cib.cert.applet;

import app.cib.cert.utils.CertException;
import app.cib.cert.utils.KeyAndCertificate;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenInfo;
import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.X509AttributeCertificate;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * A class to read a token with the PKCS11 interface
 */
public class TokenReader {
    
    // Attributes
    private Token token;
    /**
     * Keyed by subject DN string. readCerts stores encoded certificate bytes and readKeyAndCerts
     * stores KeyAndCertificate objects. A duplicate subject keeps only the last entry, while
     * certSubjectArray keeps every subject.
     */
    private Map certMap;
    private String[] certSubjectArray;
    
    // Constructor
    public TokenReader() {
    }
    
    // Constructor
    public TokenReader(Map slotMap,String userSelectedSlotString) throws CertException {
       // An unknown slot name gives null here; the getToken call then throws and is reported as
       // err.cert.NoToken.
       Slot userSelectedSlot = (Slot) slotMap.get(userSelectedSlotString);
       
       try {
            token = userSelectedSlot.getToken();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new CertException("err.cert.NoToken");
        }
    
        // A slot with no token present is reported the same way as an unknown slot.
        if (token == null) {
            throw new CertException("err.cert.NoToken");
        }
        
    }
    
   /**
    * Connect to the SmartCard. Open a session and login.
    *
    * @param userPINString string containing the PIN of the SmartCard
    */
    public Session login(String userPINString) throws CertException {
        Session session = null;
        TokenInfo tokenInfo = null;
        
        try {
            // Opens a serial, read-only session with no application object and no notify callback.
            session = token.openSession(true, false, null, null);
            tokenInfo = token.getTokenInfo();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new CertException("err.cert.TokenError");
        }

        // Tokens that need no login return the session without using the PIN.
        if (tokenInfo.isLoginRequired()) {
            // should we use the protected authentication path feature?
            if (tokenInfo.isProtectedAuthenticationPath()) {
                try {
                    session.login(Session.UserType.USER, null);
                } catch (Exception e) {
                    try { session.closeSession(); } catch (Exception closeEx) {}
                    throw new CertException("err.cert.WrongPin");
                }
            } else {
                // The PIN is passed in as a String which is converted into a char array.
                if (userPINString.length() <= 0) {
                    throw new CertException("err.cert.PinNotInput");
                }
                
                try {
                    session.login(Session.UserType.USER, userPINString.toCharArray());
                } catch (Exception ex) {
                    // The session is closed on failure, so the caller owns a session only on
                    // success. Every login error is reported as err.cert.WrongPin.
                    try { session.closeSession(); } catch (Exception closeEx) {}
                    throw new CertException("err.cert.WrongPin");
                }
            }
        }

        // The caller owns this session and must close it.
        return(session);
    }
    
    /**
     * Read all certificates from the token
     *
     * @param session the session returned by the <code>login()</code> method
     *                with which to access the token.
     */
    public void readCerts(Session session) throws CertException {
        ArrayList certSubjectList = new ArrayList();
        iaik.pkcs.pkcs11.objects.Object[] objects = null;

        // now we can search on the token
        try {
            // A null template matches every object the session can see. Objects are fetched one
            // per call, and the loop ends on an empty array.
            session.findObjectsInit(null);
            objects = session.findObjects(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new CertException("err.cert.FindCertError");
        }
        
        certMap = new HashMap();
        CertificateFactory x509CertificateFactory = null;
        while (objects.length > 0) {
            iaik.pkcs.pkcs11.objects.Object object = objects[0];
            // Object types other than the two certificate kinds are skipped.
            if (object instanceof X509PublicKeyCertificate) {
                // we have found an X509 public key certificate
                // get the value of the ASN.1 encoded X509 certificate
                try {
                    byte[] encodedCertificate = ((X509PublicKeyCertificate) object).getValue().getByteArrayValue();
		        
		    // The factory is created on first use and reused for later certificates.
		    if(x509CertificateFactory == null)
		    	x509CertificateFactory = CertificateFactory.getInstance("X.509");
		    X509Certificate certificate = (X509Certificate) x509CertificateFactory.generateCertificate
		    	(new ByteArrayInputStream(encodedCertificate));
		    String certSubject = certificate.getSubjectDN().toString();
		    System.out.println(" + Listed certificate: "+certSubject);
		    certSubjectList.add(certSubject);
		    certMap.put(certSubject, encodedCertificate);
                } catch (Exception ex) {
                    System.err.println("Could not decode a X509PublicKeyCertificate.");
                    ex.printStackTrace();
                }
            } else if (object instanceof X509AttributeCertificate) {
                // we have found an X509 attribute certificate
                // get the value of the ASN.1 encoded X509 certificate
                try {
                    byte[] encodedCertificate = ((X509AttributeCertificate) object).getValue().getByteArrayValue();

		    if(x509CertificateFactory == null)
		        x509CertificateFactory = CertificateFactory.getInstance("X.509");
		    X509Certificate certificate = (X509Certificate) x509CertificateFactory.generateCertificate
		        (new ByteArrayInputStream(encodedCertificate));
		    String certSubject = certificate.getSubjectDN().toString();
		    certSubjectList.add(certSubject);
		    certMap.put(certSubject, encodedCertificate);
                } catch (Exception ex) {
                    System.err.println("Could not decode a X509AttributeCertificate");
                    ex.printStackTrace();
                }
            }
            
            try {
                objects = session.findObjects(1);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new CertException("err.cert.FindCertError");
            }
        }
        
        // Thrown when no certificate decoded successfully.
        if (certSubjectList.size() == 0) {
            throw new CertException("err.cert.NoCert");
        }
        
 		// finish the object search
 		try{
 		    session.findObjectsFinal();
 		} catch (Exception ex ) {
 		    ex.printStackTrace();
 		}
 		// Subjects keep the order in which the token returned them.
 		certSubjectArray = new String[certSubjectList.size()];
 		for (int i=0; i<certSubjectList.size(); i++) {
 		    certSubjectArray[i] = certSubjectList.get(i).toString();
 		}
    }
    
   /**
    * Lists keys that have both a certificate and a private key and then
    * tries to read the certificates corresponding to the private keys.
    *
    * @param session the session returned by the <code>login()</code> method
    *                with which to access the token.
    * @param keyTemplate the template used to select the keys to retrieve
    */
    public void readKeyAndCerts(Session session, Key keyTemplate) throws CertException {
        List keyList = new ArrayList();
        ArrayList certSubjectList = new ArrayList();
        try {
            // Every object the template matches is cast to PrivateKey below, so the template must
            // match only private keys.
            session.findObjectsInit(keyTemplate);
            iaik.pkcs.pkcs11.objects.Object[] matchingKeys;
            // All keys are collected and their search is finished first, because PKCS#11 allows
            // one active find operation per session and each key needs its own certificate search.
            while ((matchingKeys = session.findObjects(1)).length > 0) {
                keyList.add(matchingKeys[0]);
            }

            session.findObjectsFinal();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new CertException("err.cert.FindKeyError");
        }
        
        certMap = new HashMap();
        Iterator keyListIterator = keyList.iterator();
        CertificateFactory x509CertificateFactory = null;
        while (keyListIterator.hasNext()) {
            PrivateKey signatureKey = (PrivateKey) keyListIterator.next();
            byte[] keyID = signatureKey.getId().getByteArrayValue();
            X509PublicKeyCertificate certificateTemplate = new X509PublicKeyCertificate();
            // The certificate is matched by an ID equal to the key's ID; only the first match is
            // used.
            certificateTemplate.getId().setByteArrayValue(keyID);

            X509PublicKeyCertificate correspondingCert = null;
            try {
                session.findObjectsInit(certificateTemplate);
                iaik.pkcs.pkcs11.objects.Object[] correspondingCerts;
                correspondingCerts = session.findObjects(1);
                if (correspondingCerts.length > 0) {
                    correspondingCert = (X509PublicKeyCertificate) correspondingCerts[0];
                }
                // end this search so the next key can start a new one
                session.findObjectsFinal();
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new CertException("err.cert.FindCertError");
            }
        
            // When no certificate matches, correspondingCert is null, getValue throws, the
            // exception is caught, and that key is left out of the lists.
            KeyAndCertificate keyAndCert = new KeyAndCertificate(signatureKey, correspondingCert);
            try{
                if (x509CertificateFactory == null)
                    x509CertificateFactory = CertificateFactory.getInstance("X.509");
                byte[] encodedCertificate = correspondingCert.getValue().getByteArrayValue();
                X509Certificate certificate = (X509Certificate) x509CertificateFactory.generateCertificate(new ByteArrayInputStream(encodedCertificate));
                String certSubject = certificate.getSubjectDN().toString();
                System.out.println(" + Listed certificate: "+certSubject);                
                certSubjectList.add(certSubject);
                certMap.put(certSubject, keyAndCert);
            } catch (Exception ex) {
                System.out.println("Could not decode a X509AttributeCertificate");
                ex.printStackTrace();
            }
        }
        
        try {
            session.findObjectsFinal();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Subjects follow the order in which the keys were found.
        certSubjectArray = new String[certSubjectList.size()];
        for(int i=0; i<certSubjectList.size(); i++)
        {
            certSubjectArray[i] = certSubjectList.get(i).toString();
        }
    }
    
    /**
     * return exist cert subject array
     */
    public String[] getCertSubjectArray() {
        return certSubjectArray;
    }
    
    /**
     * return selected cert subject map
     */
    public Map getCertMap() {
        return certMap;
    }
    
    /**
     * return token object
     */
    public Token getToken() {
        return token;
    }
}
