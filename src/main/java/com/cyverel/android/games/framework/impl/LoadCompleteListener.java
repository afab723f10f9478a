/*
 * Logs a warning with the sample id and status whenever the SoundPool reports a nonzero status for
 * a finished load; loads with status 0 are ignored.
 */
package com.cyverel.android.games.framework.impl;

import android.media.SoundPool;
import android.util.Log;

final class LoadCompleteListener
  implements SoundPool.OnLoadCompleteListener
{
  final AndroidAudio activity;
  
  LoadCompleteListener(AndroidAudio act)
  {
    this.activity = act;
  }
  
  @Override
  public final void onLoadComplete(SoundPool paramSoundPool, int paramInt1, int paramInt2)
  {
    if (paramInt2 != 0) {
      Log.w(this.activity.TAG, "Unable to decode sample  " + String.valueOf(paramInt1) + " " + String.valueOf(paramInt2));
    }
  }
}
