/*
 * Asks the director to spawn items as soon as a transition starts disappearing.
 */
package com.cyverel.android.games.brucewheels.director;

import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.entity.Entity;

final class DisappearStartListener implements TransitionListener {

	final LevelDirector director;

	DisappearStartListener(LevelDirector director) {
		this.director = director;
	}

	@Override
	public final void onDisappearStart(Entity entity, Transition t) {
		director.spawnItems();
		// Clearing the transition's listeners right after spawning keeps a later disappear of the
		// same transition from spawning items again.
		t.clearListeners();
	}

	@Override
	public final void onDisappearFinish(Entity entity, Transition t) {
		//Do nothing when the finish signal is sent
	}

}
