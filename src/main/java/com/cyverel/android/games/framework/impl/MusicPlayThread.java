/*
 * Starts music playback on a background thread, coordinating with other threads through
 * AndroidMusic's static objLock, isPrepared flag and shared mediaPlayer. It first waits until any
 * current playback stops. It then starts the prepared player, or creates one and waits for
 * preparation to be signalled. An interrupt during either wait cancels the start and calls
 * music.stop instead.
 */
package com.cyverel.android.games.framework.impl;

import android.util.Log;

final class MusicPlayThread implements Runnable {

  final AndroidMusic music;
  long startTime;
  String tag = "PlayThread";
  boolean interrupted = false;

  private AndroidMusic source;

  public MusicPlayThread(AndroidMusic music, AndroidMusic source) {
    super();
    this.music = music;
    startTime = 0;
    this.source = source;
  }

  public static String getThreadName() {
    return "PlayMusicThread";
  }

  @Override
  public final void run() {
    interrupted = false;

    synchronized (AndroidMusic.objLock) {
      // wait() releases objLock, so this relies on another thread notifying it once playback
      // stops; the while loop rechecks the condition after each wake.
      while (AndroidMusic.isPrepared && AndroidMusic.mediaPlayer.isPlaying()) {
        // stop first
        try {
          Log.d(tag, "already playing, waiting for stop.");
          AndroidMusic.objLock.wait();
        } catch (InterruptedException e) {
          Log.d(tag, "interrupt!");
          interrupted = true;
        }
      }

      // Not playing anymore: the player is either prepared or not yet prepared
      if (AndroidMusic.isPrepared) {
        if (!interrupted) {
          startPlayback();
        } else {
          music.stop(100f);
        }
      } else {
        // only prepare the player when not interrupted
        if (!interrupted) {
          music.createPlayer();
          Log.d(tag, "unprepared, preparing.");
        }

        // player must be ready
        while (!AndroidMusic.isPrepared && !interrupted) {
          // wait for the prepare to complete
          try {
            Log.d(tag, "waiting to play...");
            AndroidMusic.objLock.wait();
          } catch (InterruptedException e) {
            Log.d(tag, "interrupt!");
            interrupted = true;
          }
        }

        // When no wait ran, a pending interrupt never threw, so the flag is checked here as well.
        if (Thread.currentThread().isInterrupted()) {
          interrupted = true;
        }

        if (!interrupted) {
          startPlayback();
        } else {
          Log.d(tag, "cancel!");
          music.stop(100f);
        }
      }
    }
  }

  private void startPlayback() {
    Log.d(tag, "starting.");
    // A saved position resumes at the current level, for example 12000 seeks to 12 seconds;
    // clearing it makes the next start begin from the top at the default level.
    if (music.pausePosition > 0) {
      AndroidMusic.mediaPlayer.seekTo(music.pausePosition);
      music.pausePosition = 0;
      music.setVolume(music.level);
    } else {
      music.setVolume(music.defaultLevel);
    }
    AndroidMusic.mediaPlayer.start();
  }
}
