package com.allemex.core.media.format.flv;

import com.allemex.core.media.format.MediaException;

/**
 * The Class FlvException.
 *  
 */

public class FlvException extends MediaException {

	/** Serial version UID */
	public static final long serialVersionUID = -8517711661935465400L;

	/**
	 * Instantiates a new flv exception.
	 */
	public FlvException() {
		// FlvInputStream does not pass this exception on. readHeaderFrame wraps it in an
		// IOException, and readMediaFrame rewinds and returns 0.
		super();
	}

	/**
	 * Instantiates a new flv exception.
	 * 
	 * @param message the message
	 * @param cause the cause
	 */
	public FlvException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new flv exception.
	 * 
	 * @param message the message
	 */
	public FlvException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new flv exception.
	 * 
	 * @param cause the cause
	 */
	public FlvException(Throwable cause) {
		super(cause);
	}

}
