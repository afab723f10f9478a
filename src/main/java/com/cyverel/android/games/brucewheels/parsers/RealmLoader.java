/*
 * Loads a realms XML file, opened by name through the game's FileIO, into a SparseArray of Realm
 * keyed by realm id. It uses a SAX parser and a new RealmXmlHandler for each call.
 */
package com.cyverel.android.games.brucewheels.parsers;

import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.Realm;
import com.cyverel.android.games.framework.FileIO;
import com.cyverel.android.games.framework.Game;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class RealmLoader 
{
	private Game game;
	private FileIO fileIO;
	
	public RealmLoader(final Game game)
	{
		this.fileIO = game.getFileIO();
		this.game = game;
	}
	
	public final SparseArray<Realm> loadRealms(final String realmsName)
	{			
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handler matches tags on localName, which only a namespace-aware parser fills.
		factory.setNamespaceAware(true);
		try {
			final SAXParser xmlParser = factory.newSAXParser();
			final RealmXmlHandler handler = new RealmXmlHandler(game);
			xmlParser.parse(fileIO.open(realmsName), handler);
			// The array is the one the handler created in startDocument, so each load returns a
			// new array.
			return handler.getRealms();
		} catch (SAXException e) {
			// Parse, configuration and I/O failures leave as unchecked RuntimeExceptions wrapping
			// the cause. This includes the handler's own SAXExceptions for a stage outside a
			// realm, a realm without stages, or a repeated realm id.
			throw new RuntimeException(e);
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}		
		
	}
}
