/*
 * Animation event that plays one sound through playRandomRate when its trigger on the named
 * animation is reached; animation end does nothing.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.impl.AndroidSound;

final class ChimeSoundEvent extends AnimationEvent {
	final ActorFactory owner;
	
	private final AndroidSound sound;
	
	ChimeSoundEvent(ActorFactory owner, String animationName, AndroidSound sound) {
		// Trigger value is 0, and the 0.15f passed below is smaller than the 0.2f used by most
		// sibling events.
		super(animationName, 0);
		
		this.owner = owner;
		
		this.sound = sound;
	}

	@Override
	public final void onTimeReached(AnimationState anim) {
		sound.playRandomRate(1, 0.15f);
	}

	@Override
	public final void onAnimationEnd(AnimationState anim) {

	}
	
}
