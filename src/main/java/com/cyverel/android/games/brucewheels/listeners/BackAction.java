/*
 * Shrink callback that, once the back transition has finished shrinking, calls onBack on the
 * mode-select screen's menu listener.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class BackAction implements ShrinkListener {
	final BackButtonListener owner;

	BackAction(BackButtonListener aOwner) {
		owner = aOwner;
	}

	@Override
	public final void onShrinkFinished() {
		owner.menu.listener.onBack();
	}
}
