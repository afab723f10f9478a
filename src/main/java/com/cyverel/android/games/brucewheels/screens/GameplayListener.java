/*
 * Routes the gameplay scene's lifecycle callbacks to the mode manager: stop completes the stage,
 * pause exits to the menu and start restarts, each passing the gameplay screen.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.ScreenLifecycle;

final class GameplayListener implements ScreenLifecycle {

	private final BruceWheelsActivity activity;
	final GameplayScreen owner;
	private final GameplayScreen gameplay;

	GameplayListener(GameplayScreen owner, final BruceWheelsActivity activity, final GameplayScreen gameplay) {
		this.owner = owner;
		this.activity = activity;
		this.gameplay = gameplay;
	}

	@Override
	public final void stop() {

		activity.getModeManager().completeStage(gameplay);

	}

	@Override
	public final void pause() {

		// The gameplay screen is both arguments; LevelIntroListener passes the current screen
		// first and the gameplay screen second.
		activity.getModeManager().exitToMenu(gameplay, gameplay);

	}

	@Override
	public final void start() {

		activity.getModeManager().restart(gameplay);

	}

}
