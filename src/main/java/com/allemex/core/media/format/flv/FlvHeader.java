package com.allemex.core.media.format.flv;

import com.allemex.core.media.format.MediaInputStream;
import com.allemex.core.media.utils.ByteUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * The Class FlvHeader. Represents a FLV format stream header
 * 
 */
public class FlvHeader {
	
	// The size of the FLV header
	public static final int HEADER_SIZE = 9;

	// Flag values
	public static final int FLAG_AUDIO = 0x04;
	/**
	 * Bit masks for header byte 4. setVideo and setAudio change only their own bit and keep the
	 * others.
	 */
	public static final int FLAG_VIDEO = 0x01;

	/**
	 * Defaults are three signature bytes, version 1, no flags and offset 9, which is the header's
	 * own length.
	 */
	public byte[] signature = new byte[] { 0x46, 0x4C, 0x56 };
	public byte version = 1;
	public byte flags = 0;
	public int offset = HEADER_SIZE;
	public byte[] headerBytes;

	/**
	 * Instantiates a new flv header.
	 */
	public FlvHeader() {
		headerBytes = new byte[HEADER_SIZE];
		headerBytes[0] = signature[0];
		headerBytes[1] = signature[1];
		headerBytes[2] = signature[2];
		headerBytes[3] = version;
		headerBytes[4] = flags;
		// Bytes 5-8 hold the offset. Here they get 9, matching the offset field's default.
		ByteUtils.intToBytes32(HEADER_SIZE, headerBytes, 5, true);
	}

	/**
	 * Reads a flv header from the stream, followed by the four byte tag size field.
	 * 
	 * @param is  The stream to read from
	 * @throws IOException Thrown on a read error or if the stream ends
	 * @throws FlvException Thrown if the FLV signature is not valid
	 */
	public FlvHeader(MediaInputStream is) throws IOException, FlvException {
		byte[] hb = new byte[HEADER_SIZE];
		// Only a negative return counts as end of stream.
		if (is.readFully(hb, 0, HEADER_SIZE) < 0)
			throw new IOException("EOF on FLV stream");
		if (hb[0] != 0x46 || hb[1] != 0x4C || hb[2] != 0x56)
			throw new FlvException("Invalid FLV signature: " + Arrays.toString(hb));
		signature[0] = hb[0];
		signature[1] = hb[1];
		signature[2] = hb[2];
		version = hb[3];
		flags = hb[4];
		offset = ByteUtils.bytesToInt32(hb, 5, true);
		// headerBytes is the read buffer itself. The setters patch it in place so getBytes stays
		// in step with the fields.
		headerBytes = hb;
		// Skip the four byte tag size that follows the header
		is.readFully(new byte[4], 0, 4);
	}

	/**
	 * Get the header flags
	 * @return Header flags
	 */
	public byte getFlags() {
		return flags;
	}
	
	/**
	 * Set the header flags
	 * @param flags  The new flags
	 */
	public void setFlags(byte flags) {
		this.flags = flags;
		this.headerBytes[4] = flags;
	}
	
	/**
	 * Set whether the file contains video
	 * @param hasVideo
	 */
	public void setVideo(boolean hasVideo) {
		// Example: flags 0x04 with setVideo(true) gives 0x05, and setFlags then rewrites byte 4.
		flags = (byte)((hasVideo) ? flags | FLAG_VIDEO : flags & ~FLAG_VIDEO);
		setFlags(flags);
	}

	/**
	 * Set whether the file contains audio
	 * @param hasAudio
	 */
	public void setAudio(boolean hasAudio) {
		flags = (byte)((hasAudio) ? flags | FLAG_AUDIO : flags & ~FLAG_AUDIO);
		setFlags(flags);
	}

	/**
	 * Get the FLV header size
	 * @return The size of the header
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Set the FLV header size<br/>
	 * You usually don't need to set this.
	 * @param offset
	 */
	public void setOffset(int offset) {
		this.offset = offset;
		ByteUtils.intToBytes32(offset, headerBytes, 5, true);
	}

	/**
	 * Get the FLV signature
	 * @return FLV signature
	 */
	public byte[] getSignature() {
		return signature;
	}

	/**
	 * Get the FLV file version
	 * @return FLV file version
	 */
	public byte getVersion() {
		return version;
	}

	/**
	 * Set the FLV version
	 * @param version
	 */
	public void setVersion(byte version) {
		this.version = version;
		headerBytes[3] = version;
	}

	/**
	 * Check if file is audio enabled
	 * @return True if it has audio, false otherwise
	 */
	public boolean hasAudio() {
		return ((flags & FlvHeader.FLAG_AUDIO) != 0);
	}

	/**
	 * Check if file is video enabled
	 * @return True if it has video, false otherwise
	 */
	public boolean hasVideo() {
		return ((flags & FlvHeader.FLAG_VIDEO) != 0);
	}

	/**
	 * Return the size in bytes for the FLV header
	 * @return The number of bytes in the header
	 */
	public int getSize() {
		// Always 9 for both constructors. The trailing four-byte size field is not counted.
		return headerBytes.length;
	}

	/**
	 * Get the raw bytes of this header
	 * @return The header as a byte array
	 */
	public byte[] getBytes() {
		// Returns the internal array. Writing into it bypasses the fields.
		return headerBytes;
	}
	
	public String toString() {
		return "FlvHeader [signature=" + Arrays.toString(signature)
				+ ", version=" + version + ", flags=" + flags + ", offset="
				+ offset + ", headerBytes=" + Arrays.toString(headerBytes)
				+ "]";
	}

}
