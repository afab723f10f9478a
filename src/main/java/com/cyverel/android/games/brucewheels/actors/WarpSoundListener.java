/*
 * Warp listener that plays a warp-out sound and a warp-in sound while keeping each from
 * overlapping itself; returning from a warp plays nothing.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

final class WarpSoundListener implements WarpListener {
	final ActorFactory owner;
	
	private final AndroidSound warpOutSound;
	private final AndroidSound warpInSound;
	
	WarpSoundListener(ActorFactory owner, AndroidSound warpOutSound, AndroidSound warpInSound) {
		this.owner = owner;
		
		this.warpOutSound = warpOutSound;
		this.warpInSound = warpInSound;
	}
	@Override
	public final void onWarpOut(Entity entity, WarpEffect warp) {
		// Warp-out is skipped while either sound is playing, so it never starts on top of a
		// warp-in.
		if(!warpOutSound.isPlaying() && !warpInSound.isPlaying()) {
			warpOutSound.playRandomRate(0.75f, 0.2f);
		}
	}

	@Override
	public final void onWarpIn(Entity entity, WarpEffect warp) {
		// Only warp-in's own playback blocks it, so it may start while warp-out is still sounding.
		if(!warpInSound.isPlaying()) {
			warpInSound.play(1);
		}
	}

	@Override
	public final void onReturn(Entity entity, WarpEffect warp) {

	}
}
