/*
 * Streams 16-bit PCM bytes from a ByteSlice into an AudioTrack on its own thread, scaling samples
 * by volume and playing at a sample rate adjusted by speed. Other threads steer it through play,
 * pause and stop, which set the atomic state under lock and notify the playback loop; run() checks
 * that state after each buffer write. A pause releases the track and blocks until notified, then
 * reopens it. Stopping or an interrupted pause releases the track and stream and sets FINISHED,
 * which AudioPlayerPool polls to prune players.
 */
package com.cyverel.android.games.framework.impl;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public final class AudioPlayer implements Runnable {

  private AndroidSound sound;

  private ByteSlice source;

  /**
   * Starts STOPPED, the constructor and run() move it to INITIALIZING, and run() moves it to
   * PLAYING; release() is the only place that sets FINISHED.
   */
  private AtomicReference<PlaybackState> state =
      new AtomicReference<PlaybackState>(PlaybackState.STOPPED);

  private ByteArrayInputStream stream;
  private byte[] buffer;
  private AudioTrack track;
  int channelConfig;
  int sampleRate;
  private boolean looping = false;
  private float volume;
  private float speed;
  private final String logTag = "AudioPlayer";

  /**
   * Guards state changes and is also the monitor that run() waits on while paused; each setter's
   * notifyAll is what wakes it.
   */
  private Object lock = new Object();

  public AudioPlayer(ByteSlice source) {
    this.source = source;
    channelConfig = source.getOffset();
    sampleRate = source.getLength();
    state.set(PlaybackState.INITIALIZING);
  }

  public final boolean isLooping() {
    return looping;
  }

  public final synchronized void setLooping(boolean looping) {
    this.looping = looping;
  }

  public final AndroidSound getSound() {
    return sound;
  }

  public final void setSound(AndroidSound sound) {
    this.sound = sound;
  }

  // State
  public final void pause() {
    synchronized (lock) {
      state.set(PlaybackState.PAUSED);
      lock.notifyAll();
    }
  }

  public final void play() {
    synchronized (lock) {
      state.set(PlaybackState.PLAYING);
      lock.notifyAll();
    }
  }

  public final void stop() {
    synchronized (lock) {
      state.set(PlaybackState.STOPPED);
      lock.notifyAll();
    }
  }

  public final boolean isPaused() {
    boolean result = false;
    synchronized (lock) {
      result = state.get() == PlaybackState.PAUSED;
    }
    return result;
  }

  public final boolean isPlaying() {
    boolean result = false;
    synchronized (lock) {
      result = state.get() == PlaybackState.PLAYING;
    }
    return result;
  }

  public final boolean isFinished() {
    boolean result = false;
    synchronized (lock) {
      result = state.get() == PlaybackState.FINISHED;
    }
    return result;
  }

  public final void setVolume(float volume) {
    this.volume = volume;
  }

  /**
   * Clamps to the range 0.5 to 2, for example 3 becomes 2 and 0.1 becomes 0.5; openTrack
   * multiplies the sample rate by this value, so 2 plays twice as fast.
   */
  public final void setSpeed(float speed) {
    if (speed > 2) {
      this.speed = 2;
    } else if (speed < .5f) {
      this.speed = .5f;
    } else {
      this.speed = speed;
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void run() {
    stream = source.getInputStream();
    Thread.currentThread().setName("AudioPlayerThread");
    // Audio priority keeps the scheduler from starving this thread while it feeds the track.
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

    synchronized (lock) {
      state.set(PlaybackState.INITIALIZING);
    }

    openTrack();

    int bytesRead;
    do {
      // remember the start of the data so it can be replayed when looping
      stream.mark(999999999);
      synchronized (lock) {
        state.set(PlaybackState.PLAYING);
        // Starting at -1 means a read that throws ends the inner loop instead of repeating
        // forever.
        bytesRead = -1;
      }

      do {
        try {
          bytesRead = stream.read(buffer);
          // Each byte pair is read as a little-endian signed 16-bit sample and scaled, for example
          // bytes 0x00,0x40 give 16384, which becomes 8192 at volume 0.5 and is written back as
          // 0x00,0x20.
          if (volume != 1) {
            float vol = volume;
            byte[] bytes = buffer;
            for (int i = 0; i < bytes.length; i += 2) {
              short w = (short) ((bytes[i] & 0xFF) | (bytes[i + 1] & 0xFF) << 8);
              w = (short) (w * vol);
              bytes[i] = (byte) w;
              bytes[i + 1] = (byte) (w >> 8);
            }
          }

          // write to AudioTrack
          track.write(buffer, 0, bytesRead);
          synchronized (lock) {
            // While paused the track is released so it holds no audio output, and it is reopened
            // on wake with the current speed; the loop rechecks because a wake may bring another
            // pause.
            while (state.get() == PlaybackState.PAUSED) {
              releaseTrack();
              try {
                lock.wait();
              } catch (InterruptedException e) {
                Log.w(logTag, "Pause sleep interrupted. terminating.");
                release();
                return;
              }
              openTrack();
            }
            // A stop ends the thread after the buffer just written, without finishing the data.
            if (state.get() == PlaybackState.STOPPED) {
              release();
              return;
            }
          }

        } catch (IOException e) {
          Log.w(logTag, "Unable to play. IO exception!");
        } catch (IllegalStateException e) {
          Log.w(logTag, "Unable to play. Illegal State exception!");
        }
      } while (bytesRead != -1);

      // Rewinds to the mark set at the start of the pass so a looping sound replays from the
      // beginning.
      stream.reset();
    } while (looping && !Thread.currentThread().isInterrupted());

    release();
  }

  /**
   * Frees the track and the in-memory stream, then sets FINISHED so the pool can drop this player.
   */
  private void release() {

    releaseTrack();
    try {
      stream.close();
    } catch (IOException e) {
      Log.w(logTag, "Can't close in memory bytestream", e);
    }
    state.set(PlaybackState.FINISHED);
  }

  /**
   * Derives the playback rate from speed, for example 22050 Hz at speed 1.5 gives 33075 Hz, and
   * sizes the read buffer to the track's minimum buffer, reallocating only when that size changes.
   */
  private void openTrack() {
    int rate = (int) (sampleRate * speed);
    int bufferSizeInBytes =
        AudioTrack.getMinBufferSize(rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

    int streamType = AudioManager.STREAM_MUSIC;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    int mode = AudioTrack.MODE_STREAM;
    track =
        new AudioTrack(streamType, rate, channelConfig, audioFormat, bufferSizeInBytes, mode);

    try {
      track.play();
    } catch (IllegalStateException e) {
      Log.e(logTag, "Illegal state exception cannot start.");
      // Setting the interrupt flag lets run() stop looping after the current pass.
      Thread.currentThread().interrupt();
    }

    if (buffer == null || buffer.length != bufferSizeInBytes) {
      buffer = new byte[bufferSizeInBytes];
    }
  }

  private void releaseTrack() {
    if (track != null) {
      try {
        Log.d(logTag, "Disposing track");
        track.stop();
        track.release();
      } catch (IllegalStateException e) {
        Log.e(logTag, "Unable to stop, illegal state exception", e);
      }
      // Nulling the track makes a second call a no-op, since release() may follow a pause that
      // already released it.
      track = null;
    }
  }
}
