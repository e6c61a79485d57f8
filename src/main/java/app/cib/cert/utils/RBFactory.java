package app.cib.cert.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <P>
 * RBFactory is a resource bundle factory. This class will return an RBFactory
 * instance of the special resource bundle, used with the singleton pattern.
 * </P>
 */
public class RBFactory {
    /** The file's name of the resource file */
    private String fileName = "";

    /** Soft code version of the locale */
    private String localeCode = "zh_CN";

    /** Locale */
    private Locale locale = null;

    /** Resource bundle */
    private ResourceBundle resourceBundle = null;

    /** An hashMap to return the right instance */
    private static HashMap instances = new HashMap(5);

    /**
     * The private constructor will take over the instantiating process
     * 
     * @param fileName   file name
     * @param localeCode code
     */
    private RBFactory(String fileName, String localeCode) {
        // A failed load is only logged, so callers may get an instance with a null bundle.
        try {
            this.localeCode = localeCode;
            this.fileName = fileName;

            // Assumes the "ll_RR" form: "zh_CN" gives language "zh" and region "CN". A shorter
            // code throws, and that is caught below.
            if (localeCode != null) {
                String language = localeCode.substring(0, 2);
                String region = localeCode.substring(3, 5);

                this.locale = new Locale(language, region);
                this.resourceBundle = ResourceBundle.getBundle(fileName, this.locale);
                // Registered only after getBundle succeeds, so a failed load is not cached and is
                // retried on the next call.
                instances.put(fileName + "_" + localeCode, this);
            } else {
                this.resourceBundle = ResourceBundle.getBundle(fileName);
                // Without a locale the cache key is the bare file name.
                instances.put(fileName, this);
            }
        } catch (Exception e) {
            System.err.println("Resource not exist (" + fileName + ")");
        }
    }

    /**
     * The default constructor, in order to avoid the call of this constructor
     */
    private RBFactory() {
    }

    /**
     * The getInstance method will return a RBFactory instance, it will forbid the
     * multithreading process.
     * 
     * @param fileName name of the resource bundle file.
     * @return The right RBFactory instance
     */
    public static synchronized RBFactory getInstance(String fileName,
            String localeCode) {
        fileName = fileName.trim();
        // A null locale code throws here, so the null-locale path is reachable only through the
        // one-argument overload.
        localeCode = localeCode.trim();

        // Same key the constructor stores under, e.g. "msgs_zh_CN". The cache is guarded only by
        // this synchronized method.
        if (instances.containsKey(makeKey(fileName, localeCode)))
            return (RBFactory) instances.get(makeKey(fileName, localeCode));
        else
            return new RBFactory(fileName, localeCode);
    }

    /**
     * The getInstance method will return a RBFactory instance, it will forbid the
     * multithreading process.
     * 
     * @param fileName name of the resource bundle file.
     * @return The right RBFactory instance
     */
    public static synchronized RBFactory getInstance(String fileName) {
        fileName = fileName.trim();

        if (instances.containsKey(fileName))
            return (RBFactory) instances.get(fileName);
        else
            return new RBFactory(fileName, null);
    }

    /**
     * Get the value according to the key
     * 
     * @param key properties key
     * @return properties value
     */
    public String getString(String key) {
        String retStr = "";

        try {
            // With a null bundle this throws too, and is reported as a missing key.
            retStr = this.resourceBundle.getString(key);
        } catch (Exception e) {
            System.err.println("Missing key(" + key + ") in properties("
                    + this.fileName + ")");
        }

        // A missing or empty value falls back to the key itself, so the result is never empty
        // unless the key is.
        if (retStr == null || retStr.equals(""))
            retStr = key;

        return retStr;
    }

    /**
     * Get the value according to the key
     * 
     * @param key          properties key
     * @param defaultValue default value
     * @return properties value or default value
     */
    public String getString(String key, String defaultValue) {
        String retStr = "";

        try {
            retStr = this.resourceBundle.getString(key);
        } catch (Exception e) {
            System.err.println("Missing key(" + key + ") in properties("
                    + this.fileName + ")");
        }

        // Here the fallback is defaultValue, which may be null.
        if (retStr == null || retStr.equals(""))
            retStr = defaultValue;

        return retStr;
    }

    private static String makeKey(String fileName, String localeCode) {
        return fileName + "_" + localeCode;
    }
}
