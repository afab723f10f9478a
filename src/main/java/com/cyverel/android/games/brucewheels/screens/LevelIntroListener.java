/*
 * Handles the level intro scene's buttons. Restart records the gameplay world's stage as the last
 * stage and queues a LoadingScreen that later hands over to the same gameplay screen; back and
 * play defer to the mode manager with the activity's current screen and the gameplay screen.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.LevelListener;

final class LevelIntroListener implements LevelListener {

	private final BruceWheelsActivity activity;
	final LevelIntroScreen owner;

	LevelIntroListener(LevelIntroScreen owner, final BruceWheelsActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onRestart() {
		activity.getOptionsManager().setLastStage(owner.gameplay.getStateOrdinals().getStage());
		owner.setNextScreen(new LoadingScreen(activity, owner.gameplay));
		owner.setState(ScreenState.CHANGING);
	}

	@Override
	public final void onBack() {
		// The cast requires the activity's current screen to be a BaseScreen.
		activity.getModeManager().exitToMenu((BaseScreen) this.activity.getScreen(), owner.gameplay);
	}

	@Override
	public final void onPlay() {
		activity.getModeManager().openStage((BaseScreen) this.activity.getScreen(), owner.gameplay);
	}
}
