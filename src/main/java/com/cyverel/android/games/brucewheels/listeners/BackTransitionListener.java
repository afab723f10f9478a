/*
 * When the shrink finishes, calls onExit on the screen's LevelSelectCallbacks, reaching the screen
 * through the back button listener's outer field.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class BackTransitionListener implements ShrinkListener {
    private final BackButtonListener2 buttonListener;

    BackTransitionListener(BackButtonListener2 backButtonListener) {
        this.buttonListener = backButtonListener;
    }

    @Override
    public final void onShrinkFinished() {
        buttonListener.outer.listener.onExit();
    }
}
