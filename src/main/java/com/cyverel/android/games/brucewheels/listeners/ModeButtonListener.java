/*
 * Handles a completed mode wheel. If the item is ready, or the activity is debuggable, it sets a
 * ModeChosenAction for that item as the shared MusicPlayer's shrink callback. It then stops
 * mode-menu updates and starts the transition from the item.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;

final class ModeButtonListener implements ItemFadeListener {
	final ModeSelectScreen menu;
	private final MusicPlayer transition;

	ModeButtonListener(ModeSelectScreen aMenu, MusicPlayer aTransition) {
		menu = aMenu;
		transition = aTransition;
	}

	@Override
	public final void onItemComplete(ItemFadeComponent item) {
		// An item that is not ready is ignored unless activity.isDebuggable() is true.
		if (item.isReady() || menu.activity.isDebuggable()) {
			transition.setTrack(new ModeChosenAction(this, item));

			menu.modeMenu.setUpdatesEnabled(false);

			transition.playTrack(item.getItem());
		}
	}

}
