/*
 * Handles a finished fade on the realm menu's back wheel: for level 0 it arms the shared
 * MusicPlayer with a BackTransitionCallback, refreshes then hides the back wheels, stops realm
 * grid updates and plays the transition on the item's entity.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;

final class BackTapListener implements ItemFadeListener {

	private final MusicPlayer transition;
	final RealmMenuScreen parent;

	BackTapListener(RealmMenuScreen parent, MusicPlayer musicPlayer) {
		this.parent = parent;
		this.transition = musicPlayer;
	}

	@Override
	public void onItemComplete(ItemFadeComponent item) {
		switch(item.getLevel()){
		case 0:
			transition.setTrack(new BackTransitionCallback(this));
			parent.backMenu.refreshWheels();
			parent.realmGrid.setUpdatesEnabled(false);
			parent.backMenu.disappearWheels();
			transition.playTrack(item.getItem());
			break;
		}
		
	}

}
