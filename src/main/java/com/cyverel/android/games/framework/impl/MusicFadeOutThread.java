/*
 * Fades music out on its own thread by lowering music.level in step with elapsed time, pushing
 * each new level to the player, then stopping the player and restoring the level it started from.
 */
package com.cyverel.android.games.framework.impl;

import android.util.Log;

final class MusicFadeOutThread implements Runnable {

  final AndroidMusic music;
  long lastTime;
  private float fadeRate;
  private float startLevel;
  String tag = "StopFadeThread";

  private AndroidMusic player;

  public MusicFadeOutThread(AndroidMusic music, AndroidMusic player) {
    super();
    this.music = music;
    lastTime = 0;
    fadeRate = 1;
    startLevel = music.defaultLevel;
    this.player = player;
  }

  public final void setFadeRate(float rate) {
    fadeRate = rate;
  }

  public static String getThreadName() {
    return "StopWithFadeThread";
  }

  @Override
  public final void run() {
    lastTime = System.nanoTime();
    startLevel = music.level;

    Log.d(tag, "fading out " + String.valueOf(fadeRate));
    while (music.level > 0) {
      long elapsed = System.nanoTime() - lastTime;
      // The level falls by fadeRate per second, for example with rate 1 and about 16 ms per step
      // it drops about 0.016 each step and reaches zero in about one second.
      music.level = (float) (music.level - elapsed / 1e9 * fadeRate);

      synchronized (AndroidMusic.objLock) {
        // The last step can overshoot below zero, so a negative level is never sent to the player.
        if (AndroidMusic.isPrepared && music.level >= 0) {
          player.setVolume(music.level);
        }
      }

      lastTime = System.nanoTime();
      try {
        if (music.level > 0) {
          Thread.sleep(16);
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    player.stop(100);

    Log.d(tag, "fade out completed.");

    // Restoring the level here means the next playback starts at the volume that was in effect
    // before the fade.
    music.level = startLevel;
  }
}
