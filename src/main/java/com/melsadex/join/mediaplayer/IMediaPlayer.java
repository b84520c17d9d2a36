/*
 * Declares the player contract the app programs against: data-source setup, asynchronous
 * preparation, transport control, display and surface binding, audio and subtitle track selection,
 * and one nested callback interface per player event. An implementation such as the
 * MediaPlayer-backed wrapper forwards its engine's events to whichever listener was registered
 * through the matching setter, passing itself as the player argument so callers never deal with
 * the engine underneath.
 */
package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface IMediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    /**
     * percent is the buffered share of the stream as reported by the engine, and the wrapper
     * forwards it unchanged.
     */
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    /**
     * The boolean result is handed back to the engine; in the wrapper, returning false lets
     * Android's MediaPlayer go on to fire its completion callback.
     */
    public interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    public interface OnSubtitleUpdateListener {
        void onSubtitleUpdate(IMediaPlayer mp, String subtitle);
    }

    public interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    public void setVolume(float leftVolume, float rightVolume);
    public boolean isPlaying();
    public int getCurrentPosition();
    public int getDuration();
    /**
     * Both overloads take milliseconds; the int form is the one the MediaPlayer wrapper forwards
     * directly.
     */
    public void seekTo(final int msec);
    public void seekTo(long msec);
    /**
     * Preparation finishes through OnPreparedListener rather than on return, so start() belongs in
     * that callback.
     */
    public void prepareAsync() throws IllegalStateException,IOException;
    public void setDataSource(final String path) throws IOException;
    public void setDataSource(Context context, Uri uri) throws IOException;
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;
    public void pause();
    public void start();
    public void stop();
    public void stop(final int timeout);
    public void release();
    public void reset();
    public boolean isLooping();
    public void setLooping(final boolean looping);
    public boolean setPlayMode(int mode);
    public int getPlayMode();

    public void setAudioStreamType(int streamType);
    public void setScreenOnWhilePlaying(boolean screenOn);
    public int getVideoWidth();
    public int getVideoHeight();
    public void setOnPreparedListener(OnPreparedListener listener);
    public void setOnCompletionListener(OnCompletionListener listener);
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    public void setOnErrorListener(OnErrorListener listener);
    public void setOnSubtitleUpdateListener(OnSubtitleUpdateListener onSubtitleUpdateListener);
    public void setOnInfoListener(OnInfoListener listener);
    public void setDisplay(final SurfaceHolder surfaceHolder);
    public void setDisplayRange(final int x1, final int y1, final int x2, final int y2);
    public void setFreezeMode(final int freeze);
    public void setSurface(final Surface surface);
    /**
     * Returns positions within the engine's full track list rather than counting audio tracks from
     * zero; those positions are what setAudioTrack expects.
     */
    public List<Integer> getAudioTracks();
    public void setAudioTrack(int index);
    public List<String> getAudioTrackDescList();
    public String getAudioTrackDesc();
    public List<Integer> getSubtitleTracks();
    public void selectSubtitleTrack(int index);
    public void deselectSubtitleTrack(int index);
    public List<String> getSubtitleTrackDescList();
    public String getSubtitleTrackDesc();
    public long getStartTime();
    public long getEndTime();
    public long getPresentTime();
    public void setPlayType(final int type);
}
