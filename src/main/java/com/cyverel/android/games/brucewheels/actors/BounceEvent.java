/*
 * Animation event that plays one sound through playRandomRate(1, 0.2f) when its trigger on the
 * named animation is reached; animation end does nothing.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.impl.AndroidSound;

final class BounceEvent extends AnimationEvent {
	final ActorFactory owner;
	
	private final AndroidSound sound;
	
	BounceEvent(ActorFactory owner, String animationName, AndroidSound sound) {
		// Uses 24 as the trigger value, like AlternatingSoundEvent and RandomBounceEvent.
		super(animationName, 24);
		
		this.owner = owner;
		
		this.sound = sound;
	}

	@Override
	public final void onTimeReached(AnimationState anim) {
		sound.playRandomRate(1, 0.2f);
	}

	@Override
	public final void onAnimationEnd(AnimationState anim) {

	}
	
}
