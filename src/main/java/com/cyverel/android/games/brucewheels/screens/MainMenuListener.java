/*
 * Maps the main menu scene's three callbacks: onEnter closes the activity, onExit goes back to a
 * new splash screen and onPause moves on to mode selection, the last two by queuing a screen and
 * setting CHANGING.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.ScreenLifecycle2;

final class MainMenuListener implements ScreenLifecycle2 {

	private final BruceWheelsActivity game;
	final MainMenuScreen owner;
	
	MainMenuListener(MainMenuScreen owner, final BruceWheelsActivity game){
		this.owner = owner;
		this.game = game;
	}

	@Override
	public final void onEnter() {
		this.game.finish();

	}

	@Override
	public final void onExit() {
		owner.setNextScreen(new SplashScreen(game));
		owner.setState(ScreenState.CHANGING);
	}

	@Override
	public final void onPause() {
		owner.setNextScreen(new ModeSelectScreen(game));
		owner.setState(ScreenState.CHANGING);
	}
	
	
	
}
