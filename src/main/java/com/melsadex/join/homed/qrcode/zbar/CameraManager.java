package com.melsadex.join.homed.qrcode.zbar;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera's preview settings for scanning: a preview size close to the screen and the
 * NV21 format ZBar reads as "Y800", with continuous autofocus where the camera has it.
 */
public class CameraManager {
    private final Context context;
    private Camera.Size previewSize;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Chooses the preview size once, from the first camera opened. */
    public void initialize(Camera camera) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // the preview is shown rotated by 90 degrees, so its width runs along the screen height
        int wanted = Math.max(screenWidth, screenHeight) * Math.min(screenWidth, screenHeight);
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        if (sizes == null) {
            return;
        }
        for (Camera.Size size : sizes) {
            if (previewSize == null
                    || Math.abs(size.width * size.height - wanted) < Math.abs(previewSize.width * previewSize.height - wanted)) {
                previewSize = size;
            }
        }
    }

    public void configure(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
    }
}
