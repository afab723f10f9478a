/*
 * When a watched transition finishes disappearing, this switches two entities into their spawn
 * state, each at most once. For the first entity it also shows it in place and swaps the
 * director's coin sounds. The name checks make repeated finish signals harmless.
 */
package com.cyverel.android.games.brucewheels.director;

import com.cyverel.android.games.brucewheels.actors.FeedbackController;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.entity.Entity;

final class DisappearSpawnListener implements TransitionListener {

	final LevelDirector director;
	private final Entity first;
	private final Entity second;

	DisappearSpawnListener(LevelDirector director, Entity first, Entity second) {
		this.director = director;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void onDisappearStart(Entity entity, Transition disappear) {
	}

	@Override
	public final void onDisappearFinish(Entity entity, Transition disappear) {
		Spawner spawn = (Spawner) first.getComponent(Spawner.typeId);
		FeedbackController feedback = (FeedbackController) first.getComponent(FeedbackController.typeId);
		// The first entity is handled through the transition that fired, not through a lookup of
		// its own Transition component. The unlock sound plays and the spawn sound stops only on
		// this first switch.
		if (!spawn.getName().equals("spawn")) {
			disappear.setName("disappear");
			spawn.setName("spawn");
			spawn.setDelay(0);
			feedback.setSoundName("loop");
			spawn.showInPlace();

			director.coinUnlockSound.play();
			director.coinSpawnSound.stop();
		}
		
		spawn = (Spawner) second.getComponent(Spawner.typeId);
		feedback = (FeedbackController) second.getComponent(FeedbackController.typeId);
		disappear = (Transition) second.getComponent(Transition.typeId);
		if (!spawn.getName().equals("spawn")) {
			disappear.setName("disappear");
			spawn.setName("spawn");
			spawn.setDelay(0);
			feedback.setSoundName("loop");
		}

	}

}
