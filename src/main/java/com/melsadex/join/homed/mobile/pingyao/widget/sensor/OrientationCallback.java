package com.melsadex.join.homed.mobile.pingyao.widget.sensor;

/**
 * What OrientationSensorListener reports; a screen overrides the positions it reacts to.
 */
public abstract class OrientationCallback {

	public void onPortrait() {
	}

	public void onLandscape() {
	}

	public void onReverseLandscape() {
	}

	public void onFaceDown() {
	}

	public void onOtherOrientation() {
	}
}
