/*
 * Callbacks for playback start, for progress by message id and play time, and for stop.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

public interface PlaybackListener {
    void onStart();

    void onProgress(int messageId, long playTime);

    void onStop();
}
