/*
 * Once a transition finishes disappearing, shows the level's new-record label in place through its
 * Spawner.
 */
package com.cyverel.android.games.brucewheels.director;

import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.entity.Entity;

final class SpawnResetListener implements TransitionListener {

	final LevelDirector director;

	SpawnResetListener(LevelDirector director) {
		this.director = director;
	}

	@Override
	public final void onDisappearStart(Entity entity, Transition t) {
		//do nothing
	}

	@Override
	public final void onDisappearFinish(Entity entity, Transition t) {
		// Reaches the label through the director's level field, so the level must be set before
		// any transition finishes.
		Spawner spawn = (Spawner) director.level.newRecordLabel.getComponent(Spawner.typeId);
		spawn.showInPlace();
	}

}
