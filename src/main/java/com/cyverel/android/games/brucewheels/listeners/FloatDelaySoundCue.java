/*
 * An animation event under the given id that plays its sound with playRandomRate(1, 0.2f) when its
 * time is reached. Nothing happens when the animation ends.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.framework.impl.AndroidSound;

final class FloatDelaySoundCue extends AnimationEvent 
{
	final GameWorld outer;
	private final AndroidSound sound;
	
	FloatDelaySoundCue(final GameWorld outer, final String id, final AndroidSound sound)
	{
		// The float constructor form is used with 0f, so this cue's trigger time is zero, as in
		// ShortSoundCue.
		super(id, 0f);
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
