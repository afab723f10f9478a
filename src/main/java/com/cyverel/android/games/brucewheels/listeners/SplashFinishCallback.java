/*
 * Once the shrink finishes, invokes the screen manager reached through the owning
 * ModeMenuTransition's owner.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class SplashFinishCallback implements ShrinkListener {

	final ModeMenuTransition parent;

	SplashFinishCallback(ModeMenuTransition currentTransition) {
		this.parent = currentTransition;
	}

	@Override
	public void onShrinkFinished() {
		parent.owner.screenManager.invoke();
	}

}
