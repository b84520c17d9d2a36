/*
 * Declares the callbacks a player view reports to its host: playback state, seeking, moving
 * between programs or channels, item actions, loading, ads and offline playback.
 */
package com.melsadex.join.homed.mobile.pingyao.videoviewfragment;

public interface MoreListener {
	void onPause();
	void onStart();
	void onScreenChanged();
	void onSeek(boolean isFastSeek);
	void onNextClick(boolean isNextProgram);
    void onSeriesItemClick(String name, String id, String seriesId);
	void onRecomendClick();
	void onShareClick();
	void onFavoriteClick();
	void onTryWatchEnd();
	void onDetailClick();
	void onChannelSwitch(boolean isNext);
	void onStartLoading();
	void onStopLoading();
	void onPlayAd(String url);
	void onCloseSeekHelpFragment();
    void goTSPlay(long playposition);
    void onOfflineClick();
}
