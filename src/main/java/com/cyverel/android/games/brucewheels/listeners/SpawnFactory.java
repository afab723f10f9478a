/*
 * Object factory for a pool: it builds an entity of one fixed ItemType through the owner's
 * itemFactory and attaches a transition listener to it, such as a recycler that frees it back to a
 * pool when it disappears.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.ObjectFactory;
import com.cyverel.android.games.framework.entity.Entity;

final class SpawnFactory implements ObjectFactory {

    private final ItemType type;
    final GameWorld owner;
    private final TransitionListener callback;

    SpawnFactory(GameWorld owner, ItemType type, TransitionListener
            callback) {
        this.owner = owner;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final Object createObject() {
        Entity bucket = this.owner.itemFactory.createItem(this.type);
        ((Transition) bucket.getComponent(Transition.typeId)).addListener(this.callback);
        return bucket;
    }
}
