/*
 * Unchecked exception raised by UnlockXmlHandler for a bad unlock tag. It carries a message, an
 * optional cause and the handler that threw it.
 */
package com.cyverel.android.games.brucewheels.parsers;

public final class UnlockParseException extends RuntimeException 
{
	final UnlockXmlHandler handler;
	
	public UnlockParseException(
			final UnlockXmlHandler handler, 
			final String detailMessage, 
			final Exception cause) {
		super(detailMessage, cause);
		this.handler = handler;
	}

}
