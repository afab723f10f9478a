/*
 * Base for callbacks tied to a point in a named animation: AnimationController resolves the name
 * in addEvent, calls onTimeReached once playback passes time, and calls onAnimationEnd when a run
 * ends.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.esotericsoftware.spine.Animation;

public abstract class AnimationEvent {

	boolean isLaunched = false;

	String animation;
	float time;
	Animation anim;
	
	public AnimationEvent(String animation, float timeInSeconds) {
		this.animation = animation;
		this.time = timeInSeconds;
	}

	public AnimationEvent(String animation, int frameNumber) {
		this.animation = animation;
		// Each frame counts as 0.016666666667 s, so frame 30 becomes about 0.5 s.
		this.time = frameNumber * 0.016666666667f;
	}
	
	final boolean isLaunched() {
		return isLaunched;
	}

	private void clearLaunched() {
		isLaunched = false;
	}

	private void setLaunched() {
		isLaunched = true;
	}
	
	public abstract void onTimeReached(AnimationState state);
	public abstract void onAnimationEnd(AnimationState state);
	
}
