/*
 * Supplies new StopRequest objects, each tied to one AndroidAudio, to the Pool that AndroidAudio
 * creates for stop requests.
 */
package com.cyverel.android.games.framework.impl;

import com.cyverel.android.games.framework.ObjectFactory;

final class StopRequestFactory
  implements ObjectFactory
{
  final AndroidAudio audio;
  
  StopRequestFactory(AndroidAudio audio)
  {
    this.audio = audio;
  }
  
  @Override
  public final Object createObject()
  {
    return new StopRequest(this.audio);
  }
}
