package com.allemex.core.media.utils;

/**
 * Packs and unpacks unsigned integers of 24 and 32 bits in byte arrays.
 */
public class ByteUtils {

	/**
	 * Writes the low 24 bits of value into dest at offset.
	 * 
	 * @param bigEndian <code>true</code> for the most significant byte first
	 */
	public static void intToBytes24(int value, byte[] dest, int offset, boolean bigEndian) {
		intToBytes(value, 3, dest, offset, bigEndian);
	}

	/**
	 * Reads 3 bytes of src at offset as an unsigned value, 0 to 0xFFFFFF.
	 * 
	 * @param bigEndian <code>true</code> for the most significant byte first
	 */
	public static int bytesToInt24(byte[] src, int offset, boolean bigEndian) {
		return bytesToInt(src, offset, 3, bigEndian);
	}

	/**
	 * Writes the 32 bits of value into dest at offset.
	 * 
	 * @param bigEndian <code>true</code> for the most significant byte first
	 */
	public static void intToBytes32(int value, byte[] dest, int offset, boolean bigEndian) {
		intToBytes(value, 4, dest, offset, bigEndian);
	}

	/**
	 * Reads 4 bytes of src at offset.
	 * 
	 * @param bigEndian <code>true</code> for the most significant byte first
	 */
	public static int bytesToInt32(byte[] src, int offset, boolean bigEndian) {
		return bytesToInt(src, offset, 4, bigEndian);
	}

	private static void intToBytes(int value, int length, byte[] dest, int offset, boolean bigEndian) {
		for (int i = 0; i < length; i++) {
			int shift = 8 * (bigEndian ? length - 1 - i : i);
			dest[offset + i] = (byte)((value >>> shift) & 0xFF);
		}
	}

	private static int bytesToInt(byte[] src, int offset, int length, boolean bigEndian) {
		int value = 0;
		for (int i = 0; i < length; i++) {
			int shift = 8 * (bigEndian ? length - 1 - i : i);
			value |= (src[offset + i] & 0xFF) << shift;
		}
		return value;
	}
}
