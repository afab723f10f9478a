/*
 * Reads a director XML file, opened by name through FileIO, with a namespace-aware SAX parser. It
 * keeps the DirectorXmlHandler that gathered the file's contents. Call parse before getHandler,
 * which returns null until then; each parse replaces the handler.
 */
package com.cyverel.android.games.brucewheels.parsers;

import com.cyverel.android.games.framework.FileIO;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class DirectorLoader 
{
	FileIO fileIO;
	
	DirectorXmlHandler handler;
	
	public DirectorLoader(final FileIO fileIO)
	{
		this.fileIO = fileIO;
	}
	
	public final DirectorXmlHandler getHandler()
	{
		return this.handler;
	}
	
	public final void parse(final String directorName)
	{			
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			final SAXParser xmlParser = factory.newSAXParser();
			// A fresh handler for each call keeps the moods of an earlier file out of the new
			// result.
			handler = new DirectorXmlHandler();
			xmlParser.parse(fileIO.open(directorName), handler);
		} catch (SAXException e) {
			// Parse, configuration and I/O failures all leave as unchecked RuntimeExceptions that
			// wrap the original.
			throw new RuntimeException(e);
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}		
		
	}
}
