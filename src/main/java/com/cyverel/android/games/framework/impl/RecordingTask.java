/*
 * Runs on its own thread, started by SoundMeter, and repeatedly reads microphone samples into the
 * owner's buffer. From them it computes an RMS amplitude, a smoothed level, an adaptive level and,
 * for loud enough reads, a dominant frequency via FFT, all written straight into SoundMeter
 * fields. When no initialized AudioRecord exists, or a read returns an error, it picks a sample
 * rate, rebuilds the buffer and FFT arrays, and creates a new recorder before looping again.
 */
package com.cyverel.android.games.framework.impl;

import android.media.AudioRecord;
import android.util.Log;

import java.util.concurrent.TimeUnit;

final class RecordingTask implements Runnable {
	final SoundMeter owner;
	/**
	 * Volatile because stop is called from another thread while run polls this flag.
	 */
	private volatile boolean running;
	private boolean firstRun;
	private long startTime;
	private long lastTime;

	public RecordingTask(SoundMeter s) {
		owner = s;
		running = true;
		firstRun = true;
		startTime = 0;
		lastTime = 0;
	}

	@Override
	public final void run() {
		// Results are cleared at each start, so values from an earlier session don't carry over.
		owner.lastAmplitude = 0;
		owner.maxSmoothed = 0;
		owner.smoothedAmplitude = 0;
		owner.adaptiveLevel = 0;
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		int r = 0;
		while (running) {
			long thisTime = TimeUnit.MILLISECONDS.convert(System.nanoTime(),
					TimeUnit.NANOSECONDS);
			// Milliseconds since the last update; the amplitude branch only runs once this reaches
			// 32.
			long dt = thisTime - owner.lastUpdate;
			owner.silenceCount = 0;
			double sum = 0;
			if (owner.audioRecord != null
					&& owner.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				r = 0;
				if (owner.audioRecord != null)
					r = owner.audioRecord.read(owner.buffer, 0,
							owner.buffer.length);
				// Sum of squared samples for the RMS below; nothing is added when read returns
				// zero or an error code.
				for (int i = 0; i < r; i++) {
					sum += owner.buffer[i] * owner.buffer[i];
				}
				// On a read error the recorder is rebuilt as in the not-ready branch below, then
				// the thread sleeps for one second.
				if (r == AudioRecord.ERROR_INVALID_OPERATION
						|| r == AudioRecord.ERROR_BAD_VALUE) {
					// same code as below
					int rates[] = new int[] { 8000, 11025, 16000, 22050, 44100 };
					int newRate = 0;
					// Takes the first rate, from the lowest up, for which the platform reports a
					// positive minimum buffer size; newRate stays 0 if none does.
					for (int rate : rates) {
						if (AudioRecord.getMinBufferSize(rate,
								owner.channelConfig, owner.audioFormat) > 0) {
							newRate = rate;
							break;
						}
					}
					owner.sampleRate = newRate;
					Log.i("SoundMeter", "rate: " + owner.sampleRate);
					owner.bufferSize = AudioRecord.getMinBufferSize(
							owner.sampleRate, owner.channelConfig,
							owner.audioFormat);

					// The minimum buffer size value is used directly as the sample count.
					owner.buffer = new short[owner.bufferSize];
					if (owner.audioRecord != null) {
						if (owner.audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
							if (owner.audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED)
								owner.audioRecord.stop();

							if (owner.audioRecord != null)
								owner.audioRecord.release();
						}
						owner.audioRecord = null;
					}
					owner.audioRecord = SoundMeter.createAudioRecord();
					if (owner.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
						Log.e("SoundMeter", "audio record failed: "
								+ owner.audioRecord.getState());
						owner.audioRecord.release();
						owner.audioRecord = null;

					} else {
						// The FFT input interleaves real and imaginary parts, so it is twice the
						// buffer length.
						owner.fft = new dsp.audio.spectrum.fourier.fft.FFT(owner.bufferSize);
						owner.fftInput = new float[owner.bufferSize * 2];
						owner.fftMagnitude = new float[owner.bufferSize];
						owner.smoothedAmplitude = 0;
						owner.audioRecord.startRecording();
					}
					Log.e("SoundMeter", "audio record failed: " + r
							+ ", trying to restart...");
					firstRun = false;
					owner.lastUpdate = TimeUnit.MILLISECONDS.convert(
							System.nanoTime(), TimeUnit.NANOSECONDS);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (r > 0 && dt >= 32) {
					// RMS of this read; for example, samples 3 and -4 give sqrt(25 / 2), about
					// 3.54.
					owner.amplitude = Math.sqrt(sum / r);
					owner.lastAmplitude = owner.amplitude;
					double lastSmoothed = owner.smoothedAmplitude;
					// Equal-weight blend with the previous value; for example, amplitude 100 over
					// smoothed 40 gives 70. maxSmoothed only rises.
					owner.smoothedAmplitude = ((0.5 * owner.amplitude) + (0.5 * owner.smoothedAmplitude));
					if (owner.smoothedAmplitude > owner.maxSmoothed) {
						owner.maxSmoothed = owner.smoothedAmplitude;
					}
					// Moves 61% of the way from the previous smoothed value toward the peak; for
					// example, 40 toward 70 gives 58.3.
					double increase = (owner.maxSmoothed - lastSmoothed) * 0.61;
					owner.adaptiveLevel = lastSmoothed + increase;

					// FFT
					if (owner.amplitude >= owner.sensitivity
							* owner.maxSmoothed) {
						// Samples become real parts with zero imaginary parts before windowing.
						for (int i = 0; i < owner.buffer.length; ++i) {
							owner.fftInput[(2 * i)] = owner.buffer[i];
							owner.fftInput[(2 * i) + 1] = 0;
						}
						int fftSize = owner.buffer.length;
						for (int i = 0; i < owner.buffer.length; ++i) {
							// Hann window
							double window = 0.5 * (1.0 - Math.cos((2 * Math.PI * i)
																/ (fftSize - 1f)));
							owner.fftInput[(2 * i)] = (float) (owner.fftInput[(2 * i)] * window);
						}
						// Results are read back from fftInput afterwards as interleaved complex
						// bins.
						owner.fft.forward(owner.fftInput);
						double largest = 0;
						owner.peakIndex = 0;
						// Only the lower half: for real samples the upper bins mirror it, and a mirror
						// peak would read as a frequency near the sample rate.
						for (int i = 0; i < owner.buffer.length / 2; ++i) {
							float re = owner.fftInput[2 * i];
							float im = owner.fftInput[2 * i + 1];
							owner.fftMagnitude[i] = (float) (Math.sqrt(re * re
									+ im * im));
							if (owner.fftMagnitude[i] > largest) {
								largest = owner.fftMagnitude[i];
								owner.peakIndex = i;
							}
						}
						// Converts the bin index to Hz; for example, bin 64 of a 1024-sample
						// buffer at 8000 Hz is 500 Hz.
						owner.frequency = (float) owner.peakIndex * owner.sampleRate
								/ owner.buffer.length;
						Log.i("SoundMeter", "updated freq");
					}
					firstRun = false;
					owner.lastUpdate = TimeUnit.MILLISECONDS.convert(
							System.nanoTime(), TimeUnit.NANOSECONDS);
				} else {
					// If it is too soon since the last update or nothing was read, amplitude reads
					// 0 until the next measurement.
					owner.amplitude = 0;
				}
			} else {
				int rates[] = new int[] { 8000, 11025, 16000, 22050, 44100 };
				int newRate = 0;
				for (int rate : rates) {
					if (AudioRecord.getMinBufferSize(rate, owner.channelConfig,
							owner.audioFormat) > 0) {
						newRate = rate;
						break;
					}
				}
				owner.sampleRate = newRate;

				Log.i("SoundMeter", "rate: " + owner.sampleRate);
				owner.bufferSize = AudioRecord.getMinBufferSize(
						owner.sampleRate, owner.channelConfig,
						owner.audioFormat);

				owner.buffer = new short[owner.bufferSize];
				if (owner.audioRecord != null) {
					if (owner.audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
						if (owner.audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED)
							owner.audioRecord.stop();

						if (owner.audioRecord != null)
							owner.audioRecord.release();
					}
					owner.audioRecord = null;
				}
				owner.audioRecord = SoundMeter.createAudioRecord();
				if (owner.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					Log.e("SoundMeter", "audio record failed: "
							+ owner.audioRecord.getState());
					owner.audioRecord.release();
					owner.audioRecord = null;

				} else {
					owner.fft = new dsp.audio.spectrum.fourier.fft.FFT(owner.bufferSize);
					owner.fftInput = new float[owner.bufferSize * 2];
					owner.fftMagnitude = new float[owner.bufferSize];
					owner.smoothedAmplitude = 0;
					owner.audioRecord.startRecording();
				}
				Log.w("SoundMeter", "Audio record not ready starting...");
				firstRun = false;
				owner.lastUpdate = TimeUnit.MILLISECONDS.convert(
						System.nanoTime(), TimeUnit.NANOSECONDS);
			}
		}
	}

	/**
	 * Clears the flag so run exits after its current pass, and wakes any thread waiting on the
	 * owner's lock.
	 */
	public final void stop() {
		running = false;
		synchronized (owner.lock) {
			owner.lock.notifyAll();
		}
	}
}
