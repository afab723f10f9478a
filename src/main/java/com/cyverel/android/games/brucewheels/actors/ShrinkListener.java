package com.cyverel.android.games.brucewheels.actors;

/**
 * Receives one callback each time a RadialMaskController shrink reaches its final radius.
 */
public interface ShrinkListener {

	/**
	 * Called when the shrink animation is finished
	 */
	public void onShrinkFinished();

}
