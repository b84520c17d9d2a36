/*
 * Plays one stream whose address comes from the launching intent's "url" extra, covering the video
 * with a loading overlay until the player is prepared or buffering ends. getLayoutId names the
 * layout and initViews prepares the views, and each onResume then wires the prepared, error and
 * completion listeners and restarts playback from scratch. The activity registers itself as the
 * surface's controller, so buffering notices reach onInfo; most other controller methods here do
 * nothing. An error or a finished stream shows a toast and closes the screen, and tapping the
 * video toggles the title bar.
 */
package com.dalrero.kindergarten.ui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.dalrero.kindergarten.util.ToastUtil;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.mediaplayer.MediaInfo;
import com.melsadex.join.mediaplayer.PlaybackControl;
import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mediaplayer.VideoSurface;

/**
 * Plays the stream named by the "url" extra and acts as its own PlaybackControl, so the surface's
 * info callbacks arrive in onInfo below.
 */
public class MonitorPlayActivity extends BaseActivity implements PlaybackControl {

	@BindView(R.id.videoview_video)
	VideoSurface mVideoSurface;

	@BindView(R.id.back)
	ImageView back;

	private String playUrl;

	@BindView(R.id.videoview_movie_buffering)
	View mLoadingView;

	@BindView(R.id.progress_text)
	TextView progressText;

	@BindView(R.id.title_bar)
	View titleBar;

	@Override
	public void initViews() {
		// The overlay starts visible so it covers the surface until onPrepared or a buffering-end
		// notice hides it.
		mLoadingView.setVisibility(View.VISIBLE);
		mVideoSurface.setMediaController(this);
		mVideoSurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch flips the title bar between VISIBLE and GONE; returning false leaves
				// the event unconsumed, so the surface still gets it.
				titleBar.setVisibility(titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				return false;
			}
		});
	}

	public void setLoadingView(View progressBar) {

	}

	@Override
	public void onInfo(int what, int extra) {
		Log.d("MonitorPlayActivity","onInfo what=" + what + ", extra=" + extra);

		// Other codes are ignored.
		switch (what) {
			// buffering started
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// The binding's unbind() sets these fields to null, so a notice arriving after
				// that changes nothing.
				if (mLoadingView != null) {
					if (mLoadingView.getVisibility() != View.VISIBLE) {
						mLoadingView.setVisibility(View.VISIBLE);
					}
					if (progressText != null) {
						progressText.setText("正在加载...");
					}
				}
				break;
			// buffering finished
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// Only the overlay is hidden; the loading text is left as it was and is reused on
				// the next buffering start.
				if (mLoadingView != null)
					mLoadingView.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void setMediaPlayer(MediaInfo mediaInfo) {

	}

	@Override
	public void setEnabled(boolean seekable) {

	}

	@Override
	public Integer getLayoutId() {
		return com.dalrero.kindergarten.R.layout.kindergarten_activity_monitor_play;
	}

	@Override
	public void onBuffering(int percent) {

	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}

	@Override
	public boolean isShowing() {
		// Reports the controller as not shown.
		return false;
	}

	@Override
	public void show(int timeout) {
		setProgress(timeout);
	}

	@OnClick(R.id.back)
	public void onClick(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent() != null) {
			playUrl = getIntent().getStringExtra("url");
		}
		// With no "url" extra or an empty one, no listeners are set and nothing plays, so the
		// loading overlay stays up.
		if (TextUtils.isEmpty(playUrl)) {
			return;
		}
		Log.i("MonitorPlayActivity","playUrl = " + playUrl);
		mVideoSurface.setOnPreparedListener(preparedListener);
		mVideoSurface.setOnErrorListener(errorListener);
		mVideoSurface.setOnCompletionListener(completionListener);
		// Stopping first means each resume drops any earlier session and prepares the stream again
		// from its start.
		if (mVideoSurface != null)
			mVideoSurface.stopPlayback();
		mVideoSurface.setVideoURI(Uri.parse(playUrl));
	}

	Player.OnPreparedListener preparedListener = new Player.OnPreparedListener() {
		@Override
		public void onPrepared(Player player) {
			// The overlay is hidden before start so the first frames are not covered.
			if (mLoadingView != null)
				mLoadingView.setVisibility(View.GONE);
			mVideoSurface.start();
		}
	};

	Player.OnErrorListener errorListener = new Player.OnErrorListener() {
		@Override
		public boolean onError(Player player, int what, int extra) {
			// Maps the error's extra code to a toast: 404, 401 and 2222 each have a fixed message,
			// and any other code is shown after a generic prefix, e.g. extra 500 shows that prefix
			// followed by 500. Playback then stops and the screen closes, and returning true marks
			// the error as handled.
			if (extra == 404) {
				ToastUtil.showToast(MonitorPlayActivity.this, "资源已被删除");
			} else if (extra == 401) {
				ToastUtil.showToast(MonitorPlayActivity.this, "鉴权失败");
			} else if (extra == 2222) {
				ToastUtil.showToast(MonitorPlayActivity.this, "解码器崩溃");
			} else {
				ToastUtil.showToast(MonitorPlayActivity.this, "播放异常：" + extra);
			}
			mVideoSurface.stopPlayback();
			finish();
			return true;
		}
	};

	Player.OnCompletionListener completionListener = new Player.OnCompletionListener() {
		@Override
		public void onCompletion(Player player) {
			// A finished stream closes the screen after the toast.
			Toast.makeText(MonitorPlayActivity.this, "播放完成", Toast.LENGTH_SHORT).show();
			finish();
		}
	};
}
