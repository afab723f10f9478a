package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.LoopListener;

/**
 * Passes loop on and off through to the director, starting or stopping its loop.
 */
final class WheelsStateListener implements LoopListener 
{
	final GameWorld outer;
	WheelsStateListener(final GameWorld outer) { this.outer = outer; }
	@Override
	public final void onLoopOn() {
		outer.director.startLoop();							
	}

	@Override
	public final void onLoopOff() {
		outer.director.stopLoop();				
	}
}
