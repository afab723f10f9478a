/*
 * Builds pooled-style particle entities for the owning GameWorld: each call asks its item factory
 * for a particle entity and registers the stored TransitionListener on that entity's Transition
 * component before returning it.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.ObjectFactory;
import com.cyverel.android.games.framework.entity.Entity;

final class BruceComponentFactory implements ObjectFactory {
    final GameWorld owner;
    private final TransitionListener settings;
    
    BruceComponentFactory(GameWorld parent, TransitionListener settings) {
        this.owner = parent;
        this.settings = settings;
    }
    
    @Override
    public final Object createObject() {
        Entity postExit = owner.itemFactory.createParticles();
        
        // The entity returned by createParticles must carry a Transition component, or the cast or
        // the addListener call fails.
        Transition animator = (Transition)postExit.getComponent(Transition.typeId);
        animator.addListener(settings);
        
        return postExit;
    }
}
