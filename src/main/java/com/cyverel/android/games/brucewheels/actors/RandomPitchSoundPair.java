/*
 * An animation event registered at time 24. When that time is reached, it plays one of two sounds
 * through playRandomRate. The animation's end is ignored.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.impl.AndroidSound;

final class RandomPitchSoundPair extends AnimationEvent {
	private final AndroidSound soundA;
	final ActorFactory outer;
	private final AndroidSound soundB;

	RandomPitchSoundPair(ActorFactory outer, String name, AndroidSound soundA, AndroidSound soundB) {
		super(name, 24);
		this.outer = outer;
		this.soundA = soundA;
		this.soundB = soundB;
	}

	@Override
	public void onTimeReached(AnimationState arg0) {
		// nextInt(2) returns 0 or 1, so each sound has an even one-in-two chance on every trigger.
		if (ResourceManager.random.nextInt(2) == 0) {
			soundA.playRandomRate(1, 0.2f);
		}
		else soundB.playRandomRate(1, 0.2f);
	}

	@Override
	public void onAnimationEnd(AnimationState arg0) {}
}
