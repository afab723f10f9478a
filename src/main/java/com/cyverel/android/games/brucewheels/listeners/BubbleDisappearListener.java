/*
 * Once a bubble's disappear transition finishes, the bubble entity is handed to the world's
 * bubblePool through free. Starting the transition does nothing.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.entity.Entity;

final class BubbleDisappearListener implements TransitionListener 
{
	final GameWorld outer;
	BubbleDisappearListener(final GameWorld outer) { this.outer = outer; }
	@Override
	public final void onDisappearStart(final Entity entity, final Transition transition) {

	}

	@Override
	public final void onDisappearFinish(final Entity entity, final Transition transition) {
		// The pool receives the finished entity itself, not a stored ItemEntry.
		outer.bubblePool.free(entity);
	}
}
