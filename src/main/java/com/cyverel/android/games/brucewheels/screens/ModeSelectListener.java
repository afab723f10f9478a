/*
 * Handles the mode menu: a selection sets the game mode and moves on to realm selection, and back
 * returns to the main menu.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.listeners.MenuListener;

final class ModeSelectListener implements MenuListener {

	private final BruceWheelsActivity game;
	final ModeSelectScreen owner;

	ModeSelectListener(ModeSelectScreen owner,
			final BruceWheelsActivity game) {
		this.owner = owner;
		this.game = game;
	}

	@Override
	public final void onModeSelected(int state) {

		// 0 selects ADVENTURE and 1 SURVIVAL; any other value, such as 2 or -1, falls back to
		// ADVENTURE.
		switch (state) {

		case 0:
			game.getModeManager().setMode(GameMode.ADVENTURE);
			break;

		case 1:
			game.getModeManager().setMode(GameMode.SURVIVAL);
			break;

		default:
			game.getModeManager().setMode(GameMode.ADVENTURE);
			break;

		}
		
		// The mode is set first because RealmSelectListener reads it when a realm is chosen.
		owner.setNextScreen(new RealmSelectScreen(game));
		owner.setState(ScreenState.CHANGING);

	}

	@Override
	public final void onBack() {
		owner.setNextScreen(new MainMenuScreen(game));
		owner.setState(ScreenState.CHANGING);
	}

}
