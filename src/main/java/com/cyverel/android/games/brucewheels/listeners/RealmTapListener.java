/*
 * Starts the transition into a tapped realm unless the tap is blocked, arming the shared
 * MusicPlayer with a RealmTransitionCallback for that item and stopping realm grid updates.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;

final class RealmTapListener implements ItemFadeListener {

	private final MusicPlayer transition;
	final RealmMenuScreen parent;

	RealmTapListener(RealmMenuScreen parent, MusicPlayer musicPlayer) {
		this.parent = parent;
		this.transition = musicPlayer;
	}


	@Override
	public void onItemComplete(ItemFadeComponent item) {

		// Blocks the tap if the item isn't ready in a non-debuggable build, or if its level is 2
		// or more while the activity isn't toggled; only the second case shows the rate dialog.
		if ((!item.isReady() && !parent.activity.isDebuggable()) || item.getLevel() >= 2 && !parent.activity.isToggled()) {
            if(item.getLevel() >= 2 && !parent.activity.isToggled()){
                parent.activity.showRateDialog();
            }
            return;
        }

		transition.setTrack(new RealmTransitionCallback(this, item));
		parent.realmGrid.setUpdatesEnabled(false);
		transition.playTrack(item.getItem());

	}
}
