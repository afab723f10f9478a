/*
 * When the shrink finishes, asks the screen's callbacks to start the stage, reading realmIndex and
 * selectedIndex then rather than when the listener was built.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class PopupTransitionListener implements ShrinkListener {
    private final PopupListener popupListener;

    PopupTransitionListener(PopupListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public final void onShrinkFinished(){
        popupListener.outer.listener.onStartLevel(popupListener.outer.realmIndex, popupListener.outer.selectedIndex);
    }
}
