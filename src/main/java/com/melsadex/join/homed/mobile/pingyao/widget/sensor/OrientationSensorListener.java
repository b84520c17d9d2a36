package com.melsadex.join.homed.mobile.pingyao.widget.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Turns accelerometer readings into the device position: upright (portrait), lying on its left
 * or right side (landscape, reverse landscape), face down, or in between.
 */
public class OrientationSensorListener implements SensorEventListener {
	private static final float THRESHOLD = 7f;

	private final OrientationCallback callback;

	public OrientationSensorListener(OrientationCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (z < -THRESHOLD)
			callback.onFaceDown();
		else if (y > THRESHOLD)
			callback.onPortrait();
		else if (x > THRESHOLD)
			callback.onLandscape();
		else if (x < -THRESHOLD)
			callback.onReverseLandscape();
		else
			callback.onOtherOrientation();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
