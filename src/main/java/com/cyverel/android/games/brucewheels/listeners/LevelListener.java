/*
 * Receives the three end-of-level choices that LevelScreen.update dispatches: back for index 0,
 * restart for 1 and play for 2.
 */
package com.cyverel.android.games.brucewheels.listeners;

public interface LevelListener {
	public void onRestart();
	public void onBack();
	public void onPlay();
}
