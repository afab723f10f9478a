/*
 * Callbacks for entering, pausing and leaving a screen.
 */
package com.cyverel.android.games.brucewheels.listeners;

public interface ScreenLifecycle2 {
	public void onEnter();

	public void onPause();

	public void onExit();
}
