/*
 * Fade listener that hands each faded entity back to the owning GameWorld's spokeHoldPool, so the
 * entity can be reused.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.FadeListener;
import com.cyverel.android.games.framework.entity.Entity;

final class ListenerForwarder implements FadeListener {
    final GameWorld owner;
    
    ListenerForwarder(GameWorld parent) {
        this.owner = parent;
    }
    
    @Override
    public final void onFade(Entity spoke) {
        owner.spokeHoldPool.free(spoke);
    }
}
