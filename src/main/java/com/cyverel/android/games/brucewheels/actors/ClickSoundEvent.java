/*
 * Animation event that plays one sound through playRandomRate(1, 0.2f) when its trigger on the
 * named animation is reached; animation end does nothing.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.impl.AndroidSound;

final class ClickSoundEvent extends AnimationEvent {
	final ActorFactory owner;
	
	private final AndroidSound sound;
	
	ClickSoundEvent(ActorFactory owner, String animationName, AndroidSound sound) {
		// Trigger value is 0, the same as ChimeSoundEvent and ThudSoundEvent.
		super(animationName, 0);
		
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
