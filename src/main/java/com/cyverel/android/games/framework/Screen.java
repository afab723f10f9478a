package com.cyverel.android.games.framework;

/**
 * A game screen. The game calls update and present once per frame, with the time since the last
 * frame in seconds, and forwards its pause and resume to the current screen.
 */
public abstract class Screen {

    public abstract void update(float deltaTime);

    public abstract void present();

    public abstract void pause();

    public abstract void resume();

    /**
     * Called once when the screen is left for good. Does nothing unless overridden.
     */
    public void dispose() {
    }
}
