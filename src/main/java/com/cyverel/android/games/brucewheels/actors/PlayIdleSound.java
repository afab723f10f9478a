/*
 * Callback that plays one sound through playRandomRate(1, 0.2f) each time it runs.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.impl.AndroidSound;

final class PlayIdleSound implements Callback {
	final ActorFactory owner;
	
	private final AndroidSound sound;
	
	PlayIdleSound(ActorFactory owner, AndroidSound sound) {
		this.owner = owner;
		
		this.sound = sound;
	}
	@Override
	public final void run() {
		// Skipped while the sound is already playing, so repeated runs never stack copies of it.
		if(!sound.isPlaying()) {
			sound.playRandomRate(1, 0.2f);
		}
	}

}
