/*
 * Receives splash screen events: a back-key release, and the finished splash.
 */
package com.cyverel.android.games.brucewheels.listeners;

public interface SplashListener {	
	public void onTouch();

	public void onFinish();

}
