/*
 * Animation event tied to a named animation that, when its trigger is reached, plays one of two
 * sounds chosen with equal odds; the end callback does nothing.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.impl.AndroidSound;

final class AlternatingSoundEvent extends AnimationEvent {
	final ActorFactory owner;
	
	private final AndroidSound soundA;
	private final AndroidSound soundB;
	
	AlternatingSoundEvent(ActorFactory owner, String animationName, AndroidSound soundA, AndroidSound soundB) {
		// The trigger value handed to AnimationEvent is 24, the same as BounceEvent and
		// RandomBounceEvent.
		super(animationName, 24);
		
		this.owner = owner;
		
		this.soundA = soundA;
		this.soundB = soundB;
	}

	@Override
	public final void onTimeReached(AnimationState anim) {
		// pick one of the two sounds at random
		if(ResourceManager.random.nextInt(2) == 0) {
			soundA.playRandomRate(1, 0.2f);
		}
		else {
			soundB.playRandomRate(1, 0.2f);
		}
	}

	@Override
	public final void onAnimationEnd(AnimationState anim) {

	}
	
}
