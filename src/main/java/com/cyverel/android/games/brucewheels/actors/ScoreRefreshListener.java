/*
 * Spawn listener that ignores spawn start and calls start() on its Transition each time a spawn
 * finishes.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;

final class ScoreRefreshListener implements SpawnListener {
	final ActorFactory owner;
	
	private final Transition level;
	
	ScoreRefreshListener(ActorFactory owner, Transition level) {
		this.owner = owner;
		
		this.level = level;
	}

	@Override
	public final void onSpawnStart(Entity entity, Spawner spawner) { }

	@Override
	public final void onSpawnFinish(Entity entity, Spawner spawner) {
		// Fires on every finished spawn while this listener stays attached.
		level.start();
	}

}
