/*
 * Spawn listener that, at spawn start, sets its Tweener to 0 and makes the spawned entity fully
 * opaque; spawn finish does nothing.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;

final class SpawnBallListener implements SpawnListener {
	final ActorFactory owner;
	
	private final Tweener wheel;
	
	SpawnBallListener(ActorFactory owner, Tweener wheel) {
		this.owner = owner;
		
		this.wheel = wheel;
	}

	@Override
	public final void onSpawnStart(Entity entity, Spawner spawner) {
		// Done at spawn start so the entity begins every spawn from value 0 and alpha 1, whatever
		// state an earlier run left.
		wheel.setValue(0);
		entity.getRenderable().setAlpha(1);
		
	}

	@Override
	public final void onSpawnFinish(Entity entity, Spawner spawner) {

	}
	
}
