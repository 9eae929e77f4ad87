package com.zennevia.pedometer.util;

/**
 * Byte and hex conversions for the band's packets. Multi-byte fields from the band are
 * little-endian; hex text is turned into big-endian bytes.
 */
public final class ByteUtils {

	/**
	 * Lowercase hex without a leading zero, e.g. 0x06 gives "6" and 0xAA gives "aa".
	 */
	public static String toHexString(byte b) {
		return Integer.toHexString(b & 0xFF);
	}

	/**
	 * Reads bytes 0 (low) and 1 (high); longer arrays use only those two.
	 */
	public static short toShort(byte[] data) {
		return (short) ((data[0] & 0xFF) | ((data[1] & 0xFF) << 8));
	}

	/**
	 * Reads bytes 0 (lowest) to 3 (highest).
	 */
	public static int toInt(byte[] data) {
		return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8) | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24);
	}

	/**
	 * Big-endian bytes of the hex text, an odd length padded with a leading zero, e.g. "7d0"
	 * gives {0x07, 0xd0}.
	 */
	public static byte[] hexStringToBytes(String hex) {
		if ((hex.length() % 2) != 0) {
			hex = "0" + hex;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * Two big-endian bytes; longer text gives more, which callers check.
	 */
	public static byte[] hexStringToShortBytes(String hex) {
		return hexStringToBytes(padHex(hex, 4));
	}

	/**
	 * Four big-endian bytes; longer text gives more, which callers check.
	 */
	public static byte[] hexStringToIntBytes(String hex) {
		return hexStringToBytes(padHex(hex, 8));
	}

	private static String padHex(String hex, int digits) {
		StringBuilder sb = new StringBuilder(hex);
		while (sb.length() < digits) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
