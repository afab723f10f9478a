/*
 * Handles a completed item in a MenuScreen's button group. For level 0 it sets a
 * SplashFinishCallback as the MusicPlayer's shrink callback, then refreshes and hides the group's
 * wheels. Finally it starts the transition from the item; other levels are ignored.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;

final class ModeMenuTransition implements ItemFadeListener {
	private final MusicPlayer transition;
	final MenuScreen owner;

	ModeMenuTransition(MenuScreen aOwner, MusicPlayer aTransition) {
		owner = aOwner;
		transition = aTransition;
	}

	@Override
	public final void onItemComplete(ItemFadeComponent item) {
		switch (item.getLevel()) {
		case 0:
			transition.setTrack(new SplashFinishCallback(this));
			owner.buttonGroup.refreshWheels();
			owner.buttonGroup.disappearWheels();

			transition.playTrack(item.getItem());
			break;
		}
	}
}
