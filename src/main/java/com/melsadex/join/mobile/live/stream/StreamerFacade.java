/*
 * Forwards each stream control call unchanged to a LiveStreamer built in the constructor, so
 * callers reach the streamer only through these few methods.
 */
package com.melsadex.join.mobile.live.stream;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.melsadex.join.mobile.live.ksyun.CameraHintView;

/**
 * 推流角色门面
 */

public class StreamerFacade {

    private StreamControl streamControl;

    public StreamerFacade(Context context, SurfaceView previewView, CameraHintView hintView, int cameraFacing, String url, Handler callbackHandler) {
        // LiveStreamer configures itself in its constructor, so building the facade sets up the
        // streamer immediately.
        streamControl = new LiveStreamer(context,previewView, hintView, cameraFacing, url, callbackHandler);
    }
    public void startStreaming() {
        streamControl.startStreaming();
    }

    public void onPause() {
        streamControl.onPause();
    }

    public void onResume() {
        streamControl.onResume();
    }

    public boolean isStreaming() {
        return streamControl.isStreaming();
    }

    public void switchCamera() {
        streamControl.switchCamera();
    }

    public void release() {
        streamControl.release();
    }
}
