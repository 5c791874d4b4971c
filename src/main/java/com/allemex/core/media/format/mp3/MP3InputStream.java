/*
 * Splits an MP3 byte stream into frames for the indexed media stream base class, copying each
 * frame's bytes into a caller-supplied MediaFrame. readMediaFrame peeks at the next four bytes,
 * pushes them back, and sends control to readAudioFrame, to inline parsing of an ID3 metadata
 * block, or to readTagFrame based on that signature. The shared header object is re-parsed for
 * every audio frame, and its frame duration drives a running timestamp that both audio and tag
 * frames advance.
 */
package com.allemex.core.media.format.mp3;

import com.allemex.core.media.format.IndexedMediaInputStream;
import com.allemex.core.media.format.MediaFrame;
import com.allemex.core.media.format.index.MediaIndex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The header counts as already read from construction on, so callers get an empty header-flagged
 * frame from readHeaderFrame instead of parsed bytes.
 */
public class MP3InputStream extends IndexedMediaInputStream {

	/**
	 * Reused for every audio frame; readTagFrame also takes its frame duration from whichever
	 * audio header was parsed last.
	 */
	public MP3Header header;
	public float frameMillis = 0f;
	/**
	 * Running accumulator; it only grows, by frameMillis * 1E06 per audio or tag frame.
	 */
	public long timestampMicros = 0;

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	public MP3InputStream (InputStream inputStream) {
		super(inputStream);
		header = new MP3Header();
		this.setHeaderRead(true);
	}

	public MP3InputStream (FileInputStream inputStream, MediaIndex index) {
		super(inputStream, index);
		header = new MP3Header();
		this.setHeaderRead(true);
	}

	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------
	public int readHeaderFrame (MediaFrame mediaFrame) throws IOException {
		mediaFrame.reset();
		mediaFrame.setHeader(true);
		return 0;
	}

	public int readMediaFrame (MediaFrame mediaFrame) throws IOException {
		int frameSize = -1;
		int result = 0;

		try {
			byte[] buffer = this.requestBuffer(4);
			result = this.readFully(buffer, 0, 4);
			if (result < 0) {
				return -1;
			}

			// Pushing the peeked bytes back lets the chosen reader start at the frame's first
			// byte, so readAudioFrame re-reads the same four header bytes.
			this.unread(buffer, 0, result);

			// (buffer[0] == (byte) 0xFF) MP3 Audio frame
			// (buffer[0] == (byte) 0x49) && (buffer[1] == (byte) 0x44)
			// MP3 metadata tag
			if (buffer[0] == (byte) 0xFF) {
				return this.readAudioFrame(mediaFrame);
			} else if ((buffer[0] == (byte) 0x49) && (buffer[1] == (byte) 0x44)) {
				// read the first 10 bytes
				buffer = new byte[10];
				// When byte 2 does not match, these ten bytes stay consumed and 0 is returned with
				// the frame left unfilled.
				result = this.readFully(buffer, 0, 10);
				if (result < 0) {
					return -1;
				}

				if (buffer[0] == (byte) 0x49 && buffer[1] == (byte) 0x44 && buffer[2] == (byte) 0x33) {
					// Each size byte carries only 7 bits, so a set top bit in any of them is
					// rejected.
					if (((buffer[6] | buffer[7] | buffer[8] | buffer[9]) & 0x80) != 0) {
						throw new IOException("Invalid ID3 tag size in MP3 stream");
					}
					// Joins four 7-bit groups, so bytes 00 00 02 01 give (2 << 7) + 1 = 257 and a
					// 267-byte frame including the ten header bytes.
					frameSize = ((buffer[6] & 0x7F) << 21) + ((buffer[7] & 0x7F) << 14)
							+ ((buffer[8] & 0x7F) << 7) + (buffer[9] & 0x7F);

					// Read the rest of the metadata frame
					byte[] metadataFrame = new byte[frameSize + 10];
					result = this.readFully(metadataFrame, 10, frameSize);
					if (result < 0)
						return -1;

					System.arraycopy(buffer, 0, metadataFrame, 0, 10);

					mediaFrame.setBytes(metadataFrame, frameSize + 10);
					return frameSize + 10;
				}
				return 0;
			} else if ((buffer[0] == (byte) 0x54) && (buffer[1] == (byte) 0x41)
					&& (buffer[2] == (byte) 0x47)) {
				return this.readTagFrame(mediaFrame);
			} else if ((buffer[0] == (byte) 0x4c) && (buffer[1] == (byte) 0x59)) {
				return this.readTagFrame(mediaFrame);
			} else if ((buffer[0] == (byte) 0x41) && (buffer[1] == (byte) 0x50)) {
				return this.readTagFrame(mediaFrame);
			} else {
				throw new IOException("BitstreamException: Unknown frame type in MP3 stream. Out of sync");
			}
		} catch (Exception e) {
			// Every failure is rewrapped here, including the IOExceptions thrown above, so their
			// messages carry the prefix twice.
			throw new IOException("BitstreamException: " + e.toString());
		}
	}

	public MP3Header getMP3Header () {
		return header;
	}

	public float getFrameMillis () {
		return frameMillis;
	}

	public String getContentType () {
		return "audio/mpeg";
	}

	public void setContentType (String contentType) {
		//noop
	}

	/**
	 * Packs four bytes big-endian; each mask drops the sign extension Java applies when a negative
	 * byte is shifted, so FF FB 90 64 becomes 0xFFFB9064.
	 */
	public int convertBytesToMP3Header (byte[] headerRawData) {
		int headerdata = headerRawData[0] << 24 & 0xFF000000;
		headerdata |= headerRawData[1] << 16 & 0x00FF0000;
		headerdata |= headerRawData[2] << 8 & 0x0000FF00;
		headerdata |= headerRawData[3] << 0 & 0x000000FF;
		return headerdata;
	}

	public final int readAudioFrame (MediaFrame mediaFrame) throws IOException {
		int result = 0;
		byte[] buffer = this.requestBuffer(4);

		result = this.readFully(buffer, 0, 4);
		if (result < 0) {
			return result;
		}

		int headerwd = convertBytesToMP3Header(buffer);

		header.read_header(headerwd);

		// The body goes in after offset 4, and the frame length reported is the four header bytes
		// plus header.framesize.
		buffer = this.requestBuffer(4 + header.framesize);
		result = this.readFully(buffer, 4, header.framesize);
		if (result < 0) {
			return -1;
		}
		int mp3FrameSize = 4 + header.framesize;
		mediaFrame.setBytes(buffer, mp3FrameSize);
		// The frame is stamped with the accumulator's value from before this frame's duration is
		// added, integer-divided by 1000000.
		mediaFrame.setTimestamp(this.timestampMicros / 1000000);
		this.frameMillis = header.ms_per_frame();
		this.timestampMicros = (long) (this.timestampMicros + this.frameMillis * 1E06);

		return mp3FrameSize;
	}

	public final int readTagFrame (MediaFrame mediaFrame) throws IOException {
		// A single read of at most 8192 bytes, so a longer tag comes back in pieces over several
		// calls.
		byte[] buffer = new byte[8192];

		int result = this.read(buffer);
		mediaFrame.setBytes(buffer, result);

		this.frameMillis = header.ms_per_frame();
		this.timestampMicros = (long) (this.timestampMicros + this.frameMillis * 1E06);
		// Unlike audio frames, the stamp is taken after advancing the accumulator.
		mediaFrame.setTimestamp(this.timestampMicros / 1000000);

		return result;
	}

	public boolean isThrottlable () {
		return true;
	}
}
