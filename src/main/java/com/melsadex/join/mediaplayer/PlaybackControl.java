package com.melsadex.join.mediaplayer;

public interface PlaybackControl {
	
	/**
	 * The value passed is a duration, not the current playback position.
	 */
	void setProgress(int duration);
	
	void setInfoListener(MediaInfo titleTip);
	
	void setSize(int width, int height);
	
	boolean isShowing();
	
	void hide();
	
	void show2();
	
	void setEnabled(boolean enabled);
	
	void setSpeedIndex(int index);
}
