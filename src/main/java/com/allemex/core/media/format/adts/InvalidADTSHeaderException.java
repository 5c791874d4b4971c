/*
 * Checked exception that carries only a descriptive text message, which callers must catch or
 * declare.
 */
package com.allemex.core.media.format.adts;

public class InvalidADTSHeaderException extends Exception
{
	public InvalidADTSHeaderException(String msg)
	{
		super(msg);
	}

}
