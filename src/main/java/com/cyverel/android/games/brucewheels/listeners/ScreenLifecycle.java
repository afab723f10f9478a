/*
 * Declares start, pause and stop calls for a screen's lifecycle.
 */
package com.cyverel.android.games.brucewheels.listeners;

public interface ScreenLifecycle {
    public void start();
    public void pause();
    public void stop();
}
