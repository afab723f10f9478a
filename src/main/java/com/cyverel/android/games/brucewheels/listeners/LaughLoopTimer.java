/*
 * Animation event for a group chosen by the caller (MainMenuScreen passes "loop") that hands 520
 * to AnimationEvent and plays the screen's laugh sound when that time is reached; animation end is
 * ignored.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;

final class LaughLoopTimer extends AnimationEvent {
	final MainMenuScreen screen;
	
	LaughLoopTimer( MainMenuScreen screen, String group ) {
		super(group, 520);
		this.screen = screen;
	}
	 
	 @Override
	 public final void onAnimationEnd( AnimationState finished ) {
		 // Do nothing
	 }
	 @Override
	final public void onTimeReached( AnimationState reached ) {
		 screen.laughSound.play();
	 }
}
