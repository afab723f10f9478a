/*
 * Contract for an object that exposes a scene entity, its index and a release step.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;

public interface Scene {
	Entity getScene();
	void release();
	int getIndex();
}
