package com.allemex.core.media.format;

/**
 * A frame of media (audio/video) data
 */
public class MediaFrame {
	public byte[] data;
	public long timestamp;
	/**
	 * size is the count of valid bytes in data and may be less than the array length. setBytes
	 * sets the two together.
	 */
	public int size = 0;

	public boolean keyFrame = false;
	public boolean header = false;
	
	/**
	 * Class Constructor
	 */
	public MediaFrame() {
	}
	
	/**
	 * size stays 0 even when data is given; use setBytes or setSize to set it.
	 */
	public MediaFrame(byte[] data, long timestamp) {
		this.data = data;
		this.timestamp = timestamp;
	}
	
	/**
	 * Reset all values to defaults.
	 */
	public void reset() {
		this.data = null;
		this.timestamp = 0;
		this.size = 0;
		this.keyFrame = false;
		this.header = false;
	}

	public boolean isHeader() {
		return header;
	}
	
	public void setHeader(boolean isHeader) {
		this.header = isHeader;
	}

	public boolean isKeyFrame() {
		return keyFrame;
	}
	public void setKeyFrame(boolean keyFrame) {
		this.keyFrame = keyFrame;
	}

	public byte[] getBytes() {
		return data;
	}

	/**
	 * The array reference is kept as is; no copy is made.
	 */
	public void setBytes(byte[] bytes, int size) {
		this.data = bytes;
		this.size = size;
	}
	
	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
