/*
 * Playback states of an AudioPlayer, where FINISHED marks a released player.
 */
package com.cyverel.android.games.framework.impl;

enum PlaybackState {
  INITIALIZING, STOPPED, PLAYING, PAUSED, FINISHED
}
