/*
 * Byte helpers: little-endian int encoding and uppercase hex dumps.
 */
package com.seldelia.utils;

public class Utils {

	/**
	 * The four bytes of v, lowest first (little-endian).
	 */
	public static byte[] toBytesR(int v) {
		// For example, 0x12345678 gives the bytes 78 56 34 12.
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	public static String toHexString(byte b) {
		// b & 0xFF gives 0 to 255, so (byte) -1 prints "FF".
		return String.format("%02X", b & 0xFF);
	}

	/**
	 * The bytes as two-digit hex, separated by spaces.
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(i == 0 ? "" : " ").append(toHexString(b[i]));
		}
		return sb.toString();
	}
}
