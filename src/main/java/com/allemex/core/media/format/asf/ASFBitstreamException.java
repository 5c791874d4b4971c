package com.allemex.core.media.format.asf;

/**
 * This is used to proxy errors or unexpected behaviour from
 * interacting with the ASFBitStream.
 */
public class ASFBitstreamException extends Exception {
	public static final long serialVersionUID = 1L;

	public ASFBitstreamException(String msg, Throwable t) {
		super(msg,t);
	}
	
	public ASFBitstreamException(String msg) {
		super(msg);
	}

	public ASFBitstreamException(Throwable t) {
		super(t);
	}
}
