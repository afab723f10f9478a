/*
 * Per-frame states BaseScreen uses to update, render, restart or swap.
 */
package com.cyverel.android.games.brucewheels.screens;

public enum ScreenState {
	INITIALIZING,
	RUNNING,
	PAUSED,
	RESTARTING,
	CHANGING,
	FINISHED
}
