/*
 * Callbacks a MagnetAttractor fires when a registered body first comes within its pull and when it
 * reaches the attractor center.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;

public interface BodyListener {
	public void onBodyAttached(Entity entity);
	public void onBodyDetached(Entity entity);
}
