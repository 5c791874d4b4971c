/*
 * Reads media frame by frame from a MediaIndex that gives each frame's file offset and time, and
 * falls back to the base class's reading when there is no index. readFrame returns the index's
 * header bytes once and then the bytes between consecutive frame offsets. seekTo only records a
 * target time. The next readIndexedMediaFrame turns that time into a frame, moves the FileChannel
 * there and marks the seek done. currentFrame, seekTargetMillis and endOfMedia carry this position
 * between calls.
 */
package com.allemex.core.media.format;

import com.allemex.core.media.format.index.MediaIndex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class IndexedMediaInputStream extends MediaInputStream {
	public Log log = LogFactory.getLog(IndexedMediaInputStream.class);
	
	/**
	 * Set only by the FileInputStream constructor, so isIndexable is false for streams built from
	 * a plain InputStream.
	 */
	public FileChannel fileChannel = null;
	public MediaIndex index;
	public int currentFrame = 0;
	// -1 while no seek has been asked for
	public int seekTargetMillis = -1;
	public boolean endOfMedia = false;
	
	public IndexedMediaInputStream(InputStream is) {
		super(is);
	}
	
	public IndexedMediaInputStream(FileInputStream fis, MediaIndex index) {
		super(fis);
	
		fileChannel = fis.getChannel();
		this.index = index;
	}
	
	@Override
   public boolean isIndexed() {
		return (this.index != null);
	}


	@Override
   public boolean isIndexable() {
		return (this.fileChannel != null);
	}


	@Override
   public boolean isSeekable() {
		return (isIndexed());
	}


	@Override
   public void seekTo(int millis) throws IOException {
		if (!isIndexed() || !index.isSeekable()) {
			throw new IllegalStateException("Index not available -- stream is not seekable");
		}
		// Nothing moves yet; the jump happens on the next readIndexedMediaFrame call, and a later
		// seekTo replaces an earlier pending one.
		this.seekTargetMillis = millis;
		this.setSeekDone(false);
	}
	
	@Override
   public int readFrame(MediaFrame retframe) throws IOException {
		if (isIndexed()) {
			retframe.reset();
			int bytesRead = 0;
			// When the header yields bytes, this call returns only the header; a zero-byte header
			// falls through to the first media frame in the same call.
			if (!isHeaderRead()) {
				bytesRead = readIndexedHeaderFrame(retframe);
				setHeaderRead(true);
			}
			if (bytesRead == 0) {
				bytesRead = readIndexedMediaFrame(retframe);
			}
			return bytesRead;
		} else {
			return super.readFrame(retframe);
		}
	}


	public int readIndexedMediaFrame(MediaFrame retframe) throws IOException {
		if (!isIndexed()) {
			return readMediaFrame(retframe);
		}
		int frameCount = index.getFrameCount();
		int headerSize = index.getHeaderSize();
		// Returns 0, not -1, once the last frame is read or endOfMedia has been set.
		if (endOfMedia || this.currentFrame >= frameCount) {
			return 0;
		}

		int offset = index.getFileOffsetForFrame(currentFrame);
		
		// If requested via seek, set to the requested time.
		if (seekTargetMillis >= 0 && this.isIndexed() && index.isSeekable() && !this.isSeekDone()) {
			currentFrame = index.getIndexPositionForSeek(seekTargetMillis);
			offset = index.getFileOffsetForFrame(currentFrame);
			// A seek target that maps to an offset inside the header is pushed past it: offset 0
			// with a 512-byte header becomes 512.
			if (offset < headerSize) {
				offset = headerSize;
			}
			
			log.debug("Wants " + seekTargetMillis + "ms: " + "found frame at " + index.getMillisOffsetForFrame(currentFrame) + "ms " + "(offset " + offset + ")");
			this.fileChannel.position(offset);
			setSeekDone(true);
		}
		
		int nextFrame = currentFrame + 1;
		int expectedFrameBytes = 0;
		
		// The index gives no end offset for the last frame, so its size is taken from the array
		// requestBuffer(0) returns, and endOfMedia makes the next call return 0. Any other frame's
		// size is the gap to the next offset: offsets 1000 and 1418 give 418 bytes.
		if (currentFrame == frameCount - 1) {
			expectedFrameBytes = (requestBuffer(0)).length;	// Get the last buffer size.
			endOfMedia = true;
		} else {
			expectedFrameBytes = index.getFileOffsetForFrame(nextFrame) - offset;
		}
		byte[] buf = null;
		
		// Try to allocate the requested buffer.
		try {
			buf = requestBuffer(expectedFrameBytes);
		} catch (IllegalArgumentException e) {
			log.error(e.getMessage() + ": Media is too high bitrate, or corrupted.");
			return 0;
		}

		// Read the data.
		int bytesRead = 0;
		try {
			bytesRead = read(buf, 0, expectedFrameBytes);
			// The frame records bytesRead, which may be less than expectedFrameBytes, and is
			// stamped with the indexed time of the frame just read before currentFrame advances.
			retframe.setBytes(buf, bytesRead);
			retframe.setTimestamp(index.getMillisOffsetForFrame(currentFrame));
			currentFrame++;
		} catch (IOException e) {
			log.error("Error reading media: " + e.getMessage(), e);
			throw e;
		}
		
		// Reading zero bytes ends the media, so later calls return 0 at once.
		if (bytesRead == 0) {
			log.debug("No more data: Last frame!");
			endOfMedia = true;
		}
		
		return bytesRead;
	}
	
	/**
	 * The header must arrive in a single read of exactly the index's header size; a short read, or
	 * any other exception, comes back as an IOException whose message starts "Error reading header
	 * for media".
	 */
	public int readIndexedHeaderFrame(MediaFrame retframe) throws IOException {
		int headerBytes = index.getHeaderSize();
		byte[] buf = new byte[headerBytes];
		try {
			int bytesRead = read(buf);
			if (bytesRead != headerBytes) {
				throw new IOException("Error reading header: " + bytesRead + " read, " + headerBytes + " expected");
			}
			retframe.setBytes(buf, headerBytes);
			retframe.setTimestamp(0);
			retframe.setSize(headerBytes);
			setHeaderRead(true);
			return headerBytes;
		} catch (Exception e) {
			throw new IOException("Error reading header for media: " + e.getMessage());
		}
	}
}
