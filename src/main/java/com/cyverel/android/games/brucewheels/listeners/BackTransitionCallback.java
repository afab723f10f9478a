/*
 * When the shrink finishes, reports back to the realm menu's RealmMenuListener through the owning
 * BackTapListener's screen.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class BackTransitionCallback implements ShrinkListener {

	final BackTapListener parent;

	BackTransitionCallback(BackTapListener backTapListener) {
		this.parent = backTapListener;

	}	
	@Override
	public void onShrinkFinished() {
		parent.parent.listener.onBack();
	}
}
