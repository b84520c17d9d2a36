package cn.melsadex.widget;

import android.widget.MediaController;

/**
 * Overlay controller contract. Timeouts are in milliseconds.
 */
public interface MediaControl
{
    boolean isShowing();

    void setEnabled(boolean enabled);

    void show();

    void hide();

    void show(int timeout);

    void onInfo(int what, int extra);

    void setMediaPlayer(MediaController.MediaPlayerControl player);
}
