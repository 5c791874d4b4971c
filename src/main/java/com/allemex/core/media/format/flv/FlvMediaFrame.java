package com.allemex.core.media.format.flv;

import com.allemex.core.media.format.MediaFrame;

/**
 * The Class FlvMediaFrame. Extends MediaFrame with a reference to the FlvTag used to
 * create the frame.
 * 
 */
public class FlvMediaFrame extends MediaFrame {


	/**
	 * FlvInputStream.readMediaFrame sets this to the parsed tag that the frame's bytes came from.
	 */
	public FlvTag flvTag;

	/**
	 * Gets the flv tag.
	 * 
	 * @return the flv tag
	 */
	public FlvTag getFlvTag() {
		return flvTag;
	}

	/**
	 * Sets the flv tag.
	 * 
	 * @param flvTag the flv tag
	 */
	public void setFlvTag(FlvTag flvTag) {
		this.flvTag = flvTag;
	}

}
