/*
 * An animation event under the given id that plays its sound with playRandomRate(1, 0.2f) when its
 * time is reached. The animation's end does nothing.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.framework.impl.AndroidSound;

final class ShortSoundCue extends AnimationEvent 
{
	final GameWorld outer;
	private final AndroidSound sound;
	
	ShortSoundCue(final GameWorld outer, final String id, final AndroidSound sound)
	{
		// Passes 0 as the trigger time, against 24 in DelayedSoundCue.
		super(id, 0);
		this.outer = outer;
		this.sound = sound;
	}
	
	@Override
	public final void onTimeReached(final AnimationState caller) {
		sound.playRandomRate(1, 0.2f);
	}


	@Override
	public final void onAnimationEnd(final AnimationState caller) {
	}
}
