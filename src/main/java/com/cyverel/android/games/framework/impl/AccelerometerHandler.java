package com.cyverel.android.games.framework.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and keeps a low-pass filtered reading on the device axes, in m/s^2
 * with gravity included: upright, filteredY is about +9.8. The fields stay 0 until the first event.
 */
public final class AccelerometerHandler implements SensorEventListener {
  public float filteredX;
  public float filteredY;
  public float filteredZ;

  /**
   * Share of the previous filtered value kept on each event; the rest comes from the new reading.
   */
  private static final float KEEP = 0.8f;

  private final SensorManager sensorManager;
  private boolean registered = false;

  public AccelerometerHandler(Context context) {
    this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    register();
  }

  /**
   * Starts listening. Does nothing while already registered or when the device has no
   * accelerometer.
   */
  public final synchronized void register() {
    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (!registered && accelerometer != null) {
      registered = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  public final synchronized void unregister() {
    sensorManager.unregisterListener(this);
    registered = false;
  }

  @Override
  public final void onSensorChanged(SensorEvent event) {
    filteredX = filteredX * KEEP + event.values[0] * (1 - KEEP);
    filteredY = filteredY * KEEP + event.values[1] * (1 - KEEP);
    filteredZ = filteredZ * KEEP + event.values[2] * (1 - KEEP);
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
