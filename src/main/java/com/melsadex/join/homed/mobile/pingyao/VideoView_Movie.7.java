package com.melsadex.join.homed.mobile.pingyao;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.widget.HeaderAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.PlayStatistics;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.homed.playback.PlayUrlLoader;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.share.QqShareUiListener;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.DownloadFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.MoreFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.RecomendFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.SeekHelpFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.TVShowFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.VideoSetFragment;
import com.melsadex.join.homed.mobile.pingyao.widget.FrameThumbnail;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MediaControllerView;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.sensor.OrientationSensorListener;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.service.MusicService;
import com.tencent.tauth.Tencent;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoView_Movie extends BasePageIndicatorActivity{

	public static String TAG = "VideoView_Movie";
	private enum STATE{
		movie, ad_before, ad_middle, ad_after
	}

	// 3: event, 2 and 98: video
	int type = 2;

	private int touchSlop;
	private int screenMode = 1;
	long offTime = 0;
	int playStyle = 0;// play style read from the preferences
	String videoId = null;
	String seriesId;
	VideoDetail videoDetail = null;
	EventDetail eventDetail = null;
	SeriesInfoListObject seriesInfo;
	String playMode = "normal";
	List<String> downloadItems = null;
	boolean moreOption = false;
	TextView infoText;
	TextView actionButton;
	TextView statusText;
	TextView noticeText;
	View headerPanel;
	View footerPanel;
	VideoSurface videoSurface;
	VideoSurface adVideoSurface;
	MediaControllerView mediaController;
	FrameThumbnail frameThumbnail;
	SharedPreferences preferences;
	boolean networkAllowed = true;
	View commentInputView;
	AdListResp adList;
	STATE playState = STATE.movie;
	private String currentPlayUrl;
	private OrientationSensorListener orientationListener ;
	private SensorManager sensorManager ;
	private Sensor accelerometer;// 重力感应
	private MarkInfo markInfo;
	private AudioManager audioManager;  
	private int savedVolume = -1;

	private int adIndex = 0;
	private long adOffTime = 0;
	long actionParam = -1;
	
	
	@Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only these two request codes, and only with RESULT_OK, are forwarded to the Tencent SDK.
      // super is called in every case.
      if ((requestCode == 10103 || requestCode == 10104) && resultCode == RESULT_OK) {
         Tencent.onActivityResultData(requestCode,resultCode,data,new QqShareUiListener());
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

	@Override
	public void onBackPressed() {
		// Back leaves full screen first and closes the activity only from the normal layout.
		if (screenMode != 1) {
			exitFullScreen();
		}
		else
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityRegistry.prepare();
		ActivityRegistry.register(this);

		audioManager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The stream volume is captured before playback code can change it.
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// Background music is stopped before the video starts.
		MusicService.stop(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		type = getIntent().getIntExtra("type", 2);
		videoId = getIntent().getStringExtra("vodid");
		seriesId = getIntent().getStringExtra("series_id");
		offTime = getIntent().getIntExtra("offtime", 0);
		// Defaults to 0 when the intent carries no action_param.
		actionParam = getIntent().getIntExtra("action_param", 0);

		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		setContentView(R.layout.activity_video_view__movie);

		preferences = this.getSharedPreferences(AppConfig.prefsName,
		      Context.MODE_PRIVATE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 选择加速度传感
		orientationListener = new OrientationSensorListener(panelListener);

		downloadManager = DownloadManager.getInstance();
		initViews();
	}

	@Override
	protected void onDestroy() {
		ActivityRegistry.unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(orientationListener);
		unregisterReceiver(networkReceiver);

		// 记录播放点
      long breakPoint;
		// While an ad is playing, the saved point is the ad's insert time rather than the player
		// position. The ad position is kept only on the first pause (adOffTime == 0), so later
		// pauses don't overwrite it. The size check keeps adIndex inside the ad list.
		if (playState != STATE.movie && adList != null && adList.list != null && adList.list.size() > adIndex) {
			breakPoint = Integer.parseInt(adList.list.get(adIndex).insert_time);// 广告时表示的广告偏移时间
			if (adVideoSurface != null && adOffTime == 0) {
				adOffTime = adVideoSurface.getCurrentPosition() / 1000;
			}
		} else {
			// 获取当前正在播放的 断点时间
			breakPoint = videoSurface.getCurrentPosition() / 1000;
		}
		System.out.println("onPause,breakPoint:" + breakPoint);
		System.out.println("onPause,adOfftime:" + adOffTime);
		// Positions are in milliseconds and breakPoint is in seconds, so "1" means at least 90%
		// was watched. For example, a duration of 3600000 ms gives 3600 * 0.9 = 3240, and a
		// breakPoint of 3300 sends "1".
		postUserAction(19,
	       (breakPoint >= videoSurface.getDuration() / 1000L * 0.9) ? "1" : "0", 7);

		String url = AppConfig.serverAddress;
		// Types 2 and 98 report to the video endpoint under videoid; every other type uses the
		// event endpoint under eventid.
		if (type == 2 || type == 98)
		{
		   url += "media/video/set_offtime?accesstoken=" + AppConfig.accessToken + "&videoid=";
		}
		else
		{
		   url += "media/event/set_offtime?accesstoken=" + AppConfig.accessToken + "&eventid=";
		}

		url += this.videoId;

		url = url + "&offtime=" + breakPoint;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url , null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					Log.i(TAG, "set offtime: "+response);
					try {
						JSONObject obj = new JSONObject(response);
						if (obj.getInt("ret") == 0) {
							System.out.println("播放记录同步成功");
						} else {
							Toast.makeText(VideoView_Movie.this, "播放记录同步失败",
							      Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(VideoView_Movie.this, "播放记录同步失败",
						      Toast.LENGTH_SHORT).show();
					}
				} else {
					System.out.println("播放记录同步失败");
				}
				// reportExit runs once the sync call answers, whatever its outcome, including a
				// null response.
				reportExit();
			}
		});
		// An offtime handed in through the intent is kept. Only a zero offTime takes the point
		// just measured, so resume starts from there.
		if (offTime == 0) {
			offTime = breakPoint;
		}

		// The start position is reset only after breakPoint has been read from the surface.
		videoSurface.setStartPosition(0);	
		restoreEpisodes();		
		PlayStatistics.submit();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		splitEpisodesByType();
		System.out.println("VideoView_Movie,onResume,offtime-type:" + offTime + "-" + type);
		PlayStatistics.active = true;
		playStyle = preferences.getInt("playstyles", 0);
		// Screen mode 1 is the normal layout; any other value re-enters full screen on resume.
		if (screenMode == 1)
		{
		   exitFullScreen();
		}
		else
		{
		   enterFullScreen(0);
		}
		// Type 3 loads the event series, type 2 picks the video within its series, and other types
		// use the compact series load.
		if (type == 3)
		{
		   loadSeriesInfo();
		}
		else if (type == 2)
		{
		   selectSeriesVideo();
		}
		else
		{
		   loadSeriesInfoCompact();
		}
		// The sensor listener and network receiver are registered here and unregistered in
		// onPause. Each unregisterReceiver needs a matching register, or Android throws
		// IllegalArgumentException.
		sensorManager.registerListener(orientationListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
		registerReceiver(networkReceiver, new IntentFilter(
		      ConnectivityManager.CONNECTIVITY_ACTION));
		networkAllowed = true;
		if (AppConfig.accountStatus < 0) {
			actionButton.setClickable(false);
		} else {
			actionButton.setClickable(true);
		}

		super.onResume();
		
		// This is posted after super.onResume. Events and a missing videoId skip it.
		if (actionParam != -1 && !TextUtils.isEmpty(videoId) && type != 3) {
			postUserAction(1, actionParam + "", 0);
		}
	}

	void loadRecommendations(String sid) {
		String url = AppConfig.serverAddress + "recommend/get_recommend_by_id";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("id", sid);
		params.put("num", "3");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		// The channel size is prefixed by AppConfig.channelSize and separated with "|".
		params.put("chnlsize", AppConfig.channelSize + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		params.put("option", "1");
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, params,
		      new JSONApiHelper.StringResponseListener() {
			      @Override
			      public void onResponse(String response) {
				      if (response != null) {
					      Gson gson = new GsonBuilder().create();
					      RecommendData rec = gson.fromJson(response,
					            RecommendData.class);

					      // A null recommendation list leaves the adapter unchanged. Otherwise
					      // only the first list (index 0) is shown.
					      if (rec.getRecommendList() == null)
						      return;

					      recommendAdapter.setRecommendations(rec
					            .getListByIndex(0));
				      }
			      }
		      });
	}

	/**
	 * 用于 判断是播放下一集 还是 推荐剧集
	 */
	public void playNextOrRecommended() {
		boolean currentPlayOrder = preferences.getBoolean("auto_play_recommend", true);
		System.out.println("VideoView_Movie,currentPlayOrder=" + currentPlayOrder);
		// Series with more than one episode play the next one only when auto-play is on and this
		// is not the last episode. Otherwise they fall through to hideVideo. Recommendations are
		// used only when there is no multi-episode list.
		if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getVideo_list().size() > 1)
		{
			// 不是最后一集时播放下一集
			if (!seriesInfo.getVideo_list().get(seriesInfo.getVideo_list().size() - 1).getVideo_id().equals(videoId) && currentPlayOrder) {
				playNextEpisode();
				return;
			}
		}
		else if (currentPlayOrder)
		{
			reportExit();
			postUserAction(19, null, 7);
			// An empty or absent recommendation list shows a toast and leaves playback as it is.
			if (recommendAdapter != null && recommendAdapter.getCount() != 0)
			{
				RecommendData.RecommendInfo ri = recommendAdapter.getItem(0); //选中index为0的第一个推荐
				// When a recommendation's id equals its series id, videoId is cleared so only
				// seriesId drives the next load.
				if (!ri.getId().equals(ri.getSeries_id()))
				{
					videoId = ri.getId();
				}
				else{
				   videoId = null;
				}
				seriesId = ri.getSeries_id();
				// Cleared so the previous url is not reused for the new title.
				currentPlayUrl = null;
				if (type == 3)
				{
				   loadSeriesInfo();
				}
				else
				{
				   loadSeriesInfoCompact();
				}
				actionParam = 9; // 9:推荐播放
				if (!TextUtils.isEmpty(videoId) && type != 3)
				{
					postUserAction(1, "9", 0);
				}
				return;
			}
			Toast.makeText(this, "暂无推荐影片", Toast.LENGTH_SHORT).show();
			return;
		}
		hideVideo();
	}
	
	
	void addEventDetailBlock(String sid) {
		// 剧情简介 和
		// 相关剧照
		View header = createHeaderView("剧情和剧照",
				   102, true);
		final TextView more = (TextView) header
				.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.more);
		// An empty sid adds no block. A missing eventDetail returns after the header view has
		// already been created.
		if (!TextUtils.isEmpty(sid)) {
			if (eventDetail == null)
				return;
			final View view = LayoutInflater.from(this).inflate(
					com.melsadex.join.homed.mobile.pingyao.R.layout.block_details_info, listView,
					false);
			final TextView content = (TextView) view
					.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.video_content);
			
			final TextView drop = (TextView)view.findViewById(R.id.drop_icon);
			ViewStyler.apply(drop);
			drop.setVisibility(View.GONE);
					
					content.setTag("1");
					// Full-width double spaces used as paragraph indents are stripped before the
					// emptiness check.
					String desc = eventDetail.getDesc().trim().replace("　　", "");
					content.setText(TextUtils.isEmpty(desc) ? "剧情： 暂无"
							: "剧情： " + desc);
					content.setMaxLines(0);
					header.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Tag "1" means collapsed (zero lines shown) and "2" means
									// expanded to the full line count. Each click toggles between
									// them and swaps the arrow icon.
									if (content.getTag().equals("1")) {
										content.setMaxLines(content.getLineCount());
										more.setText(com.melsadex.join.homed.mobile.pingyao.R.string.icon_up);
										content.setTag("2");
									} else {
										content.setMaxLines(0);
										more.setText(com.melsadex.join.homed.mobile.pingyao.R.string.icon_down);
										content.setTag("1");
									}
								}
							});
					ViewPager pager = (ViewPager) view.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.pager);
					pager.setAdapter(new PosterAdapter(buildThumbnailUrls(8)));
					headerAdapter.addView(view);
			      final View  view2 = LayoutInflater.from(this).inflate(R.layout.view_praise, listView, false);
			      bindPraiseViews(view2);
				headerAdapter.addView(view2);
		}
	}
	
	void addDetailBlock(String sid) {
		// 剧情简介 和
		// 相关剧照
		View header = createHeaderView("剧情和剧照",
				   102, true);
		final TextView more = (TextView) header
				.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.more);
		if (!TextUtils.isEmpty(sid)) {
			// The header is still created when videoDetail is null, but no detail or praise views
			// are added.
			if (videoDetail == null)
				return;
			final View view = LayoutInflater.from(this).inflate(
					com.melsadex.join.homed.mobile.pingyao.R.layout.block_details_info, listView,
					false);
			final TextView content = (TextView) view
					.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.video_content);
			
			final TextView drop = (TextView)view.findViewById(R.id.drop_icon);
			ViewStyler.apply(drop);
			drop.setVisibility(View.GONE);
			
					String desc = videoDetail.getDesc().trim().replace("　　", "");
					content.setTag("1");
					content.setText(TextUtils.isEmpty(desc) ? "剧情： 暂无"
							: "剧情： " + desc);
					content.setMaxLines(0);
					header.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (content.getTag().equals("1")) {
										content.setMaxLines(content.getLineCount());
										more.setText(com.melsadex.join.homed.mobile.pingyao.R.string.icon_up);
										content.setTag("2");
									} else {
										content.setMaxLines(0);
										more.setText(com.melsadex.join.homed.mobile.pingyao.R.string.icon_down);
										content.setTag("1");
									}
								}
							});
					ViewPager pager = (ViewPager) view.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.pager);
					pager.setAdapter(new PosterAdapter(buildThumbnailUrls(8)));
					headerAdapter.addView(view);
			      final View  view2 = LayoutInflater.from(this).inflate(R.layout.view_praise, listView, false);
			      bindPraiseViews(view2);
				headerAdapter.addView(view2);
		}
	}
	
	
	void bindCommentButton(){
		
		TextView icon = (TextView) findViewById(R.id.input_icon);
		ViewStyler.apply(icon);
		commentInputView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					new CommentPopupWindow2(VideoView_Movie.this, videoId, null, commentReloadListener).showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);	
			}
		});
	}
	
	// 评论成功刷新的回调
		CommentPopupWindow2.ReloadListener commentReloadListener = new CommentPopupWindow2.ReloadListener() {
			
			@Override
			public void onReload() {
				loadComments(videoId);
			}
		};

		public void showFragment(int flag)
		{
			// Each dialog is tagged with its flag number, so a second request with the same flag
			// finds the one already shown.
			DialogFragment prev = (DialogFragment) getSupportFragmentManager().findFragmentByTag(""+flag);
			// The whole back stack is popped before any dialog is shown, even when the method then
			// returns because the same dialog type is already on screen.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			switch(flag)
			{
			case 1:
				if(prev instanceof MoreFragment&&prev!=null) {
					return;
				}
				MoreFragment more = MoreFragment.newInstance(moreOption,type,playbackCallback);
					more.show(ft, ""+flag);
				return;
			case 6:
				if(prev instanceof DownloadFragment && prev != null)
					return;
				// A title with at most one episode is queued directly instead of opening the
				// episode picker. Result 0 and unlisted codes return without a toast.
				if (seriesInfo.getVideo_list().size() <= 1)
				{
				   String mode = playMode;
					int res = PlayUrlLoader.getInstance().downloadVideo(videoId, mode);
					if (res == 0)
						return;
					String toast;
					switch (res)
					{
						case 100:
							toast = "成功添加至缓存列表";
							break;
						case 1:
							toast = "当前为非WIFI网络，请在设置中打开非WIFI网络下载权限";
							break;
						case 2:
							toast = "请不要重复下载";
							break;
						default:
							return;
					}
					Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
					return;
				}
				new DownloadFragment(type,seriesInfo,downloadItems).show(ft, ""+flag);
				return;
			case 7:
				if(prev instanceof VideoSetFragment&&prev!=null)
					return;
				new VideoSetFragment().show(ft, ""+flag);
				return;
			case 2:
				if(prev instanceof TVShowFragment&&prev!=null)
					return;
				new TVShowFragment(videoId,seriesInfo,playbackCallback).show(ft, ""+flag);
				return;
			case 3:
				if(prev instanceof RecomendFragment &&prev!=null)
					return;
				new RecomendFragment(videoId,seriesInfo,playbackCallback).show(ft, ""+flag);
				return;
			case 4:
			// Flags 4 and 5 open nothing.
			case 5:
				return;
			case 8:
				if(prev instanceof PushHelpFragment &&prev!=null)
					return;
				new PushHelpFragment().show(ft, ""+flag);
				return;
			case 9:
				if(prev instanceof SeekHelpFragment &&prev!=null)
					return;
				new SeekHelpFragment(playbackCallback).show(ft, ""+flag);
				// Playback is paused while the seek help dialog is open.
				mediaController.pausePlayback(false);
				return;
			}
		}
		
		
	public void playUrl(String url) {
		if (videoSurface != null)
		{
			videoSurface.setStartPosition(0);
		}
		if (videoSurface.getVisibility() != View.VISIBLE)
		   videoSurface.setVisibility(View.VISIBLE);
		videoSurface.setOnPreparedListener(preparedListener);
		videoSurface.setOnErrorListener(errorListener);
		videoSurface.setOnCompletionListener(completionListener);
		hideLoading();
				// playStyle comes from the "playstyles" preference read in onResume.
				if (playStyle == 0)
				videoSurface.setVideoURI(Uri.parse(url), 3);
				else
				{
				videoSurface.setVideoURI(Uri.parse(url), 4);
				}
		if (type == 3) {

			if (markInfo.getMark_list() != null
					&& markInfo.getMark_list().size() > 0) {
				// For events the mark range runs from the programme start to its end. For example,
				// a start of 1000 and an end of 4600 give a range of 3600, and marks are offset by
				// 1000.
				mediaController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(),
						eventDetail.getStart_time());
				mediaController.setMarkOffset(eventDetail.getStart_time());
				frameThumbnail.setMarkInfo(markInfo);
			}
			frameThumbnail.updateFromEvent(eventDetail);

			// 统计事件详情
			PlayStatistics.mode = 3;
			PlayStatistics.videoId = videoId;
			if(eventDetail!=null)
			{
				PlayStatistics.channelId = eventDetail.chnl_id;
				PlayStatistics.startTime = eventDetail.getStart_time()+"";
			}
			
		} else {
			if (markInfo.getMark_list() != null
					&& markInfo.getMark_list().size() > 0) {
				// For on-demand titles the range is the video duration and the offset is 0.
				mediaController.setMarkInfo(markInfo, videoDetail.getDuration(), 0);
				frameThumbnail.setMarkInfo(markInfo);
			}

			frameThumbnail.updateFromVideo(videoDetail);
			// 统计点播详情
			PlayStatistics.mode = 4;
			PlayStatistics.channelId = videoId;

		}
	}

	public void checkNetworkThenPlay(String url) {
		switch (NetworkUtil.getNetworkType(this)) {
		// Without a network, only the reminder is shown and nothing plays.
		case 0:
			Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
			showRemind(4);
			break;
		case 1:
		case 2:
		case 3:
			SharedPreferences.Editor editor = preferences.edit();
			int nonWifiRemind = preferences.getInt("nonwifiremind", 1);
			Boolean isRemind = preferences.getBoolean("isRemind", false);
			// A nonwifiremind of 1 prompts on every non-WiFi play. A value of 0 prompts once and
			// then records isRemind, so later plays start directly. Whenever the prompt is shown,
			// playback does not start here.
			if (nonWifiRemind == 1 || (nonWifiRemind == 0 && !isRemind)) {
				if (nonWifiRemind == 0) {
					editor.putBoolean("isRemind", true).commit();
				}
				showRemind(2); // Wifi提示
			} else {
				playUrl(url);
			}
			break;
		// Type 4 plays without any prompt.
		case 4:
			playUrl(url);
			break;
		}
	}

	public void showTipDialog(String tips)
	{
	   MessageDialog dialog = MessageDialog.create(105, tips);
	   dialog.show(getSupportFragmentManager(), "tipDialog");
	}

	RecommendAdapter recommendAdapter;
	DownloadManager downloadManager;
	HFreeListView listView;
	
	HeaderAdapter headerAdapter;
}
