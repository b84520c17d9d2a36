/*
 * Chooses the camera's preview size and focus mode. configure keeps the supported size with the
 * largest area whose width fits the longer screen side, picks continuous picture focus when
 * offered, and writes all of it back in one setParameters call.
 */
package com.melsadex.join.mobile.live.api;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * Sets up the camera of the poster page: the largest preview size no wider than the screen and
 * continuous focus where the camera has it.
 */
public class CameraPreview {

	private Context context;
	private Camera camera;

	public CameraPreview(Context context) {
		this.context = context;
	}

	public void attach(Camera camera) {
		this.camera = camera;
	}

	public void configure(Camera camera) {
		this.camera = camera;
		Camera.Parameters parameters = camera.getParameters();
		// Using the longer side gives the same limit in portrait and landscape: a 1080×1920 screen
		// gives 1920.
		int screenWidth = Math.max(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				// With a 1920 limit, 1920×1080 beats 1280×720 and a 2560-wide size is skipped.
				// Height is not checked, and if no size fits, the camera keeps its current preview
				// size.
				if (size.width <= screenWidth && (best == null || size.width * size.height > best.width * best.height)) {
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
		}
		List<String> modes = parameters.getSupportedFocusModes();
		if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
	}

}
