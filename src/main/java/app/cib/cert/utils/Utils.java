package app.cib.cert.utils;

import java.util.regex.Pattern;

public class Utils {
	/**
	 * Split a string on a delimiter taken as plain text.
	 * 
	 * @param str
	 *            the string to split
	 * @param delim
	 *            the delimiter, such as ";" or "<$>"
	 * @return the pieces in order
	 */
	public static String[] splitStr(String str, String delim) {
		// Pattern.quote makes regex characters such as "$" literal. The limit -1 keeps trailing
		// empty pieces: "a;" gives ["a", ""].
		return str.split(Pattern.quote(delim), -1);
	}

	/**
	 * Convert bytes to a hex string, two digits a byte.
	 * 
	 * @param bytes
	 *            the bytes
	 * @return the hex string
	 */
	public static String bytes2HexStr(byte[] bytes) {
		StringBuffer hex = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// The mask after the shift drops the sign bits of a negative byte: byte -1 gives "ff",
			// upper-cased to "FF".
			hex.append(Character.forDigit((bytes[i] >> 4) & 0x0F, 16));
			hex.append(Character.forDigit(bytes[i] & 0x0F, 16));
		}
		return hex.toString().toUpperCase();
	}

	/**
	 * Convert a hex string, in either case, back to bytes.
	 * 
	 * @param hexStr
	 *            the hex string
	 * @return the bytes
	 */
	public static byte[] hexStr2Bytes(String hexStr) {
		// An odd length drops the last digit, and a non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[hexStr.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
