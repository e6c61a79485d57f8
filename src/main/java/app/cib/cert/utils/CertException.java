package app.cib.cert.utils;

public class CertException extends Exception {
	private String errorName; // The error message.

	private String errorCode; // The error code.

	private String label;

	private String relative;

	private int type;

	/**
	 * create a new CertException without errorCode.
	 * 
	 */
	public CertException() {
		// Here getMessage() is null while getErrorCode() is "".
		errorCode = "";
	}

	/**
	 * create a new CertException with errorCode.
	 * 
	 * @param errorCode
	 *            the error code.
	 */
	public CertException(int errorCode) {
		// The numeric code is kept as its decimal text, e.g. 42 becomes "42".
		this(Integer.toString(errorCode));
	}

	/**
	 * create a new CertException with errorCode.
	 * 
	 * @param errorCode
	 *            the error code.
	 */
	public CertException(String errorCode) {
		// The error code doubles as the exception message; errorName stays null.
		super(errorCode);
		this.errorCode = errorCode;
	}

	/**
	 * create a new CertException with errorCode and errorMessage.
	 * 
	 * @param errorCode
	 *            the error code.
	 * @param errorMessage
	 *            the error message.
	 */
	public CertException(int errorCode, String errorMessage) {
		this(Integer.toString(errorCode), errorMessage);
	}

	/**
	 * create a new CertException with errorCode and errorMessage.
	 * 
	 * @param errorCode
	 *            the error code.
	 * @param errorName
	 *            the error message.
	 */
	public CertException(String errorCode, String errorName) {
		// The message is the code, not errorName, so getMessage() returns the code.
		super(errorCode);
		this.errorCode = errorCode;
		this.errorName = errorName;
	}

	/**
	 * get the error code.
	 * 
	 * @return the error code.
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * get the error message.
	 * 
	 * @return the error message.
	 */
	public String getErrorName() {
		return errorName;
	}

	/**
	 * Get the relative value with this error
	 * 
	 * @return
	 */
	public String getRelative() {
		// Null unless setRelative was called; no constructor sets it.
		return relative;
	}

	/**
	 * Set the relative value with this error
	 * 
	 * @param relative
	 */
	public void setRelative(String relative) {
		this.relative = relative;
	}

	/**
	 * Get the label of this exception
	 * 
	 * @return
	 */
	public String getLabel() {
		// Null unless setLabel was called.
		return label;
	}

	/**
	 * Set the label of this exception
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
}
