/*
 * Animation event for a group chosen by the caller (MainMenuScreen passes "loop") that hands 900
 * to AnimationEvent and plays the screen's hello sound when that time is reached; animation end is
 * ignored.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;

final class HelloLoopTimer extends AnimationEvent {
	final MainMenuScreen screen;
	
	HelloLoopTimer( MainMenuScreen screen, String group ) {
		super(group, 900);
		this.screen = screen;
	}
	 
	 @Override
	 public final void onAnimationEnd( AnimationState finished ) {
		 // Do nothing
	 }
	 
	 @Override
	final public void onTimeReached( AnimationState reached ) {
		 screen.helloSound.play();
	}
}
