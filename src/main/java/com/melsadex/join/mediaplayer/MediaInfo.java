package com.melsadex.join.mediaplayer;

/**
 * What a PlaybackControl drives: the view that plays (VideoSurface) hands itself over through
 * PlaybackControl.setMediaPlayer. Times are in milliseconds.
 */
public interface MediaInfo {

	void start();

	void pause();

	long getDuration();

	long getCurrentPosition();

	void seekTo(long msec);

	boolean isPlaying();

	int getBufferPercentage();
}
