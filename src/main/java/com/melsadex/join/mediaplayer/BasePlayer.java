/*
 * Gives Player implementations shared defaults so a subclass writes only its engine-specific
 * parts. Time queries and the long seek go through getCurrentPosition, getDuration and seekTo,
 * which stay abstract here. Each listener setter stores its argument in a protected field for the
 * subclass to fire, and option and layout calls do nothing by default.
 */
package com.melsadex.join.mediaplayer;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayer implements Player {
	
	/**
	 * Track description text and lists start empty rather than null, so a subclass may read or
	 * append to them before filling them.
	 */
	protected String audioInfo = "";
	protected String subtitleInfo = "";
	
	protected List<String> audioInfoList = new ArrayList<>();
	protected List<String> subtitleInfoList = new ArrayList<>();

	@Override
	public long getStartTime() {
		// A start of 0, together with getEndTime's duration, makes the playable window run from 0
		// to the duration unless a subclass overrides either end.
		return 0;
	}

	@Override
	public void setVideoRect(int left, int top, int right, int bottom) {
		
	}

	@Override
	public long getPresentTime() {
		// Forwards to getCurrentPosition, so an override of getCurrentPosition must not call
		// getPresentTime or the two recurse without end.
		return getCurrentPosition();
	}
	
	@Override
	public long getEndTime() {
		return getDuration();
	}
	
	@Override
	public void seekToMs(long msec) {
		// The narrowing cast keeps only the low 32 bits, so msec must stay within int range, at
		// most 2,147,483,647 ms (about 24.8 days).
		seekTo((int)msec);
	}
	
	//=======================================================
	// Listeners
	//=======================================================
	
	protected OnPreparedListener         preparedListener;
	protected OnBufferingUpdateListener  bufferingListener;
	protected OnCompletionListener       completionListener;
	protected OnErrorListener            errorListener;
	protected OnInfoListener             infoListener;
	protected PlayerMarkerListener       markerListener;
	protected OnVideoSizeChangedListener videoSizeListener;
	
	/**
	 * Each kind holds at most one listener: a later call replaces the earlier one, and passing
	 * null leaves the field null.
	 */
	@Override
	public void setBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	@Override
	public void setCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}
	
	@Override
	public void setErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void setInfoListener(OnInfoListener listener) {
		infoListener = listener;
	}
	
	@Override
	public void setPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}
	
	@Override
	public void setMarkerListener(PlayerMarkerListener listener) {
		markerListener = listener;
	}

	@Override
	public void setVideoSizeListener(OnVideoSizeChangedListener listener) {
		videoSizeListener = listener;
	}
	
	//========================================================================
	// Options support
	//========================================================================
	
	@Override
	public void setTag(Object tag) {
		
	}

	/**
	 * Option setters ignore their values here and setLiveDataSource reports false for every path until a
	 * subclass overrides them.
	 */
	@Override
	public void setVodServer(String key, int value) {
		
	}

	@Override
	public void setOption(String key, boolean value) {
		
	}

	@Override
	public boolean setLiveDataSource(String path) {
		return false;
	}

}
