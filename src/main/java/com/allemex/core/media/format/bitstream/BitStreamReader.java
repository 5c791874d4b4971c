package com.allemex.core.media.format.bitstream;

/**
 * Reads bits most significant first from a byte array. pos counts bits, not bytes, so pos 10 is
 * bit 2 of byte 1.
 */
public class BitStreamReader {

	public byte[] data = null;
	public int pos = 0;

	public BitStreamReader(byte[] data) {
		super();
		this.data = data;
	}

	/**
	 * Get the current reading position in the bitstream 
	 * @return Current bitstream position
	 */
	public int getPos() {
		return pos;
	}
	
	/**
	 * Set the bitstream reading position
	 * @param newpos  The new bitstream reading position
	 */
	public void setPos(int newpos) {
		pos = newpos;
	}
	
	/**
	 * Read <code>nbBits</code> bits, most significant bit first
	 * @param nbBits  The number of bits to read
	 * @return The value read, or -1 if not enough bits are left
	 */
	public int readbits(int nbBits) {
		int val = 0;
		// The bounds check runs before any bit is consumed, so a short read returns -1 and leaves
		// pos unchanged.
		int endpos = pos + nbBits;
		// Negative value means no more bits left on the stream
		if (endpos > (data.length * 8))
			return -1;
		
		int destmask = 1 << (nbBits - 1);
		while (pos < endpos) {
			// Calculate the byte position in the data stream
			int bs = pos % 8;
			int idx = pos / 8;
			// Get the bit
			int mask = 0x80 >>> (bs);
			int bit = data[idx] & mask;
			if (bit != 0)
				val |= destmask;
			// On to the next bit
			destmask = destmask >>> 1;
			pos++;
		}
		
		return val;
	}

}
