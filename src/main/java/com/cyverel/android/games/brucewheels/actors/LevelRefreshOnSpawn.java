/*
 * Spawn listener whose only action is to call start() on its Transition when a spawn finishes;
 * spawn start does nothing.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;

final class LevelRefreshOnSpawn implements SpawnListener {
	final ActorFactory owner;
	
	private final Transition level;
	
	LevelRefreshOnSpawn(ActorFactory owner, Transition level) {
		this.owner = owner;
		
		this.level = level;

	}
	@Override
	public final void onSpawnStart(Entity entity, Spawner spawner) {

	}

	@Override
	public final void onSpawnFinish(Entity entity, Spawner spawner) {
		// Fires on every finished spawn while this listener stays attached.
		level.start();
	}
	
}
