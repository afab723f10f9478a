/*
 * Animation event that plays one sound through playRandomRate(1, 0.2f) when its trigger on the
 * named animation is reached; animation end does nothing.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.impl.AndroidSound;

final class QuickBounceEvent extends AnimationEvent {
	final ActorFactory owner;
	
	private final AndroidSound sound;
	
	QuickBounceEvent(ActorFactory owner, String animationName, AndroidSound sound) {
		// Trigger value is 10, the lowest nonzero value among the bounce events.
		super(animationName, 10);
		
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
