// Stand-in for the Qiniu PLDroid video view (a video decoder, not rebuilt): keeps the path and play
// state, reports prepared on the main thread (and starts when "start-on-prepared" is set); draws nothing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PLMediaPlayer player = new PLMediaPlayer();
    private AVOptions options = new AVOptions();
    private String videoPath;
    private boolean playing;
    private long position;
    private PLMediaPlayer.OnPreparedListener onPreparedListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;
    private PLMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setDebugLoggingEnabled(boolean enabled) {
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    /**
     * No network or decoding: one post to the main looper reports prepared with time 0, or error
     * -1 when the path is null.
     */
    public void setVideoPath(String path) {
        videoPath = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoPath == null) {
                    if (onErrorListener != null) onErrorListener.onError(player, -1);
                    return;
                }
                playing = options.getInteger("start-on-prepared", 1) == 1;
                if (onPreparedListener != null) onPreparedListener.onPrepared(player, 0);
            }
        });
    }

    public void start() {
        playing = videoPath != null;
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        videoPath = null;
        position = 0;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        position = msec;
        if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(player);
    }

    public long getCurrentPosition() {
        return position;
    }

    /**
     * Always 0 in this stub, so callers see no length or progress, unlike PLDroid, which reports
     * the stream's duration.
     */
    public long getDuration() {
        return 0;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener l) {
    }

    public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }
}
