/*
 * Handles a completed back wheel on the mode-select screen. For level 0 it sets a BackAction as
 * the shared MusicPlayer's shrink callback, then refreshes and hides the back wheels, and stops
 * mode-menu updates. Finally it starts the transition from the tapped item; other levels are
 * ignored.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;

final class BackButtonListener implements ItemFadeListener {
	private final MusicPlayer transition;
	final ModeSelectScreen menu;

	BackButtonListener(ModeSelectScreen aMenu, MusicPlayer aTransition) {
		menu = aMenu;
		transition = aTransition;
	}

	@Override
	public final void onItemComplete(ItemFadeComponent item) {
		switch (item.getLevel()) {
		case 0:
			// The callback is set before playTrack starts the transition, so that the finished
			// shrink can reach onBack.
			transition.setTrack(new BackAction(this));
			menu.backMenu.refreshWheels();
			menu.modeMenu.setUpdatesEnabled(false);
			menu.backMenu.disappearWheels();

			transition.playTrack(item.getItem());
			break;
		}
	}

}
