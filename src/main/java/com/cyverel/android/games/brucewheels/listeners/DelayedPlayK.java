/*
 * Animation event, tagged by the caller and created with time value 20, that plays the main menu's
 * disappear sound when onTimeReached fires; its end callback does nothing.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;

final class DelayedPlayK extends AnimationEvent {
	final MainMenuScreen screen;

	DelayedPlayK(MainMenuScreen aScreen, String tag) {
		super(tag, 20);
		screen = aScreen;
	}

	@Override
	public final void onAnimationEnd(AnimationState state) {

	}

	@Override
	public final void onTimeReached(AnimationState state) {
		screen.disappearSound.play();
	}
}
