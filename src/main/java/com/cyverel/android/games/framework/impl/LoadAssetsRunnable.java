package com.cyverel.android.games.framework.impl;

/**
 * Wraps game.assetsStore.reloadAll() so asset loading can run as a Runnable.
 */
final class LoadAssetsRunnable implements Runnable {
  final GLGame game;

  LoadAssetsRunnable(GLGame activity) {
    this.game = activity;
  }

  @Override
  public final void run() {
    game.assetsStore.reloadAll();
  }
}
