/*
 * Shrink listener that calls onExit on the menu screen's ScreenLifecycle2 owner when the shrink
 * ends; MainMenuClickListener installs it for level 1.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class CharacterDragCallback implements ShrinkListener {
    final MainMenuClickListener parent;
    
    CharacterDragCallback( MainMenuClickListener callbackManager ) {
        this.parent = callbackManager;
    }
    
    @Override
    public final void onShrinkFinished() {
        parent.screen.parent.onExit();
    }
}
