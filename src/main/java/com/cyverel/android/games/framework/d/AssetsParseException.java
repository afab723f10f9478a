/*
 * SAX exception that carries the handler whose aborted parse raised it.
 */
package com.cyverel.android.games.framework.d;

import org.xml.sax.SAXException;

public final class AssetsParseException extends SAXException
{
	final AssetsXmlHandler handler;
	
	public AssetsParseException(final AssetsXmlHandler handler) {
		this.handler = handler;
	}
}
