/*
 * Pooled record of one queued play, filled by AndroidAudio.enqueuePlay and read by SoundWorker,
 * which also stamps startTime.
 */
package com.cyverel.android.games.framework.impl;

final class PlayRequest
{
  final AndroidAudio audio;
  AndroidSound sound;
  SoundHandle handle;
  float startVolume;
  float endVolume;
  int loops;
  boolean looping;
  long startTime;
  float rate;
  
  public PlayRequest(AndroidAudio audio)
  {
    this.audio = audio;
    this.handle = null;
  }
}
