/*
 * Loads unlock definitions from a game file. The file is opened through the game's FileIO and
 * streamed through a namespace-aware SAX parser into an UnlockXmlHandler, and the handler's
 * unlocks come back in a SparseArray.
 */
package com.cyverel.android.games.brucewheels.parsers;

import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.Unlock;
import com.cyverel.android.games.framework.FileIO;
import com.cyverel.android.games.framework.Game;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class XmlLoader {

	private FileIO fileIO;
	private Game game;

	public XmlLoader(Game game) {
		this.fileIO = game.getFileIO();
		this.game = game;
	}

	public final SparseArray<Unlock> load(String filename) {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handler matches tags on localName, which only a namespace-aware parser fills.
		factory.setNamespaceAware(true);

		// Parse, parser-configuration and I/O failures are each rethrown as an unchecked
		// RuntimeException, so a caller gets either the handler's full result or an exception.
		try {

			SAXParser saxParser = factory.newSAXParser();

			UnlockXmlHandler luh = new UnlockXmlHandler(game);

			// The handler builds its unlocks as parse events arrive, so getUnlocks is read only
			// after parse has returned.
			saxParser.parse(fileIO.open(filename), luh);

			return luh.getUnlocks();
		} catch (SAXException e) {
			throw new RuntimeException(e);
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
