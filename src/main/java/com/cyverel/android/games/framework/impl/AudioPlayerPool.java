/*
 * Starts each sound on its own AudioPlayer thread and keeps the players and threads in maps keyed
 * by an increasing id, all under one lock. play returns that id, or -1 when there is nothing to
 * play. isPlaying asks whether any player of a given sound is currently PLAYING, and
 * removeFinished drops entries whose player has reached FINISHED.
 */
package com.cyverel.android.games.framework.impl;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

public final class AudioPlayerPool {
  private final String tag = "AudioPlayerPool";

  int nextId = 0;

  Object lock = new Object();

  SparseArray<AudioPlayer> players = new SparseArray<AudioPlayer>();
  SparseArray<Thread> threads = new SparseArray<Thread>();
  SparseIntArray finishedIds = new SparseIntArray();

  public AudioPlayerPool() {
    nextId = 0;
  }

  public final int play(AndroidSound sound, boolean isLooping, float volume, float speed) {
    int id;
    synchronized (lock) {
      if (sound == null || sound.getStreamData() == null) {
        Log.w(tag, "Null sound or data, can't play");
        return -1;
      }
      // Pre-increment makes the first id 1, so a valid id never equals the -1 failure value.
      id = ++nextId;
    }

    // The player is configured and stored before its thread starts, so run() sees these settings
    // from its first buffer.
    AudioPlayer player = new AudioPlayer(sound.getStreamData());
    player.setLooping(isLooping);
    player.setVolume(volume);
    player.setSpeed(speed);
    player.setSound(sound);

    Thread thread = new Thread(player);

    synchronized (lock) {
      players.put(id, player);
      threads.put(id, thread);
    }

    thread.start();
    return id;
  }

  public final boolean isPlaying(AndroidSound snd) {
    synchronized (lock) {
      boolean result = false;
      int len = players.size();
      for (int i = 0; i < len; i++) {
        AudioPlayer player = players.valueAt(i);
        // Sounds are matched by reference, not by content.
        if (player != null && player.isPlaying() && player.getSound() == snd) {
          result = true;
          break;
        }
      }
      return result;
    }
  }

  public final void removeFinished() {
    synchronized (lock) {
      int len = players.size();
      for (int i = 0; i < len; i++) {
        AudioPlayer player = players.valueAt(i);
        if (player != null && player.isFinished()) {
          // Ids are collected first and removed in a second loop, because removing while walking
          // by index would shift the remaining entries.
          finishedIds.put(i, players.keyAt(i));
        }
      }

      len = finishedIds.size();
      for (int i = 0; i < len; i++) {
        int key = finishedIds.valueAt(i);
        players.remove(key);
        threads.remove(key);
      }
    }
  }
}
