/*
 * Animation event that plays one sound through playRandomRate(1, 0.2f) when its trigger on the
 * named animation is reached; animation end does nothing.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.impl.AndroidSound;

final class RandomPopEventB extends AnimationEvent {
	final ActorFactory owner;
	
	private final AndroidSound sound;
		
	RandomPopEventB(ActorFactory owner, String animationName, AndroidSound sound) {
		// Trigger value is 16, the same as RandomPopEventA.
		super(animationName, 16);
		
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
