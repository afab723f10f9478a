package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;

/**
 * Spawn listener acting only on finish: plays the animation named "0", then detaches itself from
 * the spawner.
 */
final class ZeroCountSpawnListener implements SpawnListener {
	final ActorFactory owner;
	
	private final AnimationController animator;
	
	ZeroCountSpawnListener(ActorFactory owner, AnimationController animator) {
		this.owner = owner;
		
		this.animator = animator;
	}

	@Override
	public final void onSpawnStart(Entity entity, Spawner spawner) {

	}

	@Override
	public final void onSpawnFinish(Entity entity, Spawner spawner) {
		animator.playAnimation("0", false);
		
		spawner.setListener(null);
	}
	
}
