/*
 * Reacts to system UI visibility changes: whenever the low-profile flag is cleared, it posts the
 * game's hideUiRunnable on its hideUiHandler with a 3000 ms delay.
 */
package com.cyverel.android.games.framework.impl;

import android.view.View;

final class HideUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
  final GLGame game;

  HideUiVisibilityListener(GLGame game) {
    super();
    this.game = game;
  }

  @Override
  public final void onSystemUiVisibilityChange(int flags) {
    if ((flags & View.SYSTEM_UI_FLAG_LOW_PROFILE) != View.SYSTEM_UI_FLAG_LOW_PROFILE) {
      game.hideUiHandler.postDelayed(game.hideUiRunnable, 3000);
    }
  }
}
