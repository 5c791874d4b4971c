/*
 * Wraps an unindexed stream that cannot be seeked or throttled and hands its bytes out as chunks
 * of at most 4096 bytes, each with timestamp 0. A header read always yields 0 bytes, so readers
 * get only these chunks. The content type is whatever the caller last set.
 */
package com.allemex.core.media.format;

import java.io.IOException;
import java.io.InputStream;

public class GenericMediaInputStream extends MediaInputStream {
	public String contentType;
	
	public GenericMediaInputStream(InputStream is) {
		super(is);
	}
	
	@Override
   public boolean isIndexed() {
		return false;
	}

	@Override
   public boolean isIndexable() {
		return false;
	}


	@Override
   public boolean isSeekable() {
		return false;
	}


	@Override
   public int readHeaderFrame(MediaFrame frame) throws IOException {
		return 0;
	}

	@Override
   public int readMediaFrame(MediaFrame frame) throws IOException {
		frame.reset();
		
		// Get 4KB of data at a time.
		byte[] buf = requestBuffer(4096);
		int bytesRead = read(buf);
		byte[] data = null;
		// The chunk is copied into an array of exactly bytesRead length, so a 1000-byte read gives
		// a frame whose array and size are both 1000.
		if (bytesRead > 0) {
			// Copy the bytes read.
			data = new byte[bytesRead];
			System.arraycopy(buf, 0, data, 0, bytesRead);
		} else if (bytesRead == -1) {
			// End of stream reached, we are done.
			return -1;
		}
		// Only a read that returned 0 arrives here: the frame is left empty and 0 is returned,
		// unlike the -1 returned at end of stream.
		if (data == null) {
			frame.setBytes(null, 0);
			frame.setTimestamp(0);
			return 0;
		}
		frame.setBytes(data, data.length);
		frame.setTimestamp(0);
		return data.length;
	}
	
	@Override
   public String getContentType() {
	   return contentType;
	}

	@Override
   public void setContentType(String contentType) {
	   this.contentType = contentType;
	}
	
	@Override
   public boolean isThrottlable() {
	   return false;
	}


}
