/*
 * Acts on a chosen realm according to the current game mode. In ADVENTURE it stores the realm as
 * the last adventure realm, saves settings and queues a LevelSelectScreen for it; in SURVIVAL it
 * stores the last survival realm, saves, looks up a stage by the realm index and asks the mode
 * manager to open it in a new GameplayScreen. Back returns to the main menu.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.listeners.RealmMenuListener;

final class RealmSelectListener implements RealmMenuListener {

	private final BruceWheelsActivity game;
	final RealmSelectScreen owner;

	RealmSelectListener(RealmSelectScreen owner,
			final BruceWheelsActivity game) {
		this.owner = owner;
		this.game = game;
	}

	@Override
	public final void onRealmSelected(int realmIndex) {

		GameMode mode = game.getModeManager().getMode();

		// Any mode other than these two leaves the screen unchanged.
		if (mode == GameMode.ADVENTURE) {
			game.getSaveDataStore().setLastRealmAdventure(
					realmIndex);
			game.getSaveDataStore().saveSettingsOnly();
			owner.setNextScreen(new LevelSelectScreen(game, realmIndex));
			owner.setState(ScreenState.CHANGING);

		} else if (mode == GameMode.SURVIVAL) {
			game.getSaveDataStore().setLastRealmSurvival(
					realmIndex);
			game.getSaveDataStore().saveSettingsOnly();

			game.getModeManager();
			// The ids passed on come from the looked-up Stage and its realm, not from realmIndex
			// itself.
			Stage startSurv = game.getCurrentScreen().getStageAt(realmIndex);
			game.getModeManager().openStageAt(
					(BaseScreen) game.getScreen(),
					new GameplayScreen(game),
					startSurv.getRealm().getId(), startSurv.getId());

		}
	}

	@Override
	public final void onBack() {
		owner.setNextScreen(new MainMenuScreen(game));
		owner.setState(ScreenState.CHANGING);
	}

}
