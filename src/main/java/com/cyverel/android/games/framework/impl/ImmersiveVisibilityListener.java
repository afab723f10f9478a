/*
 * Keeps the stored view in sticky immersive full-screen mode by reapplying the layout-stable,
 * hide-navigation, immersive-sticky and full-screen flags whenever a visibility change arrives
 * with the full-screen flag cleared.
 */
package com.cyverel.android.games.framework.impl;

import android.view.View;

final class ImmersiveVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
  final GLGame game;

  private final View view;

  ImmersiveVisibilityListener(GLGame game, View view) {
    super();
    this.game = game;
    this.view = view;
  }

  @Override
  public final void onSystemUiVisibilityChange(int flags) {
    // Only the full-screen bit is tested, so a change that leaves it set is ignored.
    if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
      // HACK: reset the system visibility if we lose control.
      this.view.setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
  }
}
