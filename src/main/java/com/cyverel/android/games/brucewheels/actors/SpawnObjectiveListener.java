/*
 * Spawn listener that gives the "pop" effect a random volume at spawn start. At spawn finish it
 * reads the saved data for its stage and starts one animation for each of objectives 0 to 2
 * already completed, plus "perfect" when the stage is marked perfect.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;

final class SpawnObjectiveListener implements SpawnListener {
	final ActorFactory owner;
	
	private final SoundPlayer effects;
	private final SaveDataStore saveData;
	private final Stage stage;
	private final AnimationController animator;
	
	SpawnObjectiveListener(ActorFactory owner, SoundPlayer effects, SaveDataStore saveData, Stage stage, AnimationController animator) {
		this.owner = owner;
		
		this.effects = effects;
		this.saveData = saveData;
		this.stage = stage;
		this.animator = animator;
	}

	@Override
	public final void onSpawnStart(Entity entity, Spawner spawner) {
		// nextFloat lies in [0, 1), so the volume falls in [0.75, 1.25); for example, 0.4 gives
		// 0.75 + 0.2 = 0.95.
		float adjustment = ResourceManager.random.nextFloat() * 0.5f;
		effects.setVolume("pop", 0.75f + adjustment);
		// Called after setVolume so that the newly set value is the one applied.
		effects.applyVolume("pop");
	}

	@Override
	public final void onSpawnFinish(Entity entity, Spawner spawner) {
		// The checks are independent, so any combination of the three coin animations and
		// "perfect" can start in a single call, or none at all.
		if(saveData.isObjectiveCompleted(stage, 0)) {
			animator.playAnimation("coinA", false);
		}
		if(saveData.isObjectiveCompleted(stage, 1)) {
			animator.playAnimation("coinB", false);
		}
		if(saveData.isObjectiveCompleted(stage, 2)) {
			animator.playAnimation("coinC", false);
		}
		if(saveData.isPerfect(stage)) {
			animator.playAnimation("perfect", false);
		}
	}

}
