/*
 * Puts the game window's decor view into low-profile mode, which dims the system bars, after first
 * setting it visible; any exception from these calls is caught and ignored.
 */
package com.cyverel.android.games.framework.impl;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

final class ImmersiveModeRunnable implements Runnable {
  final GLGame game;

  ImmersiveModeRunnable(GLGame game) {
    super();
    this.game = game;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public final void run() {
    try {
      game.getWindow().getDecorView();
      game.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      game.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    } catch (Exception e) {
      // optional
    }
  }
}
