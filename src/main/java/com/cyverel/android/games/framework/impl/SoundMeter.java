/*
 * Measures microphone input. start launches a RecordingTask thread that fills this object's
 * package-visible fields, such as amplitude, smoothed level, frequency, buffers and the
 * AudioRecord, and the getters read them back. stop signals that task and stops and releases the
 * current recorder.
 */
package com.cyverel.android.games.framework.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.DataOutputStream;

public final class SoundMeter {
	/**
	 * Candidate rates, tried from lowest to highest.
	 */
	private static int[] sampleRates = new int[] { 8000, 11025, 16000, 22050,
			44100 };
	AudioRecord audioRecord = null;
	private RecordingTask recordingTask;
	double amplitude = 0.0, lastAmplitude = 0, smoothedAmplitude = 0;
	double adaptiveLevel = 0;
	int silenceCount = 0;
	private int channels = 1;
	
	float gain = 0.0f;
	float level = 0.0f;
	int sampleRate;
	
	dsp.audio.spectrum.fourier.fft.FFT fft;
	int bufferSize;
	float[] fftInput;
	float[] fftMagnitude;
	int sampleCount = 0;
	int peakIndex = 0;
	float frequency = 0;
	/**
	 * Static, so the peak smoothed level is shared by all instances and persists until a
	 * RecordingTask resets it.
	 */
	static double maxSmoothed = 0;
	short[] buffer;

	Object lock = new Object();
	/**
	 * Multiplier on maxSmoothed that an amplitude must reach before the FFT runs; 2 means twice
	 * the peak.
	 */
	float sensitivity = 2f;

	long lastUpdate = 0;

	int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Tries each rate with 16-bit mono voice-recognition input and returns the first recorder that
	 * initializes. Failed recorders are released, exceptions are logged and skipped, and null
	 * means none worked.
	 */
	static AudioRecord createAudioRecord() {
		int[] mSampleRates = sampleRates;
		for (int rate : mSampleRates) {
			for (short val : new short[] { AudioFormat.ENCODING_PCM_16BIT }) {
				for (short val2 : new short[] {
						AudioFormat.CHANNEL_IN_MONO }) {
					try {
						Log.d("SoundMeter", "Attempting rate " + rate
								+ "Hz, bits: " + val + ", channel: " + val2);
						int buffersize = AudioRecord.getMinBufferSize(rate,
								val2, val);

						if (buffersize != AudioRecord.ERROR_BAD_VALUE) {
							AudioRecord r = new AudioRecord(
									MediaRecorder.AudioSource.VOICE_RECOGNITION,
									rate, val2, val, buffersize);
							if (r.getState() == AudioRecord.STATE_INITIALIZED) {
								return r;
							}
							r.release();
						}
					} catch (Exception e) {
						Log.e("SoundMeter", rate + "Exception, keep trying.", e);
					}
				}

			}
		}
		return null;
	}

	/**
	 * Stops any running task and recorder before launching a new recording thread.
	 */
	public final void start() {
		stop();
		Log.d("SoundMeter", "Starting recording thread");
		if (recordingTask != null)
			recordingTask.stop();
		recordingTask = new RecordingTask(this);
		Thread thread = new Thread(recordingTask);
		thread.setName("AudioRecoderThread");
		thread.start();
	}

	public final void stop() {
		Log.d("SoundMeter", "Stopping recording thread");
		if (recordingTask != null)
			recordingTask.stop();
		if (audioRecord != null) {
			try {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	DataOutputStream nullOutput = new DataOutputStream(new NullOutputStream(
			this));

	public final long getLastUpdate() {
		synchronized (lock) {
			return lastUpdate;
		}
	}

	public final void setSensitivity(float sensitivity) {
		this.sensitivity = sensitivity;
	}

	public final double getAmplitude() {
		return amplitude;
	}

	public static double getMaxSmoothed() {
		return maxSmoothed;
	}

	public final double getSmoothedAmplitude() {
		return smoothedAmplitude;
	}

	public final float getFrequency() {
		return frequency;
	}
}
