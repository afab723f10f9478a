/*
 * Animation event for a group chosen by the caller (MainMenuScreen passes "loop") that hands 495
 * to AnimationEvent and plays the screen's gulp sound when that time is reached; animation end is
 * ignored.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;

final class GulpLoopTimer extends AnimationEvent {
	final MainMenuScreen screen;
	
	 GulpLoopTimer( MainMenuScreen screen, String group ) {
		super(group, 495);
		this.screen = screen;
	}
	 
	 @Override
	 public final void onAnimationEnd( AnimationState finished ) {
		 // Do nothing
	 }
	 
	 @Override
	public final void onTimeReached( AnimationState reached ) {
		 screen.gulpSound.play();
	}
}
