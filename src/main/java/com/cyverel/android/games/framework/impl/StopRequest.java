/*
 * Pooled stop order; enqueueStop sets handle and clears sound, and SoundWorker reads only handle.
 */
package com.cyverel.android.games.framework.impl;

final class StopRequest
{
  final AndroidAudio audio;
  AndroidSound sound;
  SoundHandle handle;
  
  public StopRequest(AndroidAudio audio)
  {
    this.audio = audio;
    this.handle = null;
  }
}
