/*
 * Checks that splitStr treats delimiters holding regex characters as plain text, and that hex
 * converts both ways.
 */
package app.cib.cert.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void splitsOnLiteralDelimiters() {
		assertArrayEquals(new String[] {"a", "b$c", "d"}, Utils.splitStr("a<$>b$c<$>d", "<$>"));
		assertArrayEquals(new String[] {"x.so", "y.so"}, Utils.splitStr("x.so;y.so", ";"));
	}

	@Test
	public void hexThereAndBack() {
		byte[] bytes = {0, 15, -1, (byte) 0xA5};
		// -1 prints as FF because of the 0x0F masks, and mixed-case hex parses to the same bytes.
		assertEquals("000FFFA5", Utils.bytes2HexStr(bytes));
		assertArrayEquals(bytes, Utils.hexStr2Bytes("000fffA5"));
	}
}
