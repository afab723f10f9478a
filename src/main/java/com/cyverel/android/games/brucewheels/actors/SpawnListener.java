package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;

/**
 * An interface to be implemented by objects who wants to receive events from
 * spawner objects.
 */
public interface SpawnListener {

	/**
	 * A callback when the spawning animation is finished.
	 */
	void onSpawnFinish(Entity e, Spawner s);
	
	/**
	 * A callback when spawning animation starts.
	 */
	void onSpawnStart(Entity e, Spawner s);
}
