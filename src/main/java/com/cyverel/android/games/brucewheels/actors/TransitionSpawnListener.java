package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;

/**
 * Spawn listener acting only on finish: plays "transition", then detaches itself from the
 * spawner.
 */
final class TransitionSpawnListener implements SpawnListener {
	final ActorFactory owner;
	
	private final AnimationController animator;
	
	TransitionSpawnListener(ActorFactory owner, AnimationController animator) {
		this.owner = owner;
		
		this.animator = animator;
	}

	@Override
	public final void onSpawnStart(Entity entity, Spawner spawner) {

	}

	@Override
	public final void onSpawnFinish(Entity entity, Spawner spawner) {
		animator.playAnimation("transition", false);
		
		spawner.setListener(null);
	}

}
