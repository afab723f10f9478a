/*
 * Animation event, tagged by the caller and created with time value 160, that plays the main
 * menu's yummy sound when onTimeReached fires; its end callback does nothing.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;

final class DelayedPlayC extends AnimationEvent {
	final MainMenuScreen screen;

	DelayedPlayC(MainMenuScreen aScreen, String tag) {
		super(tag, 160);
		screen = aScreen;
	}

	@Override
	public final void onAnimationEnd(AnimationState state) {

	}

	@Override
	public final void onTimeReached(AnimationState state) {
		screen.yummySound.play();
	}
}
