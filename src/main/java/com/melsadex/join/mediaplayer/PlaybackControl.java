package com.melsadex.join.mediaplayer;

public interface PlaybackControl {
	
	/**
	 * Shows the controls and hides them again after timeout milliseconds.
	 */
	void show(int timeout);
	
	void setMediaPlayer(MediaInfo player);
	
	void onInfo(int what, int extra);
	
	boolean isShowing();
	
	void show();
	
	void hide();
	
	void setEnabled(boolean enabled);
	
	void onBuffering(int percent);
}
