package com.cyverel.android.games.framework;

/**
 * The Game interface contains the entry points for our actual game.
 * <p>
 * It provides access to most of the core components of the framework.
 * 
 */

public interface Game {

    /**
     * Audio manager.
     * 
     * @return the audio device for this game.
     */
    public Audio getAudio();

    /**
     * File reader.
     * 
     * @return the I/O device for this game.
     */
    public FileIO getFileIO();

    /**
     * Current screen.
     * 
     * @return this game screen.
     */
    public Screen getGraphics2();
}
