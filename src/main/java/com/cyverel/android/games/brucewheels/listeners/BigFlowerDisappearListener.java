/*
 * Once a big flower's disappear transition finishes, the ItemEntry this listener was built with is
 * handed to the world's bigFlowerChancePool through free. Starting the transition does nothing.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.framework.entity.Entity;

final class BigFlowerDisappearListener implements TransitionListener 
{
	final GameWorld outer;
	private final ItemEntry item;
	BigFlowerDisappearListener(
			final GameWorld outer,
			final ItemEntry item) {
		this.outer = outer; this.item = item;
	}
	@Override
	public final void onDisappearStart(final Entity entity, final Transition transition) {

	}

	@Override
	public final void onDisappearFinish(final Entity entity, final Transition transition) {
		// The entity argument is ignored; the stored entry is what goes to the pool, so every
		// finish call frees that same entry.
		outer.bigFlowerChancePool.free(item);
	}
}
