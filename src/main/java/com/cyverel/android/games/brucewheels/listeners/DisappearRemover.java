/*
 * Transition listener that frees an entity to a pool once its disappear transition finishes.
 * Because the pool comes from the constructor, the same class serves any pool.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.Pool;
import com.cyverel.android.games.framework.entity.Entity;

final class DisappearRemover implements TransitionListener {

    /**
     * The pool that receives entities whose disappear transition has finished.
     */
    private final Pool container;
    final GameWorld owner;

    DisappearRemover(GameWorld owner, Pool container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void onDisappearStart(Entity entity, Transition transition) {
    }

    @Override
    public final void onDisappearFinish(Entity entity, Transition transition) {
        this.container.free(entity);
    }
}
