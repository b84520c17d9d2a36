/*
 * Callbacks for when a seek starts, ends and updates its progress.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

public interface ISeekControlListener {
	public void onSeekBegin();

	public void onSeekEnd();
	
	public void onProgressUpdate(int percent,long newPosition);
}
