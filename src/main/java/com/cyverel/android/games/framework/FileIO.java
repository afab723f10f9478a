package com.cyverel.android.games.framework;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads files as InputStreams.
 */
public interface FileIO {

    /**
     * Gets the input stream of the given file.
     * 
     * @param file
     *            file name.
     * 
     * @return the input stream of this file.
     */
    public InputStream open(String file) throws IOException;

}
