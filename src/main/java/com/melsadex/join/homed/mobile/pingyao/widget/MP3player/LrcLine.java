package com.melsadex.join.homed.mobile.pingyao.widget.MP3player;

/**
 * One timed lyric line: start time in milliseconds and its text.
 */
public class LrcLine implements Comparable<LrcLine> {
	public long time;
	public String content;

	public LrcLine(long time, String content) {
		this.time = time;
		this.content = content;
	}

	@Override
	public int compareTo(LrcLine other) {
		return time < other.time ? -1 : (time == other.time ? 0 : 1);
	}
}
