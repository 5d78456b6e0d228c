package com.lanvirel.constants;

/**
 * Conversions between numbers, byte arrays and hex text.
 */
public class ByteArrayConvert {

	/**
	 * The int as 4 bytes, most significant first: 0x04000001 gives {04, 00, 00, 01}.
	 */
	public static byte[] intToBigEndianByteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/**
	 * Two hex digits per byte, no separators: {04, 00, 00, 01} gives "04000001".
	 */
	public static String byteArrayToHexString(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			buf.append(String.format("%02X", b & 0xff));
		}
		return buf.toString();
	}
}
