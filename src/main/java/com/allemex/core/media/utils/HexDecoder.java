package com.allemex.core.media.utils;

/**
 * Turns a string of hex digits into bytes.
 */
public class HexDecoder {

	/**
	 * Decodes two hex digits per byte, so "3026" gives { 0x30, 0x26 }.
	 * 
	 * @param hex  An even number of hex digits
	 * @return The decoded bytes
	 */
	public static byte[] hexStringToByteArray(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
