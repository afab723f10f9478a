package com.cyverel.android.games.framework.impl;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.cyverel.android.games.framework.Audio;
import com.cyverel.android.games.framework.FileIO;
import com.cyverel.android.games.framework.Game;
import com.cyverel.android.games.framework.GlIds;
import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.MainIds;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.Screen;
import com.cyverel.android.games.framework.gl.ShaderProgram;
import com.cyverel.android.games.framework.gl.Texture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES 2 counterpart of AndroidGame: the Activity owns the GL view, the file, audio and
 * input subsystems and the current screen, and is the view's renderer. Screens are built, updated,
 * presented and resumed on the GL thread; the Activity lifecycle is forwarded to them.
 */
public abstract class GLGame extends Activity implements Game, GLSurfaceView.Renderer {
  private static final String TAG = "GLGame";

  /**
   * The GL view of the current game. Camera2D reads its size when built.
   */
  public static GLSurfaceView glView;

  /**
   * The program last passed to setProgram.
   */
  public ShaderProgram shaderProgram;

  GLViewHolder glGraphics;
  ResourceManager assetsStore;
  FileIO fileIO;
  AndroidAudio audio;
  AndroidInput input;
  BaseScreen screen;
  Handler hideUiHandler;
  Runnable hideUiRunnable;

  /**
   * Initialized until the first surface is created, then Running, Paused while the Activity is
   * paused, Idle once resumed until the GL thread has resumed the screen, Finished once it is
   * finishing. Guarded by stateLock, as the GL thread reads it.
   */
  GameState state = GameState.Initialized;
  FocusState focus = FocusState.Unknown;
  final Object stateLock = new Object();
  long startTime = System.nanoTime();

  int displayWidth;
  int displayHeight;

  /**
   * One offscreen framebuffer and its colour texture, rebuilt in onSurfaceChanged. The texture is
   * kept out of the ResourceManager, which could not reload it from a file.
   */
  final int[] framebuffers = new int[1];
  final int[] framebufferTextureIds = new int[1];
  Texture[] framebufferTextures = new Texture[1];

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(MainIds.main);
    glView = (GLSurfaceView) findViewById(GlIds.glSurfaceViewMain);
    glView.setEGLContextClientVersion(2);
    glView.setRenderer(this);
    glGraphics = new GLViewHolder(glView);
    fileIO = new AssetFileIO(getAssets());
    audio = new AndroidAudio(this);
    // Scale 1: Camera2D maps raw view pixels to the world itself.
    input = new AndroidInput(this, glView, 1f, 1f);
    assetsStore = ResourceManager.getInstance();
    assetsStore.init("assets.xml", this);

    hideUiHandler = new Handler();
    hideUiRunnable = new ImmersiveModeRunnable(this);
    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new HideUiVisibilityListener(this));
    glView.setOnSystemUiVisibilityChangeListener(new ImmersiveVisibilityListener(this, glView));
  }

  @Override
  public void onResume() {
    super.onResume();
    synchronized (stateLock) {
      if (state == GameState.Paused) {
        state = GameState.Idle;
      }
    }
    glView.onResume();
    audio.resume();
    input.accelerometer.register();
    hideUiHandler.post(hideUiRunnable);
  }

  /**
   * The GL thread is stopped first, so the screen is paused while nothing draws it. A finishing
   * game also disposes its screen and the cached assets.
   */
  @Override
  public void onPause() {
    super.onPause();
    glView.onPause();
    synchronized (stateLock) {
      state = isFinishing() ? GameState.Finished : GameState.Paused;
      if (screen != null) {
        screen.pause();
        if (isFinishing()) {
          screen.dispose();
        }
      }
    }
    audio.pause();
    input.unregisterAccelerometer();
    hideUiHandler.removeCallbacks(hideUiRunnable);
    if (isFinishing()) {
      assetsStore.dispose();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    focus = hasFocus ? FocusState.Focused : FocusState.Unfocused;
    if (focus == FocusState.Focused) {
      hideUiHandler.post(hideUiRunnable);
    }
  }

  /**
   * Screens read the back key from the input's key events, so the Activity does not finish on it.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * On the first surface the start screen is built; a later surface has a new context, so the GL
   * assets are loaded again. Either way the screen is resumed here, on the GL thread.
   */
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    glGraphics.gl = gl;
    GLES20.glEnable(GLES20.GL_BLEND);
    displayWidth = glView.getWidth();
    displayHeight = glView.getHeight();
    synchronized (stateLock) {
      if (screen == null) {
        screen = getStartScreen();
      } else {
        // Binding keeps the framebuffer texture's name, so the Texture handed out stays valid.
        if (framebufferTextures[0] != null) {
          framebufferTextures[0].bind();
        }
        new LoadAssetsRunnable(this).run();
      }
      screen.resume();
      state = GameState.Running;
    }
    startTime = System.nanoTime();
  }

  /**
   * Keeps the display size and (re)builds the offscreen framebuffer at that size. A Texture of the
   * same size is kept, so screens holding it go on working.
   */
  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    displayWidth = width;
    displayHeight = height;
    Texture texture = framebufferTextures[0];
    if (texture == null || texture.getWidth() != width || texture.getHeight() != height) {
      if (texture != null) {
        GLES20.glDeleteTextures(1, framebufferTextureIds, 0);
      }
      GLES20.glGenTextures(1, framebufferTextureIds, 0);
      framebufferTextures[0] = new Texture(this, framebufferTextureIds[0], width, height);
    }
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebufferTextureIds[0]);
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
        GLES20.GL_UNSIGNED_BYTE, null);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    // Deleting a name the new context does not know is ignored.
    GLES20.glDeleteFramebuffers(1, framebuffers, 0);
    GLES20.glGenFramebuffers(1, framebuffers, 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
        GLES20.GL_TEXTURE_2D, framebufferTextureIds[0], 0);
    if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
      Log.e(TAG, "Offscreen framebuffer incomplete");
    }
    setDefaultFramebuffer();
    checkGlError("onSurfaceChanged");
  }

  /**
   * One frame: update and present the screen with the seconds since the last frame, hand pending
   * texture uploads to GL and let the sound worker run one pass.
   */
  @Override
  public void onDrawFrame(GL10 gl) {
    synchronized (stateLock) {
      // A context kept over a pause brings no new surface, so the screen is resumed here.
      if (state == GameState.Idle) {
        screen.resume();
        state = GameState.Running;
        startTime = System.nanoTime();
      }
      if (state != GameState.Running) {
        return;
      }
    }
    float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
    startTime = System.nanoTime();
    screen.update(deltaTime);
    screen.present();
    assetsStore.uploadPending();
    audio.process();
  }

  /**
   * Leaves the current screen for the given one: the old one is disposed, the new one resumed.
   */
  public void setScreen(BaseScreen screen) {
    this.screen.dispose();
    screen.resume();
    this.screen = screen;
  }

  public BaseScreen getScreen() {
    return screen;
  }

  @Override
  public Screen getGraphics2() {
    return screen;
  }

  /**
   * The first screen, built on the GL thread when the first surface is created.
   */
  public abstract BaseScreen getStartScreen();

  public GLViewHolder getGLGraphics() {
    return glGraphics;
  }

  /**
   * Logs every pending GL error. It does not throw, so a stale error cannot break loading.
   */
  public void checkGlError(String op) {
    int error;
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      Log.e(TAG, op + ": glError " + error);
    }
  }

  public void setProgram(ShaderProgram program) {
    GLES20.glUseProgram(program.getId());
    shaderProgram = program;
  }

  public ShaderProgram getProgram() {
    return shaderProgram;
  }

  /**
   * The colour texture of offscreen framebuffer i, or null before the first surface.
   */
  public Texture getFramebufferTexture(int i) {
    return framebufferTextures[i];
  }

  public void setFramebuffer(int i) {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
  }

  public void setDefaultFramebuffer() {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
  }

  public int getDisplayWidth() {
    return displayWidth;
  }

  public int getDisplayHeight() {
    return displayHeight;
  }

  public ResourceManager getAssetsStore() {
    return assetsStore;
  }

  public Input getInput() {
    return input;
  }

  @Override
  public FileIO getFileIO() {
    return fileIO;
  }

  @Override
  public Audio getAudio() {
    return audio;
  }
}
