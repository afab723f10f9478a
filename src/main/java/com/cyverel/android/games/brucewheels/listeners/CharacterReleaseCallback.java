/*
 * Shrink listener that calls onPause on the menu screen's ScreenLifecycle2 owner when the shrink
 * ends; MainMenuClickListener installs it for level 2.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class CharacterReleaseCallback implements ShrinkListener {
    final MainMenuClickListener parent;
    
    CharacterReleaseCallback( MainMenuClickListener callbackManager ) {
        this.parent = callbackManager;
    }
    
    @Override
    public final void onShrinkFinished() {
        parent.screen.parent.onPause();
    }
}
