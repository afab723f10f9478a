/*
 * Object factory that builds a multiplier effect entity through the owner's itemFactory, attaches
 * a transition listener to it, and places it at the screen center.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.ObjectFactory;
import com.cyverel.android.games.framework.entity.Entity;

final class WheelFactory implements ObjectFactory {
    final GameWorld owner;
    private final TransitionListener callback;

    WheelFactory(GameWorld owner, TransitionListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final Object createObject() {
        Entity wheel = this.owner.itemFactory.createMultiplierEffect();
        ((Transition) wheel.getComponent(Transition.typeId)).addListener(this.callback);
        // Example: a 16 by 9 screen places the new entity at (8, 4.5).
        wheel.setPosition(this.owner.screenWidth / 2.0F, this.owner.screenHeight / 2.0F);
        return wheel;
    }
}
