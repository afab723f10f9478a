/*
 * Once an ink's disappear transition finishes, the ink entity is handed to the world's inkPool
 * through free. Starting the transition does nothing.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.entity.Entity;

final class InkDisappearListener implements TransitionListener 
{
	final GameWorld outer;
	InkDisappearListener(final GameWorld outer) { this.outer = outer; }
	@Override
	public final void onDisappearStart(final Entity entity, final Transition transition) {

	}

	@Override
	public final void onDisappearFinish(final Entity entity, final Transition transition) {
		// The finished entity itself goes back, not an ItemEntry.
		outer.inkPool.free(entity);
	}
}
