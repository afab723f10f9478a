/*
 * Shrink listener that sets the owner's gameState to the state given at construction once the
 * shrink finishes, so the state changes only after the animation ends.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class SelectionBinder implements ShrinkListener {
    final GameWorld owner;
    private final GameState target;

    SelectionBinder(GameWorld owner, GameState target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onShrinkFinished() {
        this.owner.gameState = this.target;
    }
}
