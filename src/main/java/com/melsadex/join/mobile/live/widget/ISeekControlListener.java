/*
 * Callback for seek start, seek end and progress with a time value.
 */
package com.melsadex.join.mobile.live.widget;

public interface ISeekControlListener {
    void onSeekBegin();
    void onSeekEnd();
    void onProgressUpdate(int progress , long time);
}
