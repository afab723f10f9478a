/*
 * Body of the background audio thread. Each pass snapshots the queue sizes, plays the requests
 * present at that moment through the SoundPool or streamManager, and applies every queued stop. It
 * then ramps globalRate toward targetRate and removes finished players. Finally it parks on
 * workerMonitor until AndroidAudio.process() releases it, so one pass runs per release. An
 * interrupt ends the loop, after which the queues are cleared and both pools reclaimed.
 */
package com.cyverel.android.games.framework.impl;

import android.util.Log;

import java.util.concurrent.TimeUnit;

final class SoundWorker
  implements Runnable
{
  final AndroidAudio audio;
  long time = 0L;
  long lastTime = 0L;
  int fps = 16;
  long fadeTime = 0L;
  
  SoundWorker(AndroidAudio audio)
  {
    this.audio = audio;
  }
  
  @Override
  public final void run()
  {
    android.os.Process.setThreadPriority(-16);
    Log.d(this.audio.TAG, "SoundWorker running.");
    while (!Thread.currentThread().isInterrupted())
    {
      synchronized (this.audio.workerLock)
      {
        // Stays true for the whole pass; stopSound refuses to edit the queue while it is set.
        this.audio.audioThreadLate = true;
        this.audio.workerLock.notifyAll();
      }
      int i;
      synchronized (this.audio.playRequests)
      {
        i = this.audio.playRequests.size();
      }
      synchronized (this.audio.playingById)
      {
        this.audio.playingById.size();
      }
      int j;
      synchronized (this.audio.stopRequests)
      {
        j = this.audio.stopRequests.size();
      }
      this.time = TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
      // l is the milliseconds since the end of the previous pass, including the time spent parked.
      long l = this.time - this.lastTime;
      if (i > 0)
      {
        // Only the i requests counted above are handled; requests added during the pass wait for
        // the next one.
        for (int k = 0; k < i; k++)
        {
          PlayRequest localPlayRequest;
          try
          {
            localPlayRequest = (PlayRequest)this.audio.playRequests.get(k);
          }
          catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
          {
            Log.w(this.audio.TAG, "IndexOutOfBoundsException itemToPlay");
            localIndexOutOfBoundsException.printStackTrace();
            break;
          }
          if (localPlayRequest.sound.getStreamData() == null)
          {
            // startVolume and endVolume go in as the left and right volume, and looping becomes a
            // loop count of -1, repeating until stopped, or 0, playing once.
            int i1 = this.audio.soundPool.play(localPlayRequest.sound.getSoundId(), localPlayRequest.startVolume, localPlayRequest.endVolume, localPlayRequest.loops, localPlayRequest.looping ? -1 : 0, localPlayRequest.rate);
            localPlayRequest.startTime = this.time;
            // SoundPool returns 0 when the play fails, so only a nonzero id is stored in the
            // handle.
            if (i1 != 0)
            {
              if (localPlayRequest.handle != null) {
                localPlayRequest.handle.streamId = i1;
              }
              synchronized (this.audio.streamToSoundId)
              {
                // Only looping plays are recorded, for stopAll and stop requests to find.
                if (localPlayRequest.looping) {
                  this.audio.streamToSoundId.put(i1, localPlayRequest.sound.soundId);
                }
              }
              this.audio.playPool.free(localPlayRequest);
              // Skips the free below so the request is not returned to the pool twice; failed
              // plays fall through to it instead.
              continue;
            }
            Log.w(this.audio.TAG, "StreamId == 0, play failed!");
          }
          else
          {
            localPlayRequest.startTime = this.time;
            // The id returned by streamManager keys the AudioPlayer that a later stop request
            // looks up.
            int m = this.audio.streamManager.play(localPlayRequest.sound, localPlayRequest.looping, localPlayRequest.startVolume, localPlayRequest.rate);
            if (localPlayRequest.handle != null) {
              localPlayRequest.handle.streamId = m;
            }
          }
          this.audio.playPool.free(localPlayRequest);
        }
        synchronized (this.audio.playRequests)
        {
          // Removes just the first i entries, bounded by the current size, so requests appended
          // during the pass stay queued.
          this.audio.playRequests.subList(0, Math.min(i, this.audio.playRequests.size())).clear();
        }
      }
      if (j > 0) {
        synchronized (this.audio.stopRequests)
        {
          // Unlike the play loop, this walks the whole list under its lock, so addStop waits until
          // all stops are applied.
          for (int n = 0; n < this.audio.stopRequests.size(); n++)
          {
            try
            {
              StopRequest localStopRequest = (StopRequest)this.audio.stopRequests.get(n);
              // In-memory handles refer to SoundPool streams; others refer to AudioPlayers keyed
              // by streamId in streamManager.
              if (localStopRequest.handle.isInMemory())
              {
                if ((localStopRequest.handle != null) && (localStopRequest.handle.streamId > 0))
                {
                  int streamId = localStopRequest.handle.streamId;
                  this.audio.soundPool.stop(streamId);
                  localStopRequest.handle.streamId = -1;
                  synchronized (this.audio.streamToSoundId)
                  {
                    // The stream is dropped from the map, so stopAll will not stop it again.
                    int index = this.audio.streamToSoundId.indexOfKey(streamId);
                    if (index >= 0) {
                      this.audio.streamToSoundId.removeAt(index);
                    }
                  }
                }
              }
              else if ((localStopRequest.handle != null) && (localStopRequest.handle.streamId > 0))
              {
                AudioPlayerPool localAudioPlayerPool = this.audio.streamManager;
                int streamId = localStopRequest.handle.streamId;
                AudioPlayer localAudioPlayer = (AudioPlayer)localAudioPlayerPool.players.get(streamId);
                if (localAudioPlayer != null)
                {
                  if (localAudioPlayer.isLooping()) {
                    localAudioPlayer.setLooping(false);
                  }
                  localAudioPlayer.stop();
                  synchronized (localAudioPlayerPool.lock)
                  {
                    // Removing both entries under the pool's lock drops the player and its thread
                    // from streamManager at once.
                    localAudioPlayerPool.players.remove(streamId);
                    localAudioPlayerPool.threads.remove(streamId);
                  }
                }
                localStopRequest.handle.streamId = -1;
              }
            }
            catch (IndexOutOfBoundsException localIndexOutOfBoundsException2)
            {
              Log.w(this.audio.TAG, "IndexOutOfBoundsException itemToStop during tostop > 0");
              localIndexOutOfBoundsException2.printStackTrace();
              break;
            }
          }
          this.audio.stopRequests.clear();
          // Every stop request goes back to the pool in one call, matching the cleared list.
          this.audio.stopPool.reclaimAll();
        }
      }
      // Move the global rate towards the target rate, one unit per second.
      if (this.audio.globalRate > this.audio.targetRate)
      {
        // Example: 16 ms since the last pass moves globalRate from 1.0 toward 0.5 by 0.016, to
        // 0.984; the max keeps it from going below the target.
        this.audio.globalRate = Math.max(this.audio.targetRate, this.audio.globalRate - l / 1000.0F);
      }
      else if (this.audio.globalRate < this.audio.targetRate)
      {
        this.audio.globalRate = Math.min(this.audio.targetRate, this.audio.globalRate + l / 1000.0F);
      }
      // Rounds to three decimals, and once the rate is within 0.01 of the target both snap
      // together. Example: 0.505 against 0.5 differs by 0.005, so globalRate becomes 0.5.
      this.audio.globalRate = (Math.round(this.audio.globalRate * 1000.0F) / 1000.0F);
      if (Math.abs(this.audio.globalRate - this.audio.targetRate) < 0.01F)
      {
        this.audio.targetRate = (Math.round(this.audio.targetRate * 1000.0F) / 1000.0F);
        this.audio.globalRate = this.audio.targetRate;
      }
      if (this.audio.streamManager != null) {
        this.audio.streamManager.removeFinished();
      }
      // Taken after the pass, so the next l includes the time spent parked.
      this.lastTime = TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
      synchronized (this.audio.workerLock)
      {
        this.audio.audioThreadLate = false;
        this.audio.workerLock.notifyAll();
      }
      synchronized (this.audio.workerMonitor)
      {
        this.audio.workerWaiting = true;
        try
        {
          // Loops on the flag so a spurious wake-up parks again; only process() clearing
          // workerWaiting, or an interrupt, moves on.
          while (this.audio.workerWaiting) {
            this.audio.workerMonitor.wait();
          }
        }
        catch (InterruptedException e)
        {
          Log.i(this.audio.TAG, "SoundWorker wait interrupted.");
          // An interrupt while parked leaves the loop for the cleanup below.
          break;
        }
      }
    }
    // Pending plays and stops are dropped, not carried over to a restarted worker.
    synchronized (this.audio.playingById)
    {
      this.audio.playingById.clear();
    }
    synchronized (this.audio.playRequests)
    {
      this.audio.playRequests.clear();
    }
    synchronized (this.audio.stopRequests)
    {
      this.audio.stopRequests.clear();
    }
    synchronized (this.audio.playPool)
    {
      this.audio.playPool.reclaimAll();
    }
    synchronized (this.audio.stopPool)
    {
      this.audio.stopPool.reclaimAll();
    }
    Log.i(this.audio.TAG, "SoundWorker is terminated.");
  }
  
  /**
   * Appends under the list's own monitor; the request waits until the worker's next pass.
   */
  public final void addPlay(PlayRequest paramPlayRequest)
  {
    synchronized (this.audio.playRequests)
    {
      this.audio.playRequests.add(paramPlayRequest);
    }
  }
  
  public final void addStop(StopRequest paramStopRequest)
  {
    synchronized (this.audio.stopRequests)
    {
      this.audio.stopRequests.add(paramStopRequest);
    }
  }
}
