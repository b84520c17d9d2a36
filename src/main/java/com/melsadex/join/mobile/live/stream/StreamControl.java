/*
 * Calls a streaming page makes on its pusher: start, pause/resume, camera switch, release.
 */
package com.melsadex.join.mobile.live.stream;

/**
 * 推流控制
 */
public interface StreamControl {

    void startStreaming();

    void onPause();

    void onResume();

    boolean isStreaming();

    void switchCamera();

    void release();
}
