/*
 * An animation event under the given id that plays its sound with playRandomRate(1, 0.2f) when the
 * animation reaches the event's time. The animation's end does nothing.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.framework.impl.AndroidSound;

final class DelayedSoundCue extends AnimationEvent 
{
	final GameWorld outer;
	private final AndroidSound sound;
	
	DelayedSoundCue(final GameWorld outer, final String id, final AndroidSound sound)
	{
		// Passes 24 as the trigger time, where ShortSoundCue passes 0 and FloatDelaySoundCue
		// passes 0f.
		super(id, 24);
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
