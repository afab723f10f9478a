/*
 * An animation event whose time is passed to the base class as 0. Each time that time is reached,
 * it plays its single sound through playRandomRate. The animation's end is ignored.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.impl.AndroidSound;

final class RandomPitchSound extends AnimationEvent {
	private final AndroidSound sound;
	final ActorFactory outer;

	RandomPitchSound(ActorFactory outer, String name, AndroidSound sound) {
		super(name, 0);
		this.outer = outer;
		this.sound = sound;
	}

	@Override
	public void onTimeReached(AnimationState arg0) {
		sound.playRandomRate(1, 0.2f);
	}

	@Override
	public void onAnimationEnd(AnimationState arg0) {}
}
