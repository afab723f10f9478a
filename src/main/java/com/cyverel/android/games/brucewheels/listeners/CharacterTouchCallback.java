/*
 * Shrink listener that calls onEnter on the menu screen's ScreenLifecycle2 owner when the shrink
 * ends; MainMenuClickListener installs it for level 0.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class CharacterTouchCallback implements ShrinkListener {
    final MainMenuClickListener parent;
    
    CharacterTouchCallback( MainMenuClickListener callbackManager ) {
        this.parent = callbackManager;
    }

    @Override
    public final void onShrinkFinished() {
        parent.screen.parent.onEnter();
    }
}
