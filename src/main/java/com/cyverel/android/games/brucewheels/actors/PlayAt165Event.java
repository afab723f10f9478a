/*
 * Animation event that plays its sound with a plain play() call, with no random rate, when its
 * trigger on the named animation is reached.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.impl.AndroidSound;

final class PlayAt165Event extends AnimationEvent {
	final ActorFactory owner;
	
	private final AndroidSound sound;
	
	PlayAt165Event(ActorFactory owner, String animationName, AndroidSound sound) {
		// Trigger value is 165; the PlayAt events differ only in this number.
		super(animationName, 165);
		
		this.owner = owner;
		
		this.sound = sound;
	}

	@Override
	public final void onTimeReached(AnimationState anim) {
		sound.play();
	}

	@Override
	public final void onAnimationEnd(AnimationState anim) {

	}
}
