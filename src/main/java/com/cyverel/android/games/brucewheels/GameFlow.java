package com.cyverel.android.games.brucewheels;

import android.util.Log;

import com.cyverel.android.games.brucewheels.listeners.GameWorld;

/**
 * Follows the course of play: stage starts and restarts, level ends and game overs are logged,
 * and the stage last played is kept.
 */
public final class GameFlow {

	private static final String TAG = "GameFlow";

	private Stage lastStage;

	public final void stageStarted(Stage stage) {
		lastStage = stage;
		Log.d(TAG, "Stage started: " + describe(stage));
	}

	public final void stageRestarted(Stage stage) {
		lastStage = stage;
		Log.d(TAG, "Stage restarted: " + describe(stage));
	}

	public final void setLastStage(Stage stage) {
		lastStage = stage;
	}

	public final void onLevelEnd(GameWorld world) {
		Log.d(TAG, "Level end: " + describe(world.getStage()));
	}

	public final void onGameOver(GameWorld world) {
		Log.d(TAG, "Game over: " + describe(world.getStage()));
	}

	private static String describe(Stage stage) {
		return stage.getRealm().getId() + "," + stage.getId();
	}
}
