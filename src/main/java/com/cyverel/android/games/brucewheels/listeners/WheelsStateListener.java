package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.LoopListener;

/**
 * Passes loop on and off through to the director, turning its lights on (unfreeze) or off
 * (freeze).
 */
final class WheelsStateListener implements LoopListener 
{
	final GameWorld outer;
	WheelsStateListener(final GameWorld outer) { this.outer = outer; }
	@Override
	public final void onLoopOn() {
		outer.director.unfreeze();							
	}

	@Override
	public final void onLoopOff() {
		outer.director.freeze();				
	}
}
