/*
 * Once the MediaPlayer is prepared, applies the music's looping flag, then sets the static
 * prepared flag under objLock and wakes every waiter, such as a FadeVolumeRunnable.
 */
package com.cyverel.android.games.framework.impl;

import android.media.MediaPlayer;

final class MusicPreparedListener
  implements MediaPlayer.OnPreparedListener
{
  final AndroidMusic music;
  
  MusicPreparedListener(AndroidMusic music)
  {
    this.music = music;
  }
  
  @Override
  public final void onPrepared(MediaPlayer player)
  {
    player.setLooping(this.music.looping);
    synchronized (AndroidMusic.objLock)
    {
      AndroidMusic.isPrepared = true;
      AndroidMusic.objLock.notifyAll();
    }
  }
}
