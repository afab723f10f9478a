/*
 * Per-slot playback data that AnimationController pools and mutates each update: the animation,
 * elapsed time, loop flag, and a blend weight mixAlpha that rises by mixSpeed per second until it
 * reaches 1.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.esotericsoftware.spine.Animation;

public final class AnimationState {

	public float mixSpeed;

	public boolean loop;
	
	final AnimationController owner;
	public Animation animation;
	public float time;
	public float mixAlpha;
	
	public AnimationState(AnimationController owner) {
		this.owner = owner;
		this.animation = null;
        this.time = 0;
        this.mixAlpha = 1.0f;
        this.mixSpeed = 0;
	}
	
}
