/*
 * Reads named SAX attributes as int or float, turning number format errors into SAXException so
 * they abort parsing with the attribute name in the message.
 */
package com.cyverel.android.games.framework.c;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class AttributeParser
{
	public static int readIntAttribute(Attributes attrs, String name) throws SAXException {
		int result = 0;
		try {
			// A missing attribute gives null here, which Integer.valueOf also rejects with
			// NumberFormatException, so it is reported the same way.
			result = Integer.valueOf(attrs.getValue(name));
		} catch (NumberFormatException e) {
			throw new SAXException(new Exception("Error parsing integer for attribute " + name, e));
		}
		return result;
	}
	
	public static float readFloatAttribute(Attributes attrs, String name) throws SAXException {
		float result = 0.0f;
		try {
			result = Float.valueOf(attrs.getValue(name));
		} catch (NumberFormatException e) {
			throw new SAXException(new Exception("Error parsing float for attribute " + name, e));
		}
		return result;
	}
}
