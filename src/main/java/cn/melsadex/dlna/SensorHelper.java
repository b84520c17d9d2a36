/*
 * Watches the accelerometer and calls its listener when the acceleration in excess of gravity
 * passes a threshold, rate-limited by the time of the last trigger. start registers with a sensor
 * manager once and stop unregisters it, after which start works again.
 */
package cn.melsadex.dlna;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken: an acceleration beyond gravity of more than
 * SHAKE_THRESHOLD, at most once every SHAKE_INTERVAL ms.
 */
public class SensorHelper implements SensorEventListener {
  static final float SHAKE_THRESHOLD = 12f;
  static final long SHAKE_INTERVAL = 1500;

  public interface Listener {
    void onTrigger();
  }

  private final Listener listener;
  private SensorManager sensorManager;
  private long lastTrigger;

  public SensorHelper(Listener listener) {
    this.listener = listener;
  }

  public void start(SensorManager manager) {
    // A second start while running does nothing, and so does a null manager. Without an
    // accelerometer the manager is still kept, so stop can be called as usual.
    if (sensorManager != null || manager == null) {
      return;
    }
    sensorManager = manager;
    Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (sensor != null) {
      manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }
  }

  public void stop() {
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
      sensorManager = null;
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    float x = event.values[0], y = event.values[1], z = event.values[2];
    // The magnitude of the acceleration vector minus standard gravity; a phone lying still reads
    // about 0.
    double excess = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
    long now = System.currentTimeMillis();
    // lastTrigger starts at 0, so the first shake past the threshold always triggers.
    if (excess > SHAKE_THRESHOLD && now - lastTrigger > SHAKE_INTERVAL) {
      lastTrigger = now;
      listener.onTrigger();
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
