package com.cyverel.android.games.brucewheels.actors;

import android.util.SparseArray;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.impl.AndroidAudio;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.impl.GLGame;

import java.util.HashMap;

/**
 * A component that encapsulates functionality of playing sounds with
 * varying volume levels.
 */
public final class SoundPlayer extends Component {

	/**
	 * Shared by every SoundPlayer; each constructor overwrites it with the inherited id.
	 */
	public static int typeId = 0;
	
	private AndroidAudio audio;
	/**
	 * Sounds are keyed by name and volumes by sound id; addSound keeps both in step. Any method
	 * here needs the name to be added first, or it throws a NullPointerException.
	 */
	private HashMap<String,AndroidSound> sounds = new HashMap<String,AndroidSound>();
	private SparseArray<Float> volumes = new SparseArray<Float>();
	
	public SoundPlayer(GLGame game) {
		typeId = id;
		audio = (AndroidAudio) game.getAudio();
	}
	
	/**
	 * Add a sound.
	 */
	public final void addSound(AndroidSound sound) {
		sounds.put(sound.getName(), sound);
		// Every added sound starts at full volume 1.0, and adding it again resets its volume.
		volumes.put(sound.getSoundId(), new Float(1.0f));
	}
	
	/**
	 * Play the sound previously associated with the associated name using the
	 * currently associated volume.
	 */
	public final void applyVolume(String name) {
		AndroidSound sound = sounds.get(name);
		Float volume = volumes.get(sound.getSoundId());
		audio.playSound(sound, volume);
	}
	
	/**
	 * Play the sound previously associated with the given name, passing the
	 * volume level associated with the name.
	 */
	public final void play(String name) {
		AndroidSound sound = sounds.get(name);
		sound.play(.6f, 1, false, volumes.get(sound.getSoundId()));
	}
	
	/**
	 * Set the volume of the sound associated with the given name to 1.0.
	 */
	public final void resetVolume(String name) {
		AndroidSound sound = sounds.get(name);
		volumes.put(sound.getSoundId(), new Float(1.0f));
	}
	
	/**
	 * Increase the volume of the sound associated with the given name by 0.1f.
	 */
	public final void boostVolume(String name) {
		int soundId = sounds.get(name).getSoundId();
		// The volume has no upper limit: five boosts from 1.0 give about 1.5.
		volumes.put(soundId, volumes.get(soundId).floatValue() + .1f);
	}
	
	/**
	 * Set the volume of the sound associated with the given name.
	 */
	public final void setVolume(String name, float volume) {
		int soundId = sounds.get(name).getSoundId();
		volumes.put(soundId, volume);
	}

	/**
	 * Retrieve a sound object identified by the given name.
	 */
	public final AndroidSound getSound(String name) {
		return sounds.get(name);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void update(float deltaTime) { }
}
