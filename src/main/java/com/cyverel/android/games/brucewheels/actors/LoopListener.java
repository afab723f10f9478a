/*
 * Callbacks LoopController invokes when it switches its loop on or off.
 */
package com.cyverel.android.games.brucewheels.actors;

public interface LoopListener {
	
	public void onLoopOn();
	
	public void onLoopOff();
}
