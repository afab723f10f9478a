/*
 * Loads one XML asset file as UTF-8 text once, then runs a fresh AssetsXmlHandler over that cached
 * text for each request, limited to the named asset groups. parseLoading makes the handler create
 * resources, and parseSkipLoading makes it release them. An abort from the handler surfaces as the
 * original AssetsParseException; other parse, configuration and I/O failures become
 * RuntimeException.
 */
package com.cyverel.android.games.framework.d;

import android.util.Log;

import com.cyverel.android.games.framework.FileIO;
import com.cyverel.android.games.framework.impl.GLGame;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class AssetsParser
{
    AssetsXmlHandler handler;
    FileIO fileIO;
    GLGame game;
    SAXParserFactory parserFactory;
    String assetPath;
    String xmlText;
    InputSource xmlSource;
    
    {
        // Namespace awareness makes the parser fill in localName, which the handler uses to tell
        // element types apart.
        this.parserFactory = SAXParserFactory.newInstance();
        this.parserFactory.setNamespaceAware(true);
    }

    /**
     * Returns the handler of the most recent parse, or null before the first one.
     */
    public final AssetsXmlHandler getHandler() {
        return this.handler;
    }

    public AssetsParser(final FileIO fileIO, final GLGame game, final String assetPath) {
        this.fileIO = fileIO;
        this.game = game;
        this.assetPath = assetPath;
        final StringWriter stringWriter = new StringWriter();
        try {
            final InputStream assetStream = fileIO.open(assetPath);
            try {
                // Read failures are logged and then rethrown wrapped in an unchecked exception, so
                // construction fails rather than leaving empty text behind.
                org.apache.commons.io.IOUtils.copy(assetStream, stringWriter, Charset.forName("UTF-8"));
            } finally {
                assetStream.close();
            }
        } catch (IOException e) {
            final RuntimeException wrapped = new RuntimeException(e);
            wrapped.printStackTrace();
            Log.e("AssetsParser", "Unable to use IOUtils to read the assets xml file!");
            throw wrapped;
        }
        this.xmlText = stringWriter.toString();
        final StringReader characterStream = new StringReader(this.xmlText);
        this.xmlSource = new InputSource(characterStream);
    }

    private void parseGroups(final String[] groupNames, final boolean skipLoading) {
        try {
            final SAXParser saxParser = this.parserFactory.newSAXParser();
            // A new handler per call means no group list, skip flag or abort state carries over
            // from an earlier parse.
            this.handler = new AssetsXmlHandler(this.game);
            final ArrayList<String> groups = new ArrayList<String>();
            for (String group : groupNames) {
                groups.add(group);
            }
            this.handler.setGroups(groups);
            this.handler.setSkipLoading(skipLoading);
            // A SAX parse consumes its reader, so each call gives the shared InputSource a new
            // reader over the cached text; the constructor's reader would already be at its end.
            this.xmlSource.setCharacterStream(new StringReader(this.xmlText));
            saxParser.parse(this.xmlSource, this.handler);
        }
        catch (AssetsParseException cause) {
            throw AssetsParser.<RuntimeException>sneakyThrow(cause);
        }
        catch (SAXException e) {
            throw new RuntimeException(e);
        }
        catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final void parseLoading(final String... groupNames) throws AssetsParseException {
        this.parseGroups(groupNames, false);
    }

    public final void parseSkipLoading(final String... groupNames) throws AssetsParseException {
        this.parseGroups(groupNames, true);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception is thrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
