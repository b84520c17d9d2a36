/*
 * Plays back a recorded broadcast of an anchor's room, with a seek bar, elapsed and total time
 * labels, and a scrolling list of chat messages. Startup is a chain of asynchronous requests. It
 * loads the anchor profile, then optionally the room's latest recorded event, then room info, then
 * a media authority record. That record's play token feeds a network check and finally
 * startPlayback, and failures end in a toast, an error state or finish(). Once playing, uiHandler
 * refreshes the progress UI every second through updateProgress, while DanmuRefreshHandler fetches
 * chat messages in 540-second windows every nine minutes. Pause, resume and lifecycle callbacks
 * stop and restart both loops, using the paused and firstResume flags to decide whether playback
 * restarts.
 */
package com.melsadex.join.mobile.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtil;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.bumptech.glide.Glide;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.ActivityStack;
import com.melsadex.join.homed.common.NetworkUtil;
import com.melsadex.join.homed.common.TimeFormatter;
import com.melsadex.join.homed.entity.AuthorityInfo;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.mobile.live.utils.JsonUtils;
import com.melsadex.join.mobile.live.transform.CircleCropTransformation;
import com.melsadex.join.mobile.live.adapter.DanmuAdapter;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.audience.AnchorFragment;
import com.melsadex.join.mobile.live.entity.DanmuContentItem;
import com.melsadex.join.mobile.live.entity.DanmuResponse;
import com.melsadex.join.mobile.live.entity.RoomEventItem;
import com.melsadex.join.mobile.live.entity.RoomEventListResponse;
import com.melsadex.join.mobile.live.entity.RoomInfoResponse;
import com.melsadex.join.mobile.live.widget.HProgressBar;
import com.melsadex.join.mobile.live.widget.PageStateLayout;
import com.melsadex.join.mobile.live.widget.SharePopupWindow;
import com.melsadex.join.mobile.live.widget.dialog.DialogCallback;
import com.melsadex.join.mobile.live.widget.dialog.NormalDialog;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoLookBackActivity_KSY extends BaseActivity {

	public static String TAG = "VideoLookBackActivity_KSY";

	private ImageView anchorImage;
	private TextView anchorName;
	private TextView roomIdText, infoText;
	private KSYTextureView player;
	private RecyclerView danmuList;
	private ImageView playPauseButton;
	private TextView startTimeText, endTimeText;
	private HProgressBar progressBar;
	private View shareLayout, closeLayout;
	private PageStateLayout pageState;
	private View loadingView;
	private TextView loadingText;

	private DanmuAdapter danmuAdapter;

	private String anchorUserId, roomId;
	private RoomEventItem lookBackEvent;
	/**
	 * Set from the intent extra in onCreate. 1 means the event to play arrived with the intent, so
	 * loadAnchorInfo skips the room's event list; any other value fetches the latest event
	 * instead.
	 */
	private int fromPage = 2;

	/**
	 * True only after the user pauses with the play/pause button. onPause does not set it, so
	 * onResume restarts playback after a lifecycle pause but not after a user pause.
	 */
	private boolean paused = false;
	/**
	 * Recorded in onPrepared; while both stay 0 the size-change listener ignores changes.
	 */
	private int videoWidth = 0, videoHeight = 0;

	/**
	 * 刷新动作
	 */
	private final static int REFRESH_ACTION = 0;
	/**
	 * Seek bar scale: 10000 steps gives a resolution of one hundredth of a percent of the video
	 * duration.
	 */
	private static int MAX_PROGRESS = 10000;// seekbar最大值
	DanmuRefreshHandler progressHandler;

	AuthorityInfo authorityInfo;

	/**
	 * Takes milliseconds and truncates to whole seconds. For example 3725000 ms becomes 3725 s,
	 * which is 1 h, 2 min, 5 s and formats as 01:02:05. Hours are not wrapped, so 100 hours shows
	 * as 100:00:00.
	 */
	private String formatTime(long time) {
		time /= 1000;
		long seconds = time % 60;
		long minutes = time / 60 % 60;
		long hours = time / 3600;
		return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes,
				seconds);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for the whole activity, separately from the player's own screen-on
		// setting.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ActivityStack.add(this, VideoLookBackActivity_KSY.class.getSimpleName());

		setContentView(R.layout.activity_video_lookback_ksy);

		// All four values come from the launching intent. lookBackEvent may be null here and is
		// then filled by loadRoomEventList; fromPage falls back to 2 when the extra is absent.
		anchorUserId = getIntent().getStringExtra("anchor_user_id");
		roomId = getIntent().getStringExtra("PARAM_ROOM_ID");
		lookBackEvent = (RoomEventItem) getIntent().getSerializableExtra("RoomEventItem");
		fromPage = getIntent().getIntExtra("from_page", 2);


		// The handler must exist before the loading chain starts, because startPlayback sends its
		// first message.
		progressHandler = new DanmuRefreshHandler(this);

		// Views must be bound before loadAnchorInfo, whose response writes into them.
		initViews();

		loadAnchorInfo();
	}

	/**
	 * Reports the authority check to the server with the random serial number from the earlier
	 * authority lookup, so authorityInfo must already be set by loadAuthorityInfo. The outcome is
	 * only logged and does not stop playback.
	 */
	private void verifyAuthority(AuthorityInfo authorityInfo) {
		LiveApi.getInstance().verifyMediaAuthority("lookback",
				lookBackEvent.event_id + "", 1,
				authorityInfo.getAuth_random_sn(), new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							Log.i(TAG, "authority_verify: " + response);
							try {
								// A ret of 0 in the JSON reply counts as success; a reply that
								// does not parse or lacks ret lands in the catch.
								LogUtil.debug(new JSONObject(response).getInt("ret") == 0 ? new Object[]{
										TAG, "鉴权验证成功！"
								} : new Object[]{
										TAG, " 鉴权验证失败"
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							LogUtil.debug(TAG, "鉴权验证失败");
						}
					}
				});
	}

	/**
	 * Decides whether to play now or ask first, based on NetworkUtil's type code. 0 shows a
	 * no-network toast and stops, 1 to 3 go through the non-wifi reminder, 4 plays at once, and
	 * any other value returns without playing.
	 */
	private void checkNetworkThenPlay(final String playToken) {

		int netWorkType = NetworkUtil.getNetworkType(this);
		Log.i(TAG, "getNetWorkType:  " + netWorkType);
		switch (netWorkType) {
			case 0:
				showToast("当前网络不可用！");
				return;
			case 1:
			case 2:
			case 3:
				SharedPreferences sp = getSharedPreferences(AppConfig.preferencesName, Activity.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				int nonwifiremind = sp.getInt("nonwifiremind", 1);
				Boolean isRemind = sp.getBoolean("isRemind", false);
				// nonwifiremind 1 prompts every time; 0 prompts only until isRemind is stored as
				// true; any other value never prompts. With the defaults (1, false) the dialog
				// always shows.
				if (nonwifiremind == 1 || (nonwifiremind == 0 && (!isRemind))) {
					Log.i(TAG, "in remind");
					if (nonwifiremind == 0) { // 仅提示一次
						// Stored before the dialog shows, so the once-only prompt is not repeated
						// even if the user cancels.
						edit.putBoolean("isRemind", true).commit();
					}
					// Playback continues from the dialog's confirm button, so this path returns
					// without playing.
					showNonWifiDialog(playToken);
					return;
				}
				Log.i(TAG, "go to play..");
				break;
			case 4:
				break;
			default:
				return;
		}
		startPlayback(playToken);

	}

	/**
	 * Confirm starts playback with the same token; cancel closes the dialog and leaves the screen
	 * through onBackPressed.
	 */
	private void showNonWifiDialog(final String playToken) {
		new NormalDialog.NormalDialogBuilder(this).setHeightRatio(0.2f).setWidthRatio(0.65f)
				.setTitleVisible(false).setTitleColor(getResources().getColor(R.color.black_light))
				.setContent("当前使用的不是wifi网络，是否继续播放？")
				.setContentColor(getResources().getColor(R.color.black_light))
				.setLeftText(getResources().getString(R.string.cancel))
				.setLeftColor(getResources().getColor(R.color.color_blue))
				.setRightText(getResources().getString(R.string.sure))
				.setRightColor(getResources().getColor(R.color.color_blue))
				.setCallback(new DialogCallback() {
					@Override
					public void onRightClick(View view, Dialog dialog) {
						dialog.dismiss();
						startPlayback(playToken);
					}

					@Override
					public void onLeftClick(View view, Dialog dialog) {
						dialog.dismiss();
						// 如果选择不继续播放，一般是返回上一界面
						onBackPressed();
					}
				}).build().show();
	}

	private void initViews() {
		anchorImage = findViewById(R.id.anchor_header_image);
		anchorName = findViewById(R.id.bo_anchor_name);
		roomIdText = findViewById(R.id.bo_room_id);
		infoText = findViewById(R.id.bo_info);
		infoText.setVisibility(View.GONE);
		player = findViewById(R.id.bo_video_surface);
		danmuList = findViewById(R.id.danmu_recyclerView);
		playPauseButton = findViewById(R.id.icon_puase);
		startTimeText = findViewById(R.id.start_time);
		endTimeText = findViewById(R.id.end_time);
		progressBar = findViewById(R.id.progress_bar);
		shareLayout = findViewById(R.id.icon_share_layout);
		closeLayout = findViewById(R.id.icon_close_layout);
		pageState = findViewById(R.id.layout_page_state);
		loadingView = findViewById(R.id.videoview_loading_view);
		loadingView.setVisibility(View.GONE);
		loadingText = findViewById(R.id.progress_text);

		playPauseButton.setOnClickListener(playPauseClickListener);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Stacking from the end keeps the newest chat messages at the bottom of the list.
		linearLayoutManager.setStackFromEnd(true);
		danmuList.setLayoutManager(linearLayoutManager);

		// The loading state stays until the player's onPrepared hides it.
		pageState.showLoading();

		// Listeners are attached before any data source is set, so onPrepared is in place when
		// startPlayback calls prepareAsync.
		initPlayerListeners();
		initDanmu();
		bindClickListeners();

	}

	/**
	 * Runs only after the authority lookup succeeded and the network check passed. Without an
	 * event or a play URL the activity closes. Otherwise it reports the view, sets up the seek
	 * bar, builds the stream URL and starts async preparation. It then kicks off the progress loop
	 * and the first chat-message window.
	 */
	private void startPlayback(String playToken) {
		String text = "获取播放节目失败";
		if (lookBackEvent == null) {
			ToastUtils.show(this, text);
			finish();
			return;
		}
		if (lookBackEvent.demand_url == null || lookBackEvent.demand_url.size() == 0) {
			LogUtil.warn(TAG, "demand_url is empty");
			ToastUtils.show(this, "播放地址错误");
			finish();
			return;
		}

		reportLookBack();
		initSeekBar();

		long startTime = lookBackEvent.start_time;
		long endTime = lookBackEvent.end_time;
		// Only the first URL in the list is used. The query parameters carry the tokens, the
		// program id and the event's time range in the server's request format.
		String serverUrl = lookBackEvent.demand_url.get(0);
		Uri.Builder ub = Uri.parse(serverUrl).buildUpon();
		ub.appendQueryParameter("accesstoken", AppConfig.accessToken);
		ub.appendQueryParameter("playtoken", playToken);
		ub.appendQueryParameter("programid", lookBackEvent.event_id + "");
		ub.appendQueryParameter("playtype", "lookback");
		ub.appendQueryParameter("protocol", "hls");
		ub.appendQueryParameter("starttime", TimeFormatter.formatRequestTime(startTime));
		ub.appendQueryParameter("endtime", TimeFormatter.formatRequestTime(endTime));
		ub.appendQueryParameter("verifycode", AppConfig.verifyCode + "");

		String playUrl = ub.toString();
		// the full play url carries the tokens, so only the server url is logged
		LogUtil.debug(new Object[] {
				"serverUrl:" + serverUrl
		});
		try {
			// An exception from setDataSource is only logged, and prepareAsync is still called
			// afterwards.
			player.setDataSource(playUrl);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(e.getMessage());
		}
		player.prepareAsync();
		verifyAuthority(authorityInfo);
		// Starts the one-second uiHandler loop, since updateProgress reschedules itself.
		updateProgress();
		if (progressHandler != null) {
			// REFRESH_ACTION advances the chat window from its current end. Because the fields
			// start at 0 and 1, the first request covers seconds 1 to 541.
			progressHandler.sendEmptyMessage(REFRESH_ACTION);
		}
	}

	private void bindClickListeners() {
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (player != null) {
					player.release();
				}
				finish();
			}
		});

		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing can be shared until an event has been loaded.
				if (lookBackEvent == null) {
					return;
				}
				final SharePopupWindow popupWindow = new SharePopupWindow(VideoLookBackActivity_KSY.this, false, anchorName.getText()
						.toString(), roomId, lookBackEvent.event_id + "",
						lookBackEvent.poster_list.getPostUrlBySize(AppConfig.posterSize)
						, SharePopupWindow.ShareOrientation.PORTRAIT, null);
				popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}

		});

		anchorImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping one's own avatar does nothing; otherwise the anchor's card opens as a
				// dialog fragment.
				if (anchorUserId.equals(AppConfig.userId + "")) {
					return;
				}
				AnchorFragment.newInstance(roomId, anchorUserId + "").show(getSupportFragmentManager(),
						"AnchorFragment");
			}
		});
	}

	/**
	 * Toggles playback. Pausing stops both the one-second progress loop and the chat-message
	 * chain. Resuming restarts the progress loop and sends message 1, so the chat window restarts
	 * from the current playback second rather than from where it stopped.
	 */
	View.OnClickListener playPauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (player.isPlaying()) {
				uiHandler.removeMessages(0);
				paused = true;
				playPauseButton.setImageResource(R.drawable.live_icon_play);
				player.pause();
				if (progressHandler != null) {
					progressHandler.removeCallbacksAndMessages(null);
				}
			} else {
				uiHandler.sendEmptyMessage(0);
				paused = false;
				playPauseButton.setImageResource(R.drawable.live_icon_stop);
				player.start();
				if (progressHandler != null) {
					// Cleared first so a pending nine-minute REFRESH_ACTION cannot run alongside
					// the new chain.
					progressHandler.removeCallbacksAndMessages(null);
					progressHandler.sendEmptyMessage(1);
				}
			}
		}
	};

	private void initPlayerListeners() {
		player.setScreenOnWhilePlaying(true);
		player.setTimeout(10, 60);
		// Playback starts on its own once prepared. The recorded size lets the size-change
		// listener spot later changes.
		player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				LogUtil.debug(TAG, "==================onPrepared");
				videoWidth = player.getVideoWidth();
				videoHeight = player.getVideoHeight();
				player.setVideoScalingMode(2);
				if (pageState != null) {
					pageState.hideLoading();
				}
				player.start();

			}
		});

		player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				// Buffering start shows the loading overlay with its text, and buffering end hides
				// it.
				if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
					LogUtil.debug(TAG, "what:MEDIA_INFO_BUFFERING_START");
					if (loadingView != null) {
						if (loadingView.getVisibility() != View.VISIBLE) {
							loadingView.setVisibility(View.VISIBLE);
						}
						if (loadingText != null) {
							loadingText.setText("加载中...");
						}
					}
				} else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
					LogUtil.debug(TAG, "what:MEDIA_INFO_BUFFERING_END");
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});

		player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			}
		});

		// Errors and completion only show a toast; the activity stays open.
		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				LogUtil.debug(TAG, "==================onError errorCode: " + what);
				showToast("播放异常");
				return true;
			}
		});

		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				LogUtil.debug(TAG, "onCompletion ");
				showToast("播放完成");
			}
		});

		player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(IMediaPlayer mp) {
				LogUtil.debug(TAG, "onSeekComplete ");
				if (player != null) {
					long position = player.getCurrentPosition();
					LogUtil.debug(TAG, "seek complete position is " + position);
				}
			}
		});

		// Reacts only after onPrepared recorded a non-zero size, and only when the new size
		// differs. The stored size is then refreshed from the player and the scaling mode applied
		// again.
		player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
				if (videoWidth > 0 && videoHeight > 0) {
					if (width != videoWidth || height != videoHeight) {
						videoWidth = mp.getVideoWidth();
						videoHeight = mp.getVideoHeight();
						if (player != null) {
							player.setVideoScalingMode(2);
						}
					}
				}
			}
		});

	}

	/**
	 * 获取主播信息
	 */
	private void loadAnchorInfo() {
		// A null reply, a parse failure or a ret other than 0 shows a toast and closes the
		// activity. On success the chain continues into loadRoomInfo or loadRoomEventList,
		// depending on fromPage.
		LiveApi.getInstance().getUserInfo(1, anchorUserId, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				LogUtil.debug(TAG, "getAnchorInfo:" + response);
				if (response == null) {
					ToastUtils.show(VideoLookBackActivity_KSY.this, "获取数据异常");
					finish();
				} else {

					UserInfoObject userInfoObject = JsonUtils
							.fromJson(response, UserInfoObject.class);

					if (userInfoObject != null && userInfoObject.ret == 0) {
						Glide.with(VideoLookBackActivity_KSY.this).load(userInfoObject.getIcon_url().getIcon_140())
								.transform(new CircleCropTransformation(VideoLookBackActivity_KSY.this)).into(anchorImage);

						anchorName.setText(userInfoObject.getNick_name());
						String info = LiveConfig.getCategoryName(userInfoObject.getSubtype()) + "频道";
						infoText.setText(info);

						if (userInfoObject.getRoomId() == 0) {
							LogUtil.warn(TAG, "接口返回房间号异常!!!");
						}
						// The server's room id wins when it is positive; the intent's id is kept
						// only when the server returns 0 or less and the intent gave one. For
						// example, intent "12" with server 34 gives "34"; intent "12" with server
						// 0 keeps "12"; an empty intent id with server 0 gives "0".
						if (TextUtils.isEmpty(roomId) || userInfoObject.getRoomId() > 0) {
							roomId = userInfoObject.getRoomId() + "";
						}

						roomIdText.setText("@" + roomId);

						if (fromPage == 1) {
							loadRoomInfo();
						} else {
							loadRoomEventList();
						}
					} else {
						Log.i(TAG, "GET ANCHOR INFO ERROR");
						if (userInfoObject != null) {
							ToastUtils.show(VideoLookBackActivity_KSY.this, "获取数据异常【" + userInfoObject.ret + "】");
						} else {
							ToastUtils.show(VideoLookBackActivity_KSY.this, "获取数据异常");
						}

						finish();
					}
				}
			}
		});
	}

	/**
	 * 获取最近直播回看
	 */
	private void loadRoomEventList() {
		// Keeps the first entry of the returned list as the event to play. Errors and an empty
		// list call showError instead of closing the activity.
		LiveApi.getInstance().getRoomEventList(roomId, 1, 10, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				LogUtil.debug(TAG, "getRoomEventList content:" + response);
				if (response == null) {
					showError("获取数据异常");

					return;
				}
				RoomEventListResponse eventListResponse = JsonUtils
						.fromJson(response, RoomEventListResponse.class);
				if (eventListResponse == null || eventListResponse.ret != 0
						|| eventListResponse.event_list == null) {
					showError("获取数据异常");

					return;
				}
				if (eventListResponse.event_list.size() > 0) {
					lookBackEvent = eventListResponse.event_list.get(0);
				} else {
					showError("暂无直播回看节目");
					return;
				}

				// The event is set before loadRoomInfo runs, because that method needs it.
				loadRoomInfo();

			}
		});
	}

	/**
	 * 获取权限信息
	 */
	private void loadAuthorityInfo() {

		// Requests the play token for this event and, on ret 0, hands it to checkNetworkThenPlay.
		// The parsed record stays in authorityInfo because verifyAuthority reads it after playback
		// starts.
		LiveApi.getInstance().getMediaAuthorityInfo("lookback", lookBackEvent.event_id + "",
				1, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							// the response carries the play token, so it is not logged
							LogUtil.debug(TAG, "get_authority_info received");
							authorityInfo = JsonUtils
									.fromJson(response, AuthorityInfo.class);
							if (authorityInfo == null || authorityInfo.getRet() != 0) {
								LogUtil.debug(TAG, "getAuthorityInfo 获取数据异常 ret="
										+ (authorityInfo == null ? "null" : String.valueOf(authorityInfo.ret)));
								showError("获取数据异常");
								return;
							}
							checkNetworkThenPlay(authorityInfo.getPlay_token());

						} else {
							LogUtil.debug(TAG, "getAuthorityInfo 获取数据异常 content =null");
							showError("获取数据异常");
						}
					}
				});
	}

	/**
	 * Confirms the room info before asking for authority. The event must already be set, either by
	 * the intent or by loadRoomEventList.
	 */
	private void loadRoomInfo() {
		// get lookback event
		if (lookBackEvent == null) {
			showError("获取数据异常");

			return;
		}
		LiveApi.getInstance().getRoomInfo(roomId, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response == null) {
					LogUtil.debug(TAG, "获取房间信息失败 content==null");
					showError("获取信息失败");
				} else {
					RoomInfoResponse roomInfoResponse = JsonUtils
							.fromJson(response, RoomInfoResponse.class);
					if (roomInfoResponse == null || roomInfoResponse.ret != 0) {
						LogUtil.debug(TAG, "获取房间信息失败 ret！=0");
						showError("获取信息失败");

						return;
					}
					loadAuthorityInfo();
				}
			}
		});

		// Runs right away rather than in the callback. It appends "/" and the event's start time
		// to the category text set by loadAnchorInfo, so a second call would append again.
		infoText.setText(String.format(Locale.getDefault(), "%s/%s", infoText.getText(),
				TimeFormatter.formatDisplayTime(lookBackEvent.start_time)));

	}

	/**
	 * 上报回看
	 */
	private void reportLookBack() {
		// Tells the server the event is being watched; the reply is only logged.
		LiveApi.getInstance().enterProgram(lookBackEvent.event_id + "",
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String json) {
						LogUtil.debug(TAG, json);
					}
				});
	}

	/**
	 * 初始化弹幕
	 */
	private void initDanmu() {
		// The list starts with a single system-notice item, and later chat messages are appended
		// after it.
		danmuAdapter = new DanmuAdapter(this, new ArrayList<>(), danmuList);
		danmuList.setAdapter(danmuAdapter);
		DanmuContentItem item = new DanmuContentItem();
		item.nick_name = getString(R.string.system_notice_name);
		item.content = LiveConfig.getSystemNotice();
		danmuAdapter.addItem(item);
	}

	/**
	 * Fetches chat messages for the window danmuStartTime to danmuEndTime set by
	 * DanmuRefreshHandler. A null response or a ret other than 0 adds nothing.
	 */
	private void loadDanmu() {
		if (lookBackEvent == null) {
			return;
		}
		LogUtil.debug(TAG, "获取弹幕start");

		LiveApi.getInstance().getDanmuMessages(this,
				null,
				lookBackEvent.event_id + "",
				danmuStartTime, danmuEndTime, DanmuResponse.class,
				new ServiceHelper.ResponseCallback<DanmuResponse>() {
					@Override
					public void onResponse(boolean success, final DanmuResponse response) {
						if (response == null) {
							LogUtil.debug(TAG, "获取弹幕失败");
							return;
						}
						if (response.ret == 0) {
							final List<DanmuContentItem> danmuMessages = response.msglist;
							// The adapter is updated on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LogUtil.debug(TAG, "update danmu...");
									danmuAdapter.addNewItems(danmuMessages);
								}
							});
						}
					}
				});

	}

	/**
	 * 定时加载弹幕
	 */
	static class DanmuRefreshHandler extends Handler {
		/**
		 * Static, with a weak reference, so pending delayed messages do not keep a finished
		 * activity alive. Messages that arrive after the activity is collected are dropped.
		 */
		WeakReference<VideoLookBackActivity_KSY> activityRef;

		public DanmuRefreshHandler(VideoLookBackActivity_KSY activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			VideoLookBackActivity_KSY activity = activityRef.get();
			if (activity == null) {
				return;
			}

			long duration;

			// REFRESH_ACTION slides the window forward 540 seconds from the previous end, capped
			// at the event length. With a length of 1000, the first run asks for 1 to 541 and the
			// next for 541 to 1000. The third run finds the start at 1000, not below the length,
			// and ends the chain without rescheduling.
			if (msg.what == REFRESH_ACTION) {
				if (activity.lookBackEvent == null) {
					return;
				}
				duration = activity.lookBackEvent.end_time - activity.lookBackEvent.start_time;
				if (activity.danmuEndTime > duration) {
					return;
				}
				activity.danmuStartTime = activity.danmuEndTime;
				activity.danmuEndTime += 9 * 60;
				if (activity.danmuEndTime > duration) {
					activity.danmuEndTime = duration;
				}

				if (activity.danmuStartTime >= duration) {
					return;
				}

			} else if (msg.what == 1) {
				// Message 1, sent on resume, restarts the window at the current playback second. A
				// position of 125000 ms gives 125 to 665, capped at the event length.
				if (activity.lookBackEvent == null) {
					return;
				}
				duration = activity.lookBackEvent.end_time - activity.lookBackEvent.start_time;
				if (activity.danmuEndTime > duration) {
					return;
				}
				// A resume starts the window at the current playback second, and the end is 540 s
				// past that start.
				activity.danmuStartTime = activity.player.getCurrentPosition() / 1000;
				activity.danmuEndTime = activity.danmuStartTime + 9 * 60;
				if (activity.danmuEndTime > duration) {
					activity.danmuEndTime = duration;
				}
				if (activity.danmuStartTime >= duration) {
					return;
				}
			} else {
				return;
			}
			// Each accepted message fetches once and queues the next REFRESH_ACTION nine minutes
			// later, matching the 540-second window.
			activity.loadDanmu();
			sendEmptyMessageDelayed(REFRESH_ACTION, 9 * 60 * 1000);
		}
	}

	/**
	 * Window bounds in seconds of the event, shared between the handler and loadDanmu. Starting
	 * the end at 1 makes the first window begin at second 1.
	 */
	private long danmuStartTime = 0;
	private long danmuEndTime = 1;

	/**
	 * updateProgress scans this list each second for items whose time equals the current second.
	 */
	private List<DanmuContentItem> danmuItems = new ArrayList<>();

	/**
	 * 初始化进度条
	 */
	private void initSeekBar() {
		// Set up when playback starts, possibly before the duration is known. The seek target is
		// computed from the duration at drag time instead.
		progressBar.setMax(MAX_PROGRESS);

		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Last user-chosen position in milliseconds, applied only when the drag ends. For
			// example, a 600000 ms video at progress 2500 gives 150000 ms.
			long seekTarget;

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (false == fromUser) {
					/*
					 * 如果不是用户引起的SeekBar进度值改变 直接忽略
					 */
					return;
				}
				// 通过进度计算要seek到哪个位置
				seekTarget = player.getDuration() * progress / MAX_PROGRESS;
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Stopping the one-second loop while dragging keeps updateProgress from moving the
				// thumb under the finger. onStopTrackingTouch restarts the loop through
				// updateProgress.
				if (uiHandler != null) {
					uiHandler.removeCallbacksAndMessages(null);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				LogUtil.debug(TAG, "onStopTrackingTouch seek to:" + seekTarget);
				player.seekTo(seekTarget);
				updateProgress();// 刷新界面
			}
		});
	}

	/**
	 * 刷新进度条
	 *
	 * @return 当前进度
	 */
	protected int updateProgress() {

		// Reads position and duration in milliseconds, maps them onto the bar and labels, adds
		// chat items stamped with the current second, then schedules itself again through
		// uiHandler. For 30000 of 120000 ms the bar shows 2500. When both values are 0 the
		// division gives NaN, which the int cast turns into 0.
		long position = player.getCurrentPosition();
		long duration = player.getDuration();
		LogUtil.debug(TAG, "position:" + position);
		LogUtil.debug(TAG, "duration:" + duration);
		float percent = (float) position / duration;
		int progress = (int) (percent * MAX_PROGRESS);// 计算百分比
		progressBar.setProgress(progress);

		String startTime = formatTime(position);
		String endTime = formatTime(duration);

		startTimeText.setText(startTime);
		endTimeText.setText(endTime);

		/*
		 * 每隔1s执行一次
		 */
		uiHandler.sendEmptyMessageDelayed(0, 1000);

		if (danmuItems != null && danmuItems.size() > 0) {
			List<DanmuContentItem> onTimeItems = new ArrayList<>();
			for (DanmuContentItem item : danmuItems) {
				// item.time is compared in whole seconds, so an item at 42 matches any position
				// from 42000 to 42999 ms.
				if (item.time == (position / 1000)) {
					onTimeItems.add(item);
				}
			}
			danmuAdapter.addNewItems(onTimeItems);
		}

		// The position in milliseconds, narrowed to int.
		return (int) position;
	}

	/**
	 * Message 0 is the only one handled. Each run of updateProgress posts the next, forming the
	 * one-second refresh loop that user pause and onPause cut with removeMessages(0).
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/*
			 * 刷新播放控制条
			 */
			if (msg.what == 0) {
				updateProgress();
			}
		}

	};

	@Override
	protected void onDestroy() {
		// The player is released and both handler queues are emptied before super.onDestroy, so no
		// queued refresh or chat fetch runs after the activity is gone.
		if (player != null) {
			player.stop();
			player.release();
		}
		if (progressHandler != null) {
			progressHandler.removeCallbacksAndMessages(null);
		}

		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a playing video is paused here, and paused stays false so onResume will restart it.
		if (player.isPlaying()) {
			if (uiHandler != null) {
				uiHandler.removeMessages(0);
			}
			playPauseButton.setImageResource(R.drawable.live_icon_play);
			player.pause();
			if (progressHandler != null) {
				progressHandler.removeCallbacksAndMessages(null);
			}
		}
	}

	/**
	 * True until the first onResume finishes. On that first call the progress and chat loops are
	 * left to startPlayback.
	 */
	boolean firstResume = true;

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts playback on any resume unless the user paused it. After the first resume it
		// also restarts the chat window from the current second via message 1.
		if (!player.isPlaying() && !paused) {
			playPauseButton.setImageResource(R.drawable.live_icon_stop);
			player.start();
			// startPlayback starts the danmu chain itself, so the first resume leaves it alone.
			if (progressHandler != null && !firstResume) {
				progressHandler.removeCallbacksAndMessages(null);
				progressHandler.sendEmptyMessage(1);
			}
		}
		// Any pending tick is removed before sending a new one, so only one refresh loop runs.
		if (!paused && !firstResume && uiHandler != null) {
			uiHandler.removeMessages(0);
			uiHandler.sendEmptyMessage(0);
		}
		firstResume = false;

	}
}
