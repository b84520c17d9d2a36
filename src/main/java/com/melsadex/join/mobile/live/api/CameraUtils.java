package com.melsadex.join.mobile.live.api;

import android.hardware.Camera;

public class CameraUtils {

	public static int getFrontCameraId() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public static int getBackCameraId() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * The id of the first camera facing that way, or -1 when there is none.
	 */
	private static int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

}
