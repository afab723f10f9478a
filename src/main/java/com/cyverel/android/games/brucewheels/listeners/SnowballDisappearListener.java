/*
 * Once a snowball's disappear transition finishes, the snowball entity is handed to the world's
 * snowballPool through free. Starting the transition does nothing.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.entity.Entity;

final class SnowballDisappearListener implements TransitionListener 
{
	final GameWorld outer;
	SnowballDisappearListener(final GameWorld outer) { this.outer = outer; }
	@Override
	public final void onDisappearStart(final Entity entity, final Transition transition) {

	}

	@Override
	public final void onDisappearFinish(final Entity entity, final Transition transition) {
		// The pool receives the finished entity itself, not a stored entry.
		outer.snowballPool.free(entity);
	}
}
