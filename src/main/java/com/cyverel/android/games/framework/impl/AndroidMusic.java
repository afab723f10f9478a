/*
 * Plays one streamed music track from an asset through a MediaPlayer held in a static field, so
 * every instance shares it and creating or preparing another track releases the one before. State
 * shared with the helper runnables (play, fade-out and volume-fade threads) is guarded by a static
 * lock. isPrepared marks a prepared player, and notifyAll wakes waiters whenever the player is
 * released or finishes. Stopping fades out on a thread when it can; otherwise it stops and
 * releases at once.
 */
package com.cyverel.android.games.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.cyverel.android.games.framework.Renderable;

public class AndroidMusic implements MediaPlayer.OnCompletionListener, Renderable {
  static boolean isPrepared = false;
  static MediaPlayer mediaPlayer;
  static Object objLock = new Object();

  Thread playMusicThread;
  Thread stopWithFadeThread;
  Thread fadeVolumeThread;
  AssetFileDescriptor assetDescriptor;
  boolean looping;
  float defaultLevel = 1.0f;
  float level = defaultLevel;
  int pausePosition = 0;

  public AndroidMusic(AssetFileDescriptor assetDescriptor) {
    this.assetDescriptor = assetDescriptor;
    level = defaultLevel;
    releasePlayer();
    mediaPlayer = new MediaPlayer();
  }

  /**
   * Resets isPrepared under the lock and wakes any thread waiting on it, so waiters see that the
   * player is gone.
   */
  private void releasePlayer() {
    synchronized (objLock) {
      if (mediaPlayer != null) {
        mediaPlayer.release();
        isPrepared = false;
        objLock.notifyAll();
      }
    }
  }

  final void createPlayer() {
    try {
      releasePlayer();
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(),
          assetDescriptor.getLength());
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this));
      // Preparation finishes asynchronously and the prepared listener receives this instance; any
      // failure while setting up is rethrown unchecked.
      mediaPlayer.prepareAsync();
    } catch (Exception e) {
      throw new RuntimeException("Couldn't load music " + assetDescriptor.getFileDescriptor());
    }
  }

  public void dispose() {
    if (isPrepared && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
    releasePlayer();
  }

  public boolean isLooping() {
    return mediaPlayer.isLooping();
  }

  public boolean isPlaying() {
    synchronized (objLock) {
      if (!isPrepared) {
        return false;
      }
      return mediaPlayer.isPlaying();
    }
  }

  public boolean isStopped() {
    synchronized (objLock) {
      return !isPrepared;
    }
  }
  
  public boolean isStopping() {
      if (stopWithFadeThread!=null && stopWithFadeThread.isAlive())
          return true;
      else
          return false;
  }

  /**
   * Remembers the playback position, if prepared, before the stop below fades out or releases the
   * player.
   */
  public void pause() {
    synchronized (objLock) {
      if (isPrepared) {
        pausePosition = mediaPlayer.getCurrentPosition();
      }
      if (playMusicThread != null && playMusicThread.isAlive()) {
        playMusicThread.interrupt();
      }
    }
    stop();
  }

  public void setPausePosition(int pausePosition) {
    this.pausePosition = pausePosition;
  }

  public void play() {
    // Only one play thread runs at a time; calls made while one is alive do nothing.
    if (playMusicThread == null || !playMusicThread.isAlive()) {
      MusicPlayThread playMusicRunnable = new MusicPlayThread(this, this);
      playMusicThread = new Thread(playMusicRunnable, MusicPlayThread.getThreadName());
      playMusicThread.start();
    }
  }

  public void setLooping(boolean looping) {
    this.looping = looping;
    if (mediaPlayer != null) {
      mediaPlayer.setLooping(looping);
    }
  }

  public void setVolume(float level) {
    this.level = level;
    // exp(6.908) is about 1000, so level 1 maps to full volume
    final float VOLUME_EXPONENT = 6.908f;

    // Exponential mapping: level 1 gives about 1.0, level 0.5 gives exp(3.454)/1000 ≈ 0.032, and
    // level 0 gives 0.001 rather than silence. The level is stored even if the player rejects the
    // call.
    float mappedVol = (float) (Math.exp(VOLUME_EXPONENT * level)) / 1000f;

    try {
      mediaPlayer.setVolume(mappedVol, mappedVol);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  public float getVolume() {
    return level;
  }

  public void fadeToVolume(float volume, float fadeTime) {
    killFadingThread();
    FadeVolumeRunnable fadeVolumeRunnable = new FadeVolumeRunnable(this, this, volume);
    fadeVolumeRunnable.setSpeed(fadeTime);
    fadeVolumeThread = new Thread(fadeVolumeRunnable, FadeVolumeRunnable.getThreadName());
    fadeVolumeThread.start();
  }

  private void killFadingThread() {
    if (fadeVolumeThread != null && fadeVolumeThread.isAlive()) {
      fadeVolumeThread.interrupt();
    }
  }

  public void stop(float fadeTime) {
    killFadingThread();

    // Fades out only when the player is prepared, fadeTime is below 100 and no fade-out is already
    // running; for example stop() passes 1 and fades, while stop(200) stops and releases at once.
    if (isPrepared && fadeTime < 100 && !isStopped() 
        && (stopWithFadeThread == null || !stopWithFadeThread.isAlive())) {
      MusicFadeOutThread musicFadeOutThread = new MusicFadeOutThread(this, this);
      musicFadeOutThread.setFadeRate(fadeTime);
      stopWithFadeThread = new Thread(musicFadeOutThread, MusicFadeOutThread.getThreadName());
      stopWithFadeThread.start();
    } else {
      synchronized(objLock)
      {
        if (isPrepared) {
          mediaPlayer.stop();
        }
        dispose();
      }
    }
  }

  public void stop() {
    stop(1f);
  }

  public float getDefaultVolume() {
    return defaultLevel;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // A finished track counts as stopped, so isPlaying and isStopped report it that way.
    synchronized (objLock) {
      isPrepared = false;
      objLock.notifyAll();
    }
  }
}
