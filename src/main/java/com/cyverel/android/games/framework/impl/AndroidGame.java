/*
 * Boots a full-screen game Activity: onCreate sizes a fixed RGB_565 frame buffer to the current
 * orientation, builds the render view, pixmap canvas, asset file access, audio and input around
 * it, then asks the subclass for its first screen. onResume and onPause keep a full wake lock, the
 * current screen and the render view in step with the Activity lifecycle. The screen is disposed
 * only when the Activity is finishing.
 */
package com.cyverel.android.games.framework.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Window;
import android.view.WindowManager;

import com.cyverel.android.games.framework.Audio;
import com.cyverel.android.games.framework.FileIO;
import com.cyverel.android.games.framework.Game;
import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.Marker;
import com.cyverel.android.games.framework.Screen;

/**
 * The AndroidGame class integrates all the input, graphics, audio, and file
 * input/output functions. The main Activity for the graphics loop will extend
 * from this.
 */
public abstract class AndroidGame extends Activity implements Game {
  GameSurfaceView renderView;
  Marker graphics;
  Audio audio;
  Input input;
  FileIO fileIO;
  Screen screen;
  WakeLock wakeLock;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both window calls have to come before setContentView, which happens further down.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    int width = isLandscape ? 480 : 320;
    int height = isLandscape == true ? 320 : 480;
    Bitmap frameBuffer = Bitmap.createBitmap(width, height, Config.RGB_565);

    // Ratio of frame-buffer pixels to display pixels, handed to the input; for example an 800x480
    // landscape display gives 480/800 = 0.6 and 320/480 ≈ 0.667.
    float scaleX = (float) width / getWindowManager().getDefaultDisplay().getWidth();
    float scaleY = (float) height / getWindowManager().getDefaultDisplay().getHeight();

    renderView = new GameSurfaceView(this, frameBuffer);
    graphics = new AndroidPixmapCanvas(getAssets(), frameBuffer);
    fileIO = new AssetFileIO(getAssets());
    audio = new AndroidAudio(this);
    input = new AndroidInput(this, renderView, scaleX, scaleY);
    // Runs only after the view, canvas, file access, audio and input fields are assigned.
    screen = getStartScreen();
    setContentView(renderView);

    PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "GLGame");
  }
  
  @Override
  public void onResume() {
    super.onResume();
    wakeLock.acquire();
    screen.resume();
    renderView.resume();
  }
  
  @Override
  public void onPause() {
    super.onPause();
    wakeLock.release();
    renderView.pause();
    screen.pause();
    
    // A pause that does not end the Activity keeps the screen alive for the next onResume.
    if(isFinishing())
        screen.dispose();
  }
  
  public final Screen getScreen() {
    return screen;
  }

  /**
   * The first screen, built in onCreate.
   */
  public abstract Screen getStartScreen();
}
