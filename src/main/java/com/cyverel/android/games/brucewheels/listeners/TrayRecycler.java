/*
 * Transition listener that returns an entity to the owner's wheelSpokePool once its disappear
 * transition finishes; the disappear start is ignored.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.entity.Entity;

final class TrayRecycler implements TransitionListener {
    final GameWorld owner;

    TrayRecycler(GameWorld owner) {
        this.owner = owner;
    }

    @Override
    public final void onDisappearStart(Entity entity, Transition transition) {
    }

    @Override
    public final void onDisappearFinish(Entity entity, Transition transition) {
        this.owner.wheelSpokePool.free(entity);
    }
}
