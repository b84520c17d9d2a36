package com.melsadex.join.homed.mobile.pingyao.widget.MP3player;

/**
 * Callbacks of LrcView.
 */
public class LrcViewListeners {

	/** A drag over the lyrics ended on a line: newPosition is its index. */
	public interface OnLrcSeekListener {
		void onLrcSeeked(int newPosition, LrcLine line);
	}
}
