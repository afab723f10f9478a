/*
 * Queues game sound playback for a background SoundWorker thread and owns the SoundPool, the
 * AudioPlayerPool for decoded ogg data and the current music track. Play and stop calls take a
 * request object from a pool of 30 and append it to a shared list. The worker drains those lists
 * once each time process() wakes it, so process() has to be called over and over, such as once per
 * frame. Sounds loaded into the SoundPool carry a real sound id, while decoded sounds carry -1 and
 * play through streamManager. pause() and resume() pause or resume both sound paths and the music,
 * and stop or restart the worker.
 */
package com.cyverel.android.games.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.cyverel.android.games.framework.Audio;
import com.cyverel.android.games.framework.Pool;
import com.cyverel.android.games.framework.Renderable;
import com.cyverel.android.games.framework.Resettable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xiph.vorbis.player.VorbisPlayer;

public final class AndroidAudio
  implements Audio
{
  String TAG = "AndroidAudio";
  Activity activity;
  AssetManager assets;
  AndroidMusic music;
  /**
   * Plays decoded sounds; it is assigned after the worker thread has started, and the worker's
   * loop checks it for null before calling removeFinished.
   */
  AudioPlayerPool streamManager;
  SoundPool soundPool;
  Pool<PlayRequest> playPool;
  /**
   * Queued play requests shared with SoundWorker, guarded by locking the list object itself.
   */
  List<PlayRequest> playRequests = new ArrayList(30);
  SparseArray<PlayRequest> playingById = new SparseArray(30);
  Pool<StopRequest> stopPool;
  List<StopRequest> stopRequests = new ArrayList(30);
  /**
   * Maps a SoundPool stream id to its sound id for each looping play the worker started, so
   * stopAll and stop requests can find those streams.
   */
  SparseIntArray streamToSoundId = new SparseIntArray(30);
  /**
   * Scratch indices of requests to remove from playRequests, sized for 30 entries.
   */
  int[] removeIndices = new int[30];
  int removeCount = 0;
  int[] stopIndices = new int[30];
  int stopCount = 0;
  /**
   * True while the worker is inside a pass; stopSound does nothing while it is set.
   */
  boolean audioThreadLate = false;
  /**
   * Set by the worker when it parks on workerMonitor, and cleared by process() to release it.
   */
  boolean workerWaiting = false;
  int busyCount = 0;
  Object workerLock = new Object();
  /**
   * Rate multiplier applied to new plays; SoundWorker ramps it toward targetRate on each pass.
   */
  float globalRate = 1.0F;
  float targetRate = this.globalRate;
  final Object workerMonitor = new Object();
  private Thread soundThread;
  private SoundWorker soundWorker;
  Handler handler;
  
  public AndroidAudio(Activity paramActivity)
  {
    this.activity = paramActivity;
    paramActivity.setVolumeControlStream(3);
    this.playPool = new Pool(new PlayRequestFactory(this), 30);
    // fill() is called only when the new pool does not already report 30 objects.
    if (this.playPool.size() != 30) {
      this.playPool.fill();
    }
    this.stopPool = new Pool(new StopRequestFactory(this), 30);
    if (this.stopPool.size() != 30) {
      this.stopPool.fill();
    }
    this.assets = paramActivity.getAssets();
    this.soundPool = new SoundPool(30, 3, 0);
    this.removeIndices[0] = -1;
    this.stopIndices[0] = -1;
    // Load results arrive asynchronously through this listener, which only logs failures.
    this.soundPool.setOnLoadCompleteListener(new LoadCompleteListener(this));
    // The worker starts before handler and streamManager are assigned.
    startSoundWorker();
    this.handler = new Handler();
    this.streamManager = new AudioPlayerPool();
  }
  
  /**
   * Creates a thread only when there is none or the previous one has died, so calling it while the
   * worker runs does nothing.
   */
  private synchronized void startSoundWorker()
  {
    Log.d(this.TAG, "Start soundworker requested.");
    if ((this.soundThread == null) || (!this.soundThread.isAlive()))
    {
      this.soundWorker = new SoundWorker(this);
      this.soundThread = new Thread(this.soundWorker);
      this.soundThread.setName("SoundWorker");
      this.soundThread.start();
    }
  }
  
  /**
   * The notify alone leaves the worker waiting again, because workerWaiting is still true; the
   * interrupt makes its wait throw, which ends its loop and runs its cleanup.
   */
  private synchronized void stopSoundWorker()
  {
    Log.d(this.TAG, "Stop soundworker requested.");
    if ((this.soundThread != null) && (this.soundThread.isAlive()))
    {
      synchronized (this.workerMonitor)
      {
        this.workerMonitor.notify();
      }
      this.soundThread.interrupt();
    }
  }
  
  public final synchronized void process()
  {
    synchronized (this.workerMonitor)
    {
      // workerWaiting is false when the worker has not finished its previous pass, so this wake-up
      // is skipped and counted.
      if (!this.workerWaiting)
      {
        Log.w(this.TAG, "process called, but SoundWorker Thread busy");
        this.busyCount += 1;
      }
      else
      {
        this.busyCount = 0;
        this.workerWaiting = false;
        // Clearing workerWaiting before the notify lets the worker's wait loop exit.
        this.workerMonitor.notify();
      }
      // The worker has not come back for too many frames: restart it.
      if (this.busyCount > 30)
      {
        // Example: 31 calls in a row that find the worker busy push busyCount to 31 and trigger
        // this restart.
        Log.w(this.TAG, "SoundWorker restart attempt!");
        stopSoundWorker();
        // Dropping the reference makes startSoundWorker build a fresh worker even if the old
        // thread is still alive.
        this.soundThread = null;
        this.audioThreadLate = false;
        synchronized (this.workerLock)
        {
          // Wakes any thread waiting on workerLock, now that audioThreadLate has been cleared.
          this.workerLock.notifyAll();
        }
        this.workerWaiting = false;
        startSoundWorker();
        this.busyCount = 0;
      }
      return;
    }
  }
  
  public final Renderable newMusic(String paramString)
  {
    try
    {
      // An IOException from opening the asset becomes an unchecked RuntimeException naming the
      // path.
      AssetFileDescriptor localAssetFileDescriptor = this.assets.openFd(paramString);
      return new AndroidMusic(localAssetFileDescriptor);
    }
    catch (IOException localIOException)
    {
      throw new RuntimeException("Couldn't load music '" + paramString + "'");
    }
  }
  
  /**
   * The flag picks the path. False loads paramString2 into the SoundPool, which decodes it
   * asynchronously. True decodes the whole ogg file up front with VorbisPlayer and plays it later
   * through streamManager. paramString1 is passed to AndroidSound unchanged.
   */
  public final Resettable newSound(String paramString1, String paramString2, boolean paramBoolean)
  {
    if (!paramBoolean) {
      try
      {
        AssetFileDescriptor localAssetFileDescriptor = this.assets.openFd(paramString2);
        System.nanoTime();
        // The returned id names the sample in later play calls; the descriptor is closed right
        // after load returns.
        int i = this.soundPool.load(localAssetFileDescriptor, 0);
        localAssetFileDescriptor.close();
        AndroidSound localAndroidSound1 = new AndroidSound(paramString1, this.soundPool, this, i);
        localAndroidSound1.setFileName(paramString2);
        return localAndroidSound1;
      }
      catch (IOException localIOException1)
      {
        throw new RuntimeException("Couldn't load sound for soundpool '" + paramString2 + "'");
      }
    }
    try
    {
      ByteSlice localObject = new VorbisPlayer(paramString2, this.assets, this.handler).decode();
      // Decoded sounds get sound id -1, which stopSound never matches and isPlaying matches only
      // by object identity.
      AndroidSound localAndroidSound2 = new AndroidSound(paramString1, localObject, this.streamManager, this, -1);
      localAndroidSound2.setFileName(paramString2);
      return localAndroidSound2;
    }
    catch (Exception localException)
    {
      throw new RuntimeException("Couldn't decode ogg sound with native decoder '" + paramString2 + "'");
    }
  }
  
  /**
   * Takes effect gradually, because the worker ramps globalRate toward this value on each pass.
   */
  public final void setTargetRate(float paramFloat)
  {
    this.targetRate = paramFloat;
  }
  
  public final float getRate()
  {
    return this.globalRate;
  }
  
  public final void playSound(AndroidSound paramAndroidSound, float paramFloat)
  {
    enqueuePlay(paramAndroidSound, 1.0F, 1, false, paramFloat, null);
  }
  
  /**
   * Fills a pooled PlayRequest and hands it to the worker, and nothing plays until the worker's
   * next pass. When all 30 requests are in use, the play is dropped with a warning. paramFloat1
   * becomes both start and end volume, paramInt the loops value, and paramBoolean decides whether
   * the sound repeats until stopped.
   */
  public final void enqueuePlay(AndroidSound paramAndroidSound, float paramFloat1, int paramInt, boolean paramBoolean, float paramFloat2, SoundHandle paramSoundHandle)
  {
    PlayRequest localPlayRequest = (PlayRequest)this.playPool.obtainOrNull();
    if (localPlayRequest != null)
    {
      localPlayRequest.sound = paramAndroidSound;
      localPlayRequest.loops = paramInt;
      localPlayRequest.looping = paramBoolean;
      // Example: a globalRate of 0.5 and a paramFloat2 of 2.0 give a rate of 1.0, while a sound
      // that ignores the global rate keeps 2.0.
      if (!paramAndroidSound.isIgnoreGlobalRate()) {
        localPlayRequest.rate = (this.globalRate * paramFloat2);
      } else {
        localPlayRequest.rate = paramFloat2;
      }
      localPlayRequest.startVolume = paramFloat1;
      localPlayRequest.endVolume = paramFloat1;
      localPlayRequest.handle = paramSoundHandle;
      if (localPlayRequest.handle != null) {
        // -1 marks the handle as not yet playing until the worker stores the real stream id.
        localPlayRequest.handle.streamId = -1;
      }
      this.soundWorker.addPlay(localPlayRequest);
    }
    else
    {
      Log.w(this.TAG, "PlayWorks pool exausted!! Can't play a sound!");
    }
  }
  
  /**
   * The stop is applied on the worker's next pass, and only if the handle's streamId is above zero
   * by then.
   */
  public final void enqueueStop(SoundHandle paramSoundHandle)
  {
    StopRequest localStopRequest = (StopRequest)this.stopPool.obtainOrNull();
    if (localStopRequest != null)
    {
      localStopRequest.handle = paramSoundHandle;
      localStopRequest.sound = null;
      this.soundWorker.addStop(localStopRequest);
    }
    else
    {
      Log.w(this.TAG, "StopWork pool exausted!! Can't stop a sound!");
    }
  }
  
  /**
   * Cancels only requests still waiting in playRequests; a sound the worker has already started
   * keeps playing.
   */
  public final void stopSound(AndroidSound paramAndroidSound)
  {
    synchronized (this.workerLock)
    {
      if (this.audioThreadLate)
      {
        Log.w(this.TAG, "STOP failed, AUDIOTHREAD is late");
        return;
      }
    }
    int i = paramAndroidSound.getSoundId();
    int j = this.playRequests.size();
    synchronized (this.playRequests)
    {
      for (int k = 0; k < j; k++)
      {
        PlayRequest localPlayRequest;
        try
        {
          localPlayRequest = (PlayRequest)this.playRequests.get(k);
        }
        catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
        {
          Log.e(this.TAG, "OUT OF BOUNDS CANCELING, IS THIS THREAD SAFE?? SIZE BEFORE " + j);
          localIndexOutOfBoundsException.printStackTrace();
          break;
        }
        // Decoded sounds with id -1 are never cancelled here.
        if ((localPlayRequest.sound.getSoundId() == i) && (i != -1))
        {
          this.playPool.free(localPlayRequest);
          this.removeIndices[this.removeCount] = k;
          this.removeCount += 1;
        }
      }
      // Remove from the back so the remaining indices stay valid.
      for (int m = this.removeCount - 1; m >= 0; m--) {
        this.playRequests.remove(this.removeIndices[m]);
      }
      this.removeCount = 0;
    }
  }
  
  /**
   * Returns only how many queued looping requests were dropped; the SoundPool streams and streamed
   * players it stops afterwards are not counted.
   */
  public final int stopAll()
  {
    int i = this.playRequests.size();
    int j = 0;
    synchronized (this.playRequests)
    {
      for (int m = 0; m < i; m++)
      {
        PlayRequest localPlayRequest = (PlayRequest)this.playRequests.get(m);
        // Only looping requests are dropped, so one-shot requests still in the queue will play.
        if (localPlayRequest.looping)
        {
          this.playPool.free(localPlayRequest);
          this.removeIndices[this.removeCount] = m;
          this.removeCount += 1;
          j++;
        }
      }
      // Remove from the back so the remaining indices stay valid.
      for (int k = this.removeCount - 1; k >= 0; k--) {
        this.playRequests.remove(this.removeIndices[k]);
      }
      this.removeCount = 0;
    }
    // streamToSoundId holds only looping SoundPool streams, so this stops each looping pool sound
    // the worker recorded and then forgets them all.
    synchronized (this.streamToSoundId)
    {
      i = this.streamToSoundId.size();
      for (int i1 = 0; i1 < i; i1++)
      {
        int i2 = this.streamToSoundId.keyAt(i1);
        this.soundPool.stop(i2);
      }
      this.streamToSoundId.clear();
    }
    AudioPlayerPool localAudioPlayerPool = this.streamManager;
    synchronized (localAudioPlayerPool.lock)
    {
      int n = localAudioPlayerPool.players.size();
      for (int i3 = 0; i3 < n; i3++)
      {
        AudioPlayer localAudioPlayer = (AudioPlayer)localAudioPlayerPool.players.valueAt(i3);
        // Only looping players are stopped; one-shot streamed sounds play to their end.
        if ((localAudioPlayer != null) && (localAudioPlayer.isPlaying()) && (localAudioPlayer.isLooping())) {
          localAudioPlayer.stop();
        }
      }
    }
    localAudioPlayerPool.removeFinished();
    return j;
  }
  
  /**
   * True when a matching request is still queued or, for a sound with stream data, when
   * streamManager reports it as playing. A SoundPool sound the worker has already started reports
   * false.
   */
  public final boolean isPlaying(AndroidSound paramAndroidSound)
  {
    int i = paramAndroidSound.getSoundId();
    synchronized (this.playRequests)
    {
      int j = this.playRequests.size();
      for (int k = 0; k < j; k++) {
        try
        {
          int m = ((PlayRequest)this.playRequests.get(k)).sound.getSoundId();
          // All decoded sounds share id -1, so for them the queued sound must be the same object.
          if ((m == i) && ((i != -1) || (((PlayRequest)this.playRequests.get(k)).sound == paramAndroidSound))) {
            return true;
          }
        }
        catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
        {
          localIndexOutOfBoundsException.printStackTrace();
          return false;
        }
      }
    }
    if (paramAndroidSound.getStreamData() != null) {
      return this.streamManager.isPlaying(paramAndroidSound);
    }
    return false;
  }
  
  /**
   * Locking on this shares the monitor with the synchronized methods. A previous track is stopped
   * unless it is already stopping, and then the new one starts.
   */
  public final void playMusic(AndroidMusic paramAndroidMusic)
  {
    synchronized (this)
    {
      if ((this.music != null) && (!this.music.isStopping())) {
        this.music.stop(1.0F);
      }
      this.music = paramAndroidMusic;
      paramAndroidMusic.play();
    }
  }
  
  public final void setMusicVolume(float paramFloat)
  {
    synchronized (this)
    {
      // Requires playMusic to have set music first; otherwise this throws NullPointerException.
      this.music.setVolume(paramFloat);
    }
  }
  
  public final void fadeMusicTo(float paramFloat1, float paramFloat2)
  {
    synchronized (this)
    {
      this.music.fadeToVolume(paramFloat1, paramFloat2);
    }
  }
  
  /**
   * Pauses in order: every SoundPool stream, every playing streamed player, the music, and then
   * the worker thread.
   */
  public final void pause()
  {
    this.soundPool.autoPause();
    AudioPlayerPool localAudioPlayerPool = this.streamManager;
    synchronized (localAudioPlayerPool.lock)
    {
      int i = localAudioPlayerPool.players.size();
      for (int j = 0; j < i; j++)
      {
        AudioPlayer localAudioPlayer = (AudioPlayer)localAudioPlayerPool.players.valueAt(j);
        if ((localAudioPlayer != null) && (localAudioPlayer.isPlaying())) {
          localAudioPlayer.pause();
        }
      }
    }
    localAudioPlayerPool.removeFinished();
    if (this.music != null) {
      this.music.pause();
    }
    stopSoundWorker();
  }
  
  public final void resume()
  {
    this.soundPool.autoResume();
    AudioPlayerPool localAudioPlayerPool = this.streamManager;
    synchronized (localAudioPlayerPool.lock)
    {
      int i = localAudioPlayerPool.players.size();
      for (int j = 0; j < i; j++)
      {
        AudioPlayer localAudioPlayer = (AudioPlayer)localAudioPlayerPool.players.valueAt(j);
        if ((localAudioPlayer != null) && (localAudioPlayer.isPaused())) {
          localAudioPlayer.play();
        }
      }
    }
    // The music is restarted through playMusic when it was stopping or is not playing.
    if ((this.music != null) && ((this.music.isStopping()) || (!this.music.isPlaying()))) {
      playMusic(this.music);
    }
    startSoundWorker();
  }
  
  public final AndroidMusic getMusic()
  {
    return this.music;
  }
}
