/*
 * Plays a live monitor channel full screen. onCreate reads the channel id from the intent, wires
 * the prepared, error and completion listeners and a control object whose onInfo drives the
 * buffering view, then calls loadChannelInfo. That method shows a loading fragment, reports
 * entering the program, fetches the channel info and builds a play URL from the first demand URL,
 * the play token and the first rate. The error listener reuses the fetched monitorInfo and the
 * shared rateIndex to try the next rate on a 404, reloads on code 2222, and otherwise closes the
 * screen. onPause reports leaving the program.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.MonitorInfo;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mediaplayer.MediaInfo;
import com.melsadex.join.mediaplayer.PlaybackControl;
import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.util.List;

public class MonitorPlayActivity extends BaseActivity {
	VideoSurface videoView;
	TextView backButton;
	View fragmentHolder;
	MonitorInfo monitorInfo;
	/**
	 * Counts reloads after decoder errors (extra 2222). Nothing resets it, so at most two reloads
	 * happen over the activity's life.
	 */
	int retryCount = 0;
	private View bufferingView;
	private TextView progressText;
	/**
	 * Index of the next rate in rate_list to try. loadChannelInfo sets it to 0 and then to 1 when
	 * it appends the first rate, and each rate switch in the error listener adds one. A value of 0
	 * after a load means no rate was appended, which blocks switching.
	 */
	int rateIndex = 0;
	/**
	 * Counts buffering-end events (702). It is cleared on each decoder reload and after every
	 * second event.
	 */
	public int bufferingCount = 0;
	String channelId, channelName;

	/**
	 * Message 0 is the delayed signal posted from onInfo to remove the loading fragment. The
	 * handler is bound to the looper of the thread that constructs the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideLoadingFragment();
				break;
			}
		}
	};

	/**
	 * Clears the holder's back stack, makes the holder visible and puts a new PlayLoadingFragment
	 * in it. It uses plain commit(), so it has to run before the activity saves its state.
	 */
	private void showLoadingFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.remind_fragmentholder);
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentHolder.setVisibility(View.VISIBLE);
		Fragment loadingFragment = new PlayLoadingFragment();
		fragmentManager.beginTransaction().replace(R.id.remind_fragmentholder, loadingFragment).commit();
	}

	/**
	 * Removes the loading fragment only when it is the current fragment and the holder is visible,
	 * so repeated or late messages do nothing. commitAllowingStateLoss lets the delayed message
	 * run even after state has been saved.
	 */
	private void hideLoadingFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.remind_fragmentholder);
		if (fragment instanceof PlayLoadingFragment && fragmentHolder.getVisibility() == View.VISIBLE) {
			fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
			fragmentHolder.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Starts a fresh playback attempt. Resetting rateIndex first makes rate switching start again
	 * from the first rate. The enter report and the info request both go out before either
	 * response arrives.
	 */
	private void loadChannelInfo() {
		rateIndex = 0;
		showLoadingFragment();
		enterProgram();
		String infoUrl = AppConfig.serverAddress + "monitor/channel/get_info?accesstoken="
				+ AppConfig.accessToken + "&chnlid=" + channelId;
		JSONApiHelper.callJSONAPI(MonitorPlayActivity.this, JSONApiHelper.CallbackType.NoCache, infoUrl, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String json) {
						// A null body or a ret other than 0 skips the return below and reaches the
						// toast and finish().
						if (json != null) {
							Gson gson = new Gson();
							monitorInfo = gson.fromJson(json, MonitorInfo.class);
							if (monitorInfo.ret == 0) {
								String playUrl;
								channelName = monitorInfo.chnl_name;
								String demandUrl = monitorInfo.demand_url.get(0);
								String playToken = monitorInfo.play_token;
								List<String> rateList = monitorInfo.rate_list;
								Log.i("MonitorPlayActivity", "demandUrl:" + demandUrl);
								Uri.Builder builder = Uri.parse(demandUrl).buildUpon();
								builder.appendQueryParameter("playtype", "live");
								builder.appendQueryParameter("protocol", "http");
								builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
								builder.appendQueryParameter("programid", channelId);
								builder.appendQueryParameter("playtoken", playToken);
								builder.appendQueryParameter("verifycode", AppConfig.verifyCode + "");
								builder.appendQueryParameter("auth", "no");
								// With rates [a, b] this appends rate=a and leaves rateIndex at 1,
								// so a later 404 can switch to b. With no rates, rateIndex stays 0
								// and the 404 path cannot switch.
								if (rateList != null && rateList.size() > 0) {
									rateIndex++;
									builder.appendQueryParameter("rate", rateList.get(0));
								}
								playUrl = builder.build().toString();
								// 日志中不输出令牌等查询参数
								Log.i("MonitorPlayActivity",
										"playUrl:" + Uri.parse(playUrl).buildUpon().clearQuery().build());
								if (videoView != null) {
									videoView.stopPlayback();
								}
								// Playback starts in preparedListener once the player reports that
								// it is prepared.
								videoView.setVideoURI(Uri.parse(playUrl));
								return;
							}
						}
						Toast.makeText(MonitorPlayActivity.this, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}

	/**
	 * 设置进入节目状态
	 */
	private void enterProgram() {
		System.out.println("MonitorPlay~~~~~setEnter~~~~~");
		String api = AppConfig.serverAddress + "homed/program/enter?accesstoken=" + AppConfig.accessToken
				+ "&programid=" + channelId;
		// Only the response is logged. The result has no effect on playback.
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, api, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String json) {
						Log.i("MonitorPlayActivity", "setEnter:" + json);
					}
				});
	}

	/**
	 * 设置离开节目状态
	 */
	private void exitProgram() {
		System.out.println("MonitorPlay~~~~~setExit~~~~~");
		String api = AppConfig.serverAddress + "homed/program/exit?accesstoken=" + AppConfig.accessToken
				+ "&programid=" + channelId;
		// This runs from onPause, so each pause reports an exit. onResume sends no new enter
		// report; only loadChannelInfo does.
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, api, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String json) {
						Log.i("MonitorPlayActivity", "setExit:" + json);
					}
				});
	}

	/**
	 * Starts playback as soon as any URL set on the surface is prepared, including rate switches
	 * and reloads.
	 */
	Player.OnPreparedListener preparedListener = new Player.OnPreparedListener() {
		@Override
		@SuppressLint("ShowToast")
		public void onPrepared(Player player) {
			Log.i("MonitorPlayActivity", "onPrepared");
			videoView.start();
		}
	};

	/**
	 * Dispatches on extra: 404 tries the next rate, 401 stops, 2222 reloads the channel info, and
	 * any other code stops. Every branch that does not return early ends in finish() at the
	 * bottom.
	 */
	Player.OnErrorListener errorListener = new Player.OnErrorListener() {
		@Override
		public boolean onError(Player player, int what, int extra) {
			if (extra == 404) { // 资源已被删除
				Log.i("MonitorPlayActivity", "\u76d1\u63a7\u64ad\u653e \u8d44\u6e90\u5df2\u88ab\u5220\u9664\u3010" + what + ":" + extra + "\u3011");
				// Switching needs a successful earlier load and a rate already in use (rateIndex
				// not 0).
				if (monitorInfo != null && monitorInfo.ret == 0 && rateIndex != 0) {
					Log.i("MonitorPlayActivity", "\u5207\u6362\u7801\u7387");
					String playUrl = "";
					channelName = monitorInfo.chnl_name;
					String demandUrl = monitorInfo.demand_url.get(0);
					String playToken = monitorInfo.play_token;
					List<String> rateList = monitorInfo.rate_list;
					// Switches while the list holds a rate at rateIndex. With two rates, the first
					// play uses rate[0] and rateIndex is 1. The first 404 plays rate[1] and sets
					// rateIndex to 2. A second 404 fails the check and falls through to stopping
					// and finishing.
					if (rateList != null && rateList.size() > 0 && rateList.size() > rateIndex) {
						Uri.Builder builder = Uri.parse(demandUrl).buildUpon();
						builder.appendQueryParameter("playtype", "live");
						builder.appendQueryParameter("protocol", "http");
						builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
						builder.appendQueryParameter("programid", channelId);
						builder.appendQueryParameter("playtoken", playToken);
						builder.appendQueryParameter("verifycode", AppConfig.verifyCode + "");
						builder.appendQueryParameter("auth", "no");
						builder.appendQueryParameter("rate", rateList.get(rateIndex));
						rateIndex++;
						playUrl = builder.build().toString();
						// 日志中不输出令牌等查询参数
						Log.i("MonitorPlayActivity",
								"\u5207\u6362-playUrl:" + Uri.parse(playUrl).buildUpon().clearQuery().build());
						if (videoView != null) {
							videoView.stopPlayback();
						}
						videoView.setVideoURI(Uri.parse(playUrl));
						return true;
					}
				}
				// Reached when no further rate is left or switching is blocked. Playback stops
				// here and finish() below closes the screen.
				Toast.makeText(MonitorPlayActivity.this, "\u8d44\u6e90\u5df2\u88ab\u5220\u9664", Toast.LENGTH_SHORT).show();
				videoView.stopPlayback();
			} else if (extra == 401) { // 鉴权失败
				Log.i("MonitorPlayActivity", "\u76d1\u63a7\u64ad\u653e \u9274\u6743\u5931\u8d25\u3010" + what + ":" + extra + "\u3011");
				Toast.makeText(MonitorPlayActivity.this, "\u9274\u6743\u5931\u8d25", Toast.LENGTH_SHORT).show();
				videoView.stopPlayback();
			} else if (extra == 2222) { // 解码器崩溃
				Log.i("MonitorPlayActivity", "\u76d1\u63a7\u64ad\u653e \u89e3\u7801\u5668\u5d29\u6e83\u3010" + what + ":" + extra + "\u3011");
				// Reloads happen while retryCount is 0 or 1. The third 2222 error shows the
				// failure toast and falls through to finish().
				if (retryCount < 2) {
					Toast.makeText(MonitorPlayActivity.this, "\u64ad\u653e\u5931\u8d25\uff0c\u5c1d\u8bd5\u518d\u6b21\u64ad\u653e", Toast.LENGTH_SHORT).show();
					// Clearing the count lets two new buffering ends hide the loading fragment
					// that loadChannelInfo shows again.
					bufferingCount = 0;
					loadChannelInfo();
					retryCount++;
					return true;
				}
				Toast.makeText(MonitorPlayActivity.this, "\u64ad\u653e\u5668\u89e3\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
			} else {
				Log.i("MonitorPlayActivity", "\u76d1\u63a7\u64ad\u653e \u64ad\u653e\u5f02\u5e38\u3010" + what + ":" + extra + "\u3011");
				Toast.makeText(MonitorPlayActivity.this, "\u64ad\u653e\u5f02\u5e38\uff1a" + extra, Toast.LENGTH_SHORT).show();
				videoView.stopPlayback();
			}
			finish();
			return true;
		}
	};
	/**
	 * Closes the screen when the stream reports completion.
	 */
	Player.OnCompletionListener completionListener = new Player.OnCompletionListener() {
		@Override
		public void onCompletion(Player player) {
			Toast.makeText(MonitorPlayActivity.this, "\u64ad\u653e\u5b8c\u6210", Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_monitor_play);

		// This id goes into every URL built here: info, enter, exit and play.
		channelId = getIntent().getStringExtra("channelid");

		videoView = (VideoSurface) findViewById(R.id.videoview_video);
		backButton = (TextView) findViewById(R.id.videoview_video_back);
		ViewStyler.applyStyle(backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonitorPlayActivity.this.onBackPressed();
			}
		});
		bufferingView = findViewById(R.id.videoview_movie_buffering);
		progressText = (TextView) findViewById(R.id.progress_text);
		fragmentHolder = findViewById(R.id.remind_fragmentholder);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnErrorListener(errorListener);
		videoView.setOnCompletionListener(completionListener);
		// Only onInfo does anything here. It receives player info codes: 701 starts buffering and
		// extra is shown as a percentage, 702 ends buffering.
		videoView.setMediaController(new PlaybackControl() {
			@Override
			public void hide() {

			}

			@Override
			public void show(int timeout) {

			}

			@Override
			public void onInfo(int what, int extra) {

				Log.d("MonitorPlayActivity", "onInfo what=" + what + ", extra=" + extra);
				switch (what) {
				case 701: // 开始缓冲
					if (bufferingView != null) {
						if (bufferingView.getVisibility() != View.VISIBLE) {
							bufferingView.setVisibility(View.VISIBLE);
						}
						if (progressText != null) {
							progressText.setText("\u5df2\u52a0\u8f7d" + extra + "%");
						}
					}
					break;
				case 702: // 缓冲结束
					if (bufferingView != null) {
						bufferingView.setVisibility(View.GONE);
					}
					// 每第二次缓冲结束后，5秒后隐藏加载界面
					bufferingCount++;
					// If the loading fragment is already gone when message 0 arrives, the check in
					// hideLoadingFragment makes it do nothing.
					if (bufferingCount == 2) {
						handler.sendEmptyMessageDelayed(0, 5000);
						bufferingCount = 0;
					}
					break;
				}

			}


			@Override
			public void onBuffering(int percent) {

			}

			@Override
			public void show() {

			}

			@Override
			public boolean isShowing() {
				return false;
			}

			@Override
			public void setMediaPlayer(MediaInfo info) {

			}

			@Override
			public void setEnabled(boolean enabled) {

			}
		});
		// The listeners are set above before this call, because it sets the URI that leads to
		// onPrepared or onError.
		loadChannelInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// super runs first, then the exit report. It fires on every pause, not only when the
		// activity finishes.
		exitProgram(); //设置离开节目状态
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A login state of zero or below (a guest or no login) leaves the screen on every resume.
		if (AppConfig.loginState <= 0) {
			onBackPressed();
		}
	}
}
