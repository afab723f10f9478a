/*
 * Bridges the splash sprite's Transition to the SplashScreen's listener: the disappear start is
 * ignored, and the disappear finish reports onFinish.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.framework.entity.Entity;

final class SplashDisappearListener implements TransitionListener {

	final SplashScreen parent;

	SplashDisappearListener(SplashScreen screen) {
		this.parent = screen;
	}

	@Override
	public void onDisappearStart(Entity owner, Transition currentFade) {

	}

	@Override
	public void onDisappearFinish(Entity owner, Transition currentFade) {
		parent.listener.onFinish();
	}

}
