package com.cyverel.android.games.framework.impl;

/**
 * Controls loaded AndroidSounds.
 */
public final class SoundHandle {
	AndroidAudio audio;
	int soundId;
	int streamId;
	private boolean inMemory = true;

	public SoundHandle(AndroidSound sound){
		soundId = sound.soundId;
		audio = sound.audio;
		// A sound counts as in memory only when it has no stream data.
		if(sound.getStreamData() != null){
			inMemory = false;
		}
		else{
			inMemory = true;
		}
	}
	final boolean isInMemory() {
		return inMemory;
	}
	
	public final void play(){
		audio.enqueueStop(this);
	}

	/**
	 * Stops the handle's stream on the sound worker's next pass.
	 */
	public final void stop(){
		audio.enqueueStop(this);
	}
	
}
