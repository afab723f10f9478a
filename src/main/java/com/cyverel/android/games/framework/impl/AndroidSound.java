/*
 * Represents one sound effect, either held in a SoundPool by id or kept as a byte slice played
 * through an audio player pool; the constructor used decides which, and the other source stays
 * null. Every play call hands the sound to the owning AndroidAudio, most of them by queuing a
 * request with volume, priority, looping, rate and an optional handle.
 */
package com.cyverel.android.games.framework.impl;

import android.media.SoundPool;

import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.Resettable;

public class AndroidSound implements Resettable {
  int soundId;
  SoundPool soundPool;
  AndroidAudio audio;
  int duration;
  String name;
  private boolean ignoreGlobalRate = false;
  private ByteSlice streamData;
  AudioPlayerPool audioPlayerPool;
  String fileName;
  
  public AndroidSound(String name, SoundPool soundPool, AndroidAudio audio, 
      int soundId) {
    this.audio = audio;
    this.name = name;
    this.soundId = soundId;
    this.soundPool = soundPool;
    this.streamData = null;
    this.audioPlayerPool = null;
  }
  
  public AndroidSound(String name, ByteSlice streamData, AudioPlayerPool audioPlayerPool, AndroidAudio audio, 
      int soundId) {
    this.audio = audio;
    this.name = name;
    this.soundId = soundId;
    this.streamData = streamData;
    this.audioPlayerPool = audioPlayerPool;
    this.soundPool = null;
  }

  public ByteSlice getStreamData() {
    return streamData;
  }
  
  public void setStreamData(ByteSlice streamData) {
    this.streamData = streamData;
  }

  boolean isIgnoreGlobalRate() {
    return ignoreGlobalRate;
  }
  
  public void setIgnoreGlobalRate(boolean ignoreGlobalRate) {
    this.ignoreGlobalRate = ignoreGlobalRate;
  }
  
  public String getName() {
    return name;
  }
  
  public int getSoundId() {
    return soundId;
  }
  
  public void setDuration(int duration) {
    this.duration = duration;
  }
  
  public int getDuration() {
    return duration;
  }
  
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
  
  public String getFileName() {
    return fileName;
  }
  
  public void play(float volume, int priority, boolean looping, float rate, SoundHandle soundHandle) {
    audio.enqueuePlay(this, volume, priority, looping, rate, soundHandle);
  }

  public void play(float volume, int priority, boolean looping, float rate) {
    audio.enqueuePlay(this, volume, priority, looping, rate, null);
  }

  public void play(float volume) {
    audio.enqueuePlay(this, volume, 1, false, 1.0f, null);
  }

  /**
   * The deviation scales rateVariation by nextFloat; when nextInt(2) returns 0 the rate goes down
   * by half of it, otherwise up by all of it, e.g. variation 0.2 and nextFloat 0.5 give 0.95 or
   * 1.1.
   */
  public void playRandomRate(float volume, float rateVariation) {
    float rateDeviation = ResourceManager.random.nextFloat() * rateVariation;
    float rate = 1 + rateDeviation;
    if (ResourceManager.random.nextInt(2) == 0) {
      rate = 1 - (rateDeviation / 2.0f);
    }
    audio.enqueuePlay(this, volume, 1, false, rate, null);

  }

  /**
   * Unlike the other play methods, this goes straight to playSound at full volume instead of
   * through the queue.
   */
  public void play() {
    audio.playSound(this, 1.0f);
  }

  public void stop() {
    audio.stopSound(this);
  }

  public boolean isPlaying() {
    return audio.isPlaying(this);
  }

  public void dispose() 
  {
    // Only pool-backed sounds are unloaded; for stream-backed ones, dropping the byte slice is all
    // the cleanup done here.
    if (soundPool!= null) {
      soundPool.unload(soundId);
    }
    streamData = null;
  }
}
