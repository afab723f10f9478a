/*
 * Lifecycle states of the game, covering surface creation, running, pausing, finishing and idling.
 */
package com.cyverel.android.games.framework.impl;

enum GameState {
  Initialized, SurfaceCreated, Running, Paused, Finished, Idle
}
