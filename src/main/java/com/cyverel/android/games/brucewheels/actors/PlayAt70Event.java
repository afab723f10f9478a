/*
 * Animation event that plays its sound with a plain play() call, with no random rate, when its
 * trigger on the named animation is reached.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.impl.AndroidSound;

final class PlayAt70Event extends AnimationEvent {
	final ActorFactory owner;
	
	private final AndroidSound sound;
	
	PlayAt70Event(ActorFactory owner, String animationName, AndroidSound sound) {
		// Trigger value is 70; the PlayAt events differ only in this number.
		super(animationName, 70);
		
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
