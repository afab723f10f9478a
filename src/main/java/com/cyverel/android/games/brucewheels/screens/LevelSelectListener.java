/*
 * Handles the level select scene: starting a level asks the mode manager to open that realm and
 * stage in a new GameplayScreen, and exit queues a RealmSelectScreen.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.LevelSelectCallbacks;

final class LevelSelectListener implements LevelSelectCallbacks {

	final LevelSelectScreen owner;
	private final BruceWheelsActivity activity;

	LevelSelectListener(LevelSelectScreen owner,
			final BruceWheelsActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onStartLevel(int realmId, int stageId) {
		// A new GameplayScreen, and with it a new GameWorld, is built on every start; the cast
		// requires the current screen to be a BaseScreen.
		activity.getModeManager().openStageAt(
				(BaseScreen) activity.getScreen(), new GameplayScreen(activity),
				realmId, stageId);
	}

	@Override
	public final void onExit() {
		owner.setNextScreen(new RealmSelectScreen(activity));
		owner.setState(ScreenState.CHANGING);
	}

}
