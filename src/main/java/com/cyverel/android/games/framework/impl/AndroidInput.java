/*
 * Bundles the input sources of one view (accelerometer, keys, touch, and a gravity sensor built on
 * the accelerometer) and answers queries by delegating to them. Platform API levels below 5 get a
 * SingleTouchHandler and later ones a MultiTouchHandler, both given the view's scale factors.
 */
package com.cyverel.android.games.framework.impl;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.KeyEvent2;
import com.cyverel.android.games.framework.TouchEvent;

import java.util.List;

public final class AndroidInput
  implements Input
{
  public AccelerometerHandler accelerometer;
  public KeyHandler keyHandler;
  public TouchHandler touchHandler;
  private GravitySensor gravitySensor;
  
  public AndroidInput(Context context, View view, float scaleX, float scaleY)
  {
    this.accelerometer = new AccelerometerHandler(context);
    this.keyHandler = new KeyHandler(view);
    if (Build.VERSION.SDK_INT < 5) {
      this.touchHandler = new SingleTouchHandler(view, scaleX, scaleY);
    } else {
      this.touchHandler = new MultiTouchHandler(view, scaleX, scaleY);
    }
    this.gravitySensor = new GravitySensor(this.accelerometer, context);
  }
  
  @Override
  public final boolean isKeyPressed(int paramInt)
  {
    // KeyHandler records only codes 1 to 126.
    return paramInt > 0 && paramInt < 127 && this.keyHandler.pressed[paramInt];
  }
  
  @Override
  public final boolean isTouchDown(int pointer)
  {
    return this.touchHandler.isTouched(pointer);
  }
  
  @Override
  public final GravitySensor getGravitySensor()
  {
    return this.gravitySensor;
  }
  
  @Override
  public final List<TouchEvent> getTouchEvents()
  {
    return this.touchHandler.getTouchEvents();
  }
  
  @Override
  public final List<KeyEvent2> getKeyEvents()
  {
    return this.keyHandler.flushEvents();
  }
  
  public final void unregisterAccelerometer()
  {
    // Locking the handler object serializes the unregister with any other code synchronized on
    // that handler.
    synchronized (this.accelerometer)
    {
      this.accelerometer.unregister();
    }
  }
}
