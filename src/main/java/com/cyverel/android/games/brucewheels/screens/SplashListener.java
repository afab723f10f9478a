/*
 * When the splash scene invokes its callback, queues a new MainMenuScreen and sets this screen to
 * CHANGING so the next frame swaps to it.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.Callback;

final class SplashListener implements Callback {

	private final BruceWheelsActivity game;
	final SplashScreen owner;

	SplashListener(SplashScreen owner, final BruceWheelsActivity game) {
		this.owner = owner;
		this.game = game;
	}

	@Override
	public final void invoke() {
		owner.setNextScreen(new MainMenuScreen(game));
		owner.setState(ScreenState.CHANGING);
	}

}
