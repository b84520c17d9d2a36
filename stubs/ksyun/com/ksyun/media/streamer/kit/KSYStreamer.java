// Stand-in for the KSYun streamer SDK (camera capture and encoder are a device, not rebuilt): keeps
// the settings, reports camera ready (1000) when the preview starts and stream opened (0) when a
// stream with a URL starts, or a DNS error (-1009) without one, on the main thread; sends nothing.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.capture.CameraCapture;

public class KSYStreamer {

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CameraCapture cameraCapture = new CameraCapture();
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private String url;
    private int cameraFacing;
    private int encodeMethod = 2;
    private boolean previewing;
    private boolean streaming;

    public KSYStreamer(Context context) {
    }

    /**
     * Like most setters here this keeps nothing, where KSYStreamer applies it to capture or
     * encoding; only facing, URL and encode method are stored.
     */
    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPreviewResolution(int resolution) {
    }

    public void setTargetResolution(int resolution) {
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setVideoKBitrate(int initial, int max, int min) {
    }

    public void setAudioSampleRate(int rate) {
    }

    public void setAudioKBitrate(int bitrate) {
    }

    public void setIFrameInterval(float seconds) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setEnableStreamStatModule(boolean enable) {
    }

    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public int getVideoEncodeMethod() {
        return encodeMethod;
    }

    public boolean getEnableAutoRestart() {
        return false;
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void startCameraPreview() {
        if (previewing) {
            return;
        }
        previewing = true;
        post(true, 1000);
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    /**
     * Only flips the stored facing between 0 and 1; no camera is reopened and no listener is told.
     */
    public void switchCamera() {
        cameraFacing = cameraFacing == 0 ? 1 : 0;
    }

    /**
     * The URL is only checked for being empty, so 0 is posted even for an unreachable address.
     */
    public boolean startStream() {
        if (url == null || url.length() == 0) {
            post(false, -1009);
            return false;
        }
        streaming = true;
        post(true, 0);
        return true;
    }

    public boolean stopStream() {
        streaming = false;
        return true;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void startImageCapture(Bitmap bitmap) {
    }

    public void stopImageCapture() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        previewing = false;
        streaming = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(final boolean info, final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (info && infoListener != null) {
                    infoListener.onInfo(what, 0, 0);
                } else if (!info && errorListener != null) {
                    errorListener.onError(what, 0, 0);
                }
            }
        });
    }
}
