/*
 * Object factory that asks the owning GameWorld's item factory for a header entity, attaches the
 * stored FadeListener to that entity's Fader component, and returns the entity.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Fader;
import com.cyverel.android.games.brucewheels.actors.FadeListener;
import com.cyverel.android.games.framework.ObjectFactory;
import com.cyverel.android.games.framework.entity.Entity;

final class ComponentFactory implements ObjectFactory {
    final GameWorld owner;
    private final FadeListener listener;
    
    ComponentFactory(GameWorld parent, FadeListener callback) {
        this.owner = parent;
        this.listener = callback;
    }
    
    @Override
    public final Object createObject() {
        Entity spoke = owner.itemFactory.createHeader();
        
        // The header entity must carry a Fader component, or the cast or setListener call fails.
        Fader fader = (Fader)spoke.getComponent(
                        Fader.typeId);
        fader.setListener(listener);
            
        return spoke;
    }
}
