/*
 * Supplies new PlayRequest objects, each tied to one AndroidAudio, to the Pool that AndroidAudio
 * creates for play requests.
 */
package com.cyverel.android.games.framework.impl;

import com.cyverel.android.games.framework.ObjectFactory;

final class PlayRequestFactory
  implements ObjectFactory
{
  final AndroidAudio audio;
  
  @Override
  public final Object createObject()
  {
    return new PlayRequest(this.audio);
  }
  
  PlayRequestFactory(AndroidAudio audio)
  {
    this.audio = audio;
  }
}
