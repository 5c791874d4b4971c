package com.allemex.core.media.format.bitstream;

/**
 * Writes bits most significant first into a fixed buffer. Bits are only ORed in, so each position
 * must start at zero and be written once.
 */
public class BitStreamWriter {

	public byte[] data = null;
	public int pos = 0;

	public BitStreamWriter(int initSize) {
		super();
		this.data = new byte[initSize];
	}

	/**
	 * Write <code>len</code> number of bits of <code>val</code> to the bitstream
	 * @param val  The value to write
	 * @param len  the number of bits to write
	 */
	public void write(int val, int len) {
		int destmask = 1 << (len - 1);
		for(int i=0; i<len; i++) {
			int bs = pos % 8;
			int idx = pos / 8;
			int mask = 0x80 >>> (bs);
			if ((val & destmask) != 0)
				data[idx] = (byte)(data[idx] | mask);
			pos++;
			destmask = destmask >>> 1;
		}
	}
	
	/**
	 * Get the encoded byte blocks, will be padded with empty bits if required
	 * @return The encoded bytes
	 */
	public byte[] getEncoded() {
		// Rounds the bit count up to whole bytes. For example, pos 13 gives 2 bytes, and the
		// trailing 3 bits stay zero.
		int size = pos / 8;
		if ((pos % 8) > 0) size++;
		byte[] sizebytes = new byte[size];
		System.arraycopy(data, 0, sizebytes, 0, size);
		return sizebytes;
	}

}
