/*
 * Fades a music volume toward targetVolume on its own thread, at speed volume units per second.
 * The direction is fixed once from the current volume. The loop then waits until the shared
 * prepared flag is set, steps music.level by elapsed seconds times speed about every 16 ms, pushes
 * the level to sound, and clamps to the target once it crosses it. An interrupt ends the fade
 * early.
 */
package com.cyverel.android.games.framework.impl;

import android.util.Log;

final class FadeVolumeRunnable
  implements Runnable
{
  final AndroidMusic music;
  long startTime = 0L;
  private float speed = 1.0F;
  float targetVolume = 1.0F;
  boolean decreasing = false;
  boolean increasing = false;
  String TAG = "FadeVolumeRunnable";
  /**
   * The volume is read from and written to this object, while the running level is kept in
   * music.level.
   */
  private AndroidMusic sound;
  
  public FadeVolumeRunnable(AndroidMusic androidMusic, AndroidMusic sound2, float targetVolume2)
  {
    this.music = androidMusic;
    this.sound = sound2;
    this.targetVolume = targetVolume2;
  }
  
  public final void setSpeed(float paramFloat)
  {
    this.speed = paramFloat;
  }
  
  public static String getThreadName()
  {
    return "FadeVolumeThread";
  }
  
  @Override
  public final void run()
  {
    this.startTime = System.nanoTime();
    this.decreasing = false;
    this.increasing = false;
    if (this.targetVolume < this.sound.getVolume())
    {
      Log.d(this.TAG, "decreasing volume at speed " + String.valueOf(this.speed));
      this.decreasing = true;
    }
    else
    {
      if (!(this.targetVolume > this.sound.getVolume()))
      {
        Log.d(this.TAG, "volume already set, nothing to do");
        return;
      }
      Log.d(this.TAG, "increasing volume at speed " + String.valueOf(this.speed));
      this.increasing = true;
    }
    // Wait until the media player has been prepared.
    synchronized (AndroidMusic.objLock)
    {
      while (!AndroidMusic.isPrepared)
      {
        try
        {
          Log.d(this.TAG, "waiting");
          AndroidMusic.objLock.wait();
        }
        catch (InterruptedException localInterruptedException1)
        {
          // If interrupted while waiting, the run returns without touching the volume.
          return;
        }
      }
    }
    while ((this.music.level != this.targetVolume) && (!Thread.currentThread().isInterrupted()))
    {
      // Time since the previous step; startTime is reset after each step, so each change covers
      // one step only. Example: a speed of 0.5 and 16 ms elapsed move the level by 0.008.
      long l = System.nanoTime() - this.startTime;
      if (this.decreasing)
      {
        AndroidMusic localAndroidMusic = this.music;
        localAndroidMusic.level = ((float)(localAndroidMusic.level - l / 1000000000.0D * this.speed));
      }
      else if (this.increasing)
      {
        AndroidMusic localAndroidMusic = this.music;
        localAndroidMusic.level = ((float)(localAndroidMusic.level + l / 1000000000.0D * this.speed));
      }
      synchronized (AndroidMusic.objLock)
      {
        if ((AndroidMusic.isPrepared) && (this.music.level != this.targetVolume)) {
          this.sound.setVolume(this.music.level);
        }
        // Example: decreasing from 0.30 by a step of 0.08 gives 0.22, which passes a target of
        // 0.25, so the volume is set to exactly 0.25 and the loop ends.
        if ((this.decreasing) && (this.music.level <= this.targetVolume))
        {
          this.sound.setVolume(this.targetVolume);
          break;
        }
        if ((this.increasing) && (this.music.level >= this.targetVolume))
        {
          this.sound.setVolume(this.targetVolume);
          break;
        }
      }
      this.startTime = System.nanoTime();
      try
      {
        if (this.music.level != this.targetVolume) {
          Thread.sleep(16L);
        }
      }
      catch (InterruptedException localInterruptedException2)
      {
        Log.d(this.TAG, "interrupted sleep");
        break;
      }
    }
    Log.d(this.TAG, "volume transition completed.");
  }
}
