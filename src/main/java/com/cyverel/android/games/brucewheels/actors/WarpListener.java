package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;

/**
 * A listener interface that objects who is observing the warping
 * entities will implement.
 */
public interface WarpListener {
	/**
	 * Callback when warping out of the scene.
	 */
	public void onWarpOut(Entity reality, WarpEffect fx);
	
	/**
	 * Callback when warping into the scene.
	 */
	public void onWarpIn(Entity reality, WarpEffect fx);
	
	/**
	 * Callback when warping action finishes.
	 */
	public void onReturn(Entity reality, WarpEffect fx);
}
