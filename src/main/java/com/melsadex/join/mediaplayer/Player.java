/*
 * Declares the operations each player implementation offers: setting a data source, output to a
 * SurfaceHolder or Surface, transport controls, time queries, string and flag options, and nested
 * callback interfaces. BasePlayer supplies defaults for some of these, and PlayerFactory returns
 * this type, so callers program against it rather than a concrete player.
 */
package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface Player {
	
	/**
	 * A data source comes from a Uri, a Uri with extra request headers, or a plain path string,
	 * and each overload may throw IOException.
	 */
	void setDataSource(Context context, Uri uri) throws IOException;
	
	void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;
	
	void setDataSource(String path) throws IOException;
	
	void setDisplay(SurfaceHolder sh);

	void setScreenOnWhilePlaying(boolean screenOn);
	
	void setPlayType(int type);
	
	void setVolume(float leftVolume, float rightVolume);
	
	void setSurface(Surface surface);

	void setUseSoftDecoder(boolean useSoftDecoder);
	
	boolean isPlaying();
	
	void pause();

	void stop();
	
	/**
	 * seekTo takes an int of milliseconds, while seekToMs below takes a long, which BasePlayer
	 * narrows to a call on this method.
	 */
	void seekTo(int msec);
	
	long getPresentTime();
	
	long getEndTime();
	
	void release();
	
	void reset();

	void start();

	void prepare() throws IllegalStateException, IOException;
	
	void setAudioTrack(int index);

	void setPreparedListener(OnPreparedListener listener);
	
	void setBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setCompletionListener(OnCompletionListener listener);
	
	void setErrorListener(OnErrorListener listener);

	void setInfoListener(OnInfoListener listener);

	void setMarkerListener(PlayerMarkerListener listener);
	
	void setVideoSizeListener(OnVideoSizeChangedListener listener);

	int getVideoWidth();

	int getVideoHeight();
	
	void stop(int timeout);

	void setVideoRect(int left, int top, int right, int bottom);

	long getStartTime();

	/**
	 * BasePlayer's getPresentTime and getEndTime forward to these two methods.
	 */
	long getCurrentPosition();
	long getDuration();
	
	void seekToMs(long msec);
	
	void setTag(Object tag);
	
	//========================================================================
	// Options support
	//========================================================================
	
	void setProperty(int code, String value); // Set string
	
	void setVodServer(String key, int value);
	
	void setOption(String key, boolean value);
	
	boolean setLiveDataSource(String path);
	
	void setAudioStreamType(int streamType);
	
	List<Integer> getAudioTrackIds();
	
	/**
	 * Properties are keyed by an integer code: setProperty writes a string value and getProperty
	 * reads one back.
	 */
	String getProperty(int code);
	
	//========================================================================
	// Listener interfaces
	//========================================================================
	
	/**
	 * Interface definition of a callback to be invoked when a media data source
	 * is loaded and ready for playback.
	 */
	public interface OnPreparedListener {
		
		void onPrepared(Player player);
	}
	
	public interface OnBufferingUpdateListener {

		void onBufferingUpdate(Player player, int percent);
	}
	
	public interface OnCompletionListener {

		void onCompletion(Player player);
	}

	/**
	 * Unlike the prepared, buffering and completion callbacks, the error and info callbacks return
	 * a boolean to their caller.
	 */
	public interface OnErrorListener {

		boolean onError(Player player, int what, int extra);
	}
    
	public interface OnInfoListener {

		boolean onInfo(Player player, int what, int extra);	
	}
	
	/**
	 * Declares no methods, so it carries no callbacks; BasePlayer only stores the instance it is
	 * given.
	 */
	public interface PlayerMarkerListener {
	}

	public interface OnVideoSizeChangedListener {

		void onVideoSizeChanged(Player player, int width, int height);
	}
}
