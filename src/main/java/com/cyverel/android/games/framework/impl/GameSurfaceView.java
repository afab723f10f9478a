/*
 * Runs a render loop on its own thread. Each pass updates and presents the current screen with the
 * seconds since the previous pass, then draws the frame bitmap scaled to the surface's clip
 * bounds. resume() starts a fresh thread, and pause() clears running and blocks until that thread
 * has ended.
 */
package com.cyverel.android.games.framework.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class GameSurfaceView extends SurfaceView
  implements Runnable
{
  AndroidGame game;
  Bitmap frame;
  SurfaceHolder holder;
  Thread thread = null;
  volatile boolean running = false;
  
  public GameSurfaceView(AndroidGame paramAndroidGame, Bitmap paramBitmap)
  {
    super(paramAndroidGame);
    this.game = paramAndroidGame;
    this.frame = paramBitmap;
    this.holder = getHolder();
  }
  
  public final void resume()
  {
    this.running = true;
    this.thread = new Thread(this);
    this.thread.start();
  }
  
  @Override
  public final void run()
  {
    Rect localRect = new Rect();
    long l1 = System.nanoTime();
    while (this.running)
    {
      if (!this.holder.getSurface().isValid()) {
        // While the surface is invalid, the loop rechecks without moving l1, so the first delta
        // afterwards includes the wait.
        continue;
      }
      // Example: 16,000,000 ns elapsed gives 0.016 seconds.
      float f = (float)(System.nanoTime() - l1) / 1.0E+09F;
      l1 = System.nanoTime();
      this.game.getScreen().update(f);
      this.game.getScreen().present();
      Canvas localCanvas = this.holder.lockCanvas();
      localCanvas.getClipBounds(localRect);
      localCanvas.drawBitmap(this.frame, null, localRect, null);
      this.holder.unlockCanvasAndPost(localCanvas);
    }
  }
  
  public final void pause()
  {
    this.running = false;
    for (;;)
    {
      try
      {
        // The join is retried after each interrupt, so pause returns only once the thread has
        // finished.
        this.thread.join();
        return;
      }
      catch (InterruptedException localInterruptedException) {}
    }
  }
}
