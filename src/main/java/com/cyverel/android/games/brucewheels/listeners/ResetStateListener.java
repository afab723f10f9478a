/*
 * When an item fade completes at level 0, hides the game menu's wheels and pauses the owner's
 * game; completions at any other level do nothing.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;

final class ResetStateListener implements ItemFadeListener {
    final GameWorld owner;

    ResetStateListener(GameWorld owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemComplete(ItemFadeComponent target) {
        switch (target.getLevel()) {
            case 0:
                this.owner.gameMenu.disappearWheels();
                this.owner.pauseGame();
                return;
            default:
                return;
        }
    }
}
