package fun;

import java.util.Vector;

/**
 * Keeps text in RMS records as one byte a character, ASCII as it is and Cyrillic as in
 * Windows-1251; holds the saved pictures' list and the install flags.
 */
final class ByteEncoder {
	/**
	 * The character that each byte stands for.
	 */
	public static char[] encodedValues;
	/**
	 * Saved pictures: descriptions and record ids, index-aligned.
	 */
	public static Vector pictureNames, pictureIds;
	public static boolean active;
	public static volatile boolean finished;
	
	public static final char[] encodeAll() {
		char[] values = new char[256];
		for (int i = 0; i < 256; ++i) {
			// Bytes 0xC0 to 0xFF become U+0410 to U+044F, so 0xC1 gives U+0411; other bytes from
			// 0x80 up become '?', except the two set next.
			values[i] = i < 0x80 ? (char) i : i >= 0xc0 ? (char) (0x410 + i - 0xc0) : '?';
		}
		values[0xa8] = '\u0401';
		values[0xb8] = '\u0451';
		return values;
	}
	
	/**
	 * One byte a character; a character the table lacks becomes '?'.
	 */
	public static final byte[] encode(String text) {
		byte[] bytes = new byte[text.length()];
		for (int i = 0; i < bytes.length; ++i) {
			bytes[i] = '?';
			// Linear search for each character; the lowest matching byte wins, so '?' itself
			// becomes 0x3F.
			for (int b = 0; b < 256; ++b) {
				if (encodedValues[b] == text.charAt(i)) {
					bytes[i] = (byte) b;
					break;
				}
			}
		}
		return bytes;
	}
}
