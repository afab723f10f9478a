package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.SequenceListener;

/**
 * When a sequence ends, the world's director counts one more cleaned ink.
 */
final class WheelsResetListener implements SequenceListener
{
	final GameWorld outer;
	WheelsResetListener(final GameWorld outer) { this.outer = outer; }
	@Override
	public final void onSequenceEnd() {
		outer.director.incrementCleanCount();				
	}
}
