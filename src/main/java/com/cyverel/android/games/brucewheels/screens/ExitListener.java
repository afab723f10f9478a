/*
 * Callbacks for the exit splash scene: a touch closes the activity, and when the splash finishes
 * the mode manager opens sound settings from this screen.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;

final class ExitListener implements com.cyverel.android.games.brucewheels.listeners.SplashListener {

	final private BruceWheelsActivity activity;
	final ExitScreen owner;
	/**
	 * ExitScreen passes itself here, so this is the same instance as owner.
	 */
	private final ExitScreen screen;

	ExitListener(ExitScreen owner, final BruceWheelsActivity activity,
			ExitScreen screen) {
		this.owner = owner;
		this.activity = activity;
		this.screen = screen;
	}

	@Override
	public final void onTouch() {
		activity.finish();
	}

	@Override
	public final void onFinish() {
		activity.getModeManager().openSoundSettings(screen);
	}

}
