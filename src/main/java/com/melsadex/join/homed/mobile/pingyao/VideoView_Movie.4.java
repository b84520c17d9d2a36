package com.melsadex.join.homed.mobile.pingyao;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.PlayStatistics;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MediaControllerView;
import com.melsadex.join.homed.mobile.pingyao.widget.FrameThumbnail;
import com.melsadex.join.homed.mobile.pingyao.widget.ToastHelper;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mediaplayer.VideoSurface;
import java.util.List;

/**
 * Plays one on-demand movie with before, middle and after ad states, a rate menu, and a remind
 * overlay for login, purchase and trial.
 */
public class VideoView_Movie extends BasePageIndicatorActivity{
	
	public static String TAG = "VideoView_Movie";
	
	VideoSurface videoSurface;
	MediaControllerView mediaController;

	ToastHelper loadingHelper;
	HFreeListView listView;
	GifView loadingGif;
	FrameThumbnail adControlPanel;
	SharedPreferences prefs;
    int playMode = 2;
    long offTime = 0;
    int retryCount = 0;
    String videoId = null;
	
    VideoDetail videoDetail = null;
	EventDetail eventDetail = null;
	
	private View adOverlay;
	View contentView2,bottomBar;
	View commentButton;
	View floatToTopView;
	TextView nameView, infoView, castView;
	TextView nextView;
	TextView shareText;
	TextView downloadText,homeseeText;
	TextView contentView,episodeText,episodeView,durationText;
	PopupWindow popupWindow;
	String rate = "normal";
	List<String> rateList = null;
	boolean isFavourite = false;
	boolean showControls = true;
	
	private String pendingVideoId;
	TextView fullPortalText;
	TextView adDetailText;
	long pendingTime;
	private TextView adTipView;
	AdListResp adList;
	ImageView adImageView;
	ImageView adCloseImage;//关闭广告图标
	ImageView adIconSecond;//广告右下角角标
	TextView adFullScreenText;
	TextView skipAdView;
	TextView adTimerView;
	TextView adBackText;
	AdImageSwitcher adImageSwitcher;
	ImageView backImage;
	View adContainer;
	View bottomController;
	VideoSurface adPlayer;
	String lastRate;
	/**
	 * playState tells which of these is playing. Any value other than movie means the ad player
	 * may be showing.
	 */
	private enum STATE{movie,ad_before,ad_middle,ad_after};
	private MarkInfo markInfo;
	STATE playState= STATE.movie;
	private long adOffTime = 0;
	private boolean adSkipReady = false;
	int adSkipCount = 0;//计数

	View.OnClickListener fullScreenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any orientation other than portrait counts as full screen, so this toggles between
			// the two.
			if (orientation != Configuration.ORIENTATION_PORTRAIT) {
				exitFullScreen();
				return;
			}
			enterFullScreen(0);
		}
	};

	View.OnClickListener controlClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mediaController.show2();
			showFragment(7);
		}
	};

	View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	View.OnClickListener episodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mediaController.show2();
			showFragment(2);
		}
	};
	
	private void showRateMenu(final View btnView){
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null, false);
		// The popup is one eighth of the screen width, with height fitted to its rows.
		popupWindow = new PopupWindow(contentView, AppConfig.screenWidth / 8, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The background is set so that touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		TextView shd = (TextView)contentView.findViewById(R.id.shd);
		shd.setOnClickListener(qualityClickListener);
		
		TextView hd = (TextView)contentView.findViewById(R.id.hd);
		hd.setOnClickListener(qualityClickListener);
		
		TextView sd = (TextView)contentView.findViewById(R.id.sd);
		sd.setOnClickListener(qualityClickListener);
		
		TextView ld = (TextView)contentView.findViewById(R.id.ld);
		ld.setOnClickListener(qualityClickListener);
		
		TextView normal = (TextView)contentView.findViewById(R.id.normal);
		normal.setOnClickListener(qualityClickListener);
		
		// Rate rows are only made visible when a rate list has been loaded; "normal" is always
		// shown then.
		if(rateList!=null){
			if(rateList.contains("shd")) shd.setVisibility(View.VISIBLE);
			if(rateList.contains("hd")) hd.setVisibility(View.VISIBLE);
			if(rateList.contains("sd")) sd.setVisibility(View.VISIBLE);
			if(rateList.contains("ld")) ld.setVisibility(View.VISIBLE);
			normal.setVisibility(View.VISIBLE);
		}
		
		if (rate.equals("shd")) {
			shd.setSelected(true);
		} else if (rate.equals("hd")) {
			hd.setSelected(true);
		} else if (rate.equals("sd")) {
			sd.setSelected(true);
		} else if (rate.equals("ld")) {
			ld.setSelected(true);
		}else if (rate.equals("normal")) {
			normal.setSelected(true);
		}

		int[] location = new int[2];
		btnView.getLocationOnScreen(location);
		
		// the menu opens above the button, one row per available rate plus "normal"
		int rateCount = rateList == null ? 0 : rateList.size();
		// The menu's top is 30dp above the button for each row. For example, 3 rates plus normal
		// give 4 rows, so it sits 120dp above.
		popupWindow.showAtLocation(btnView, Gravity.NO_GRAVITY, location[0], location[1] - (int)AppConfig.dp2px(30.0F*(rateCount+1)));
		
		// The menu closes on its own after 3 seconds.
		btnView.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		}, 3000);
	}

	/**
	 * Adds play type, protocol, token, program id and optional rate to the demand URL, then plays
	 * it after a network check. An empty url does nothing.
	 */
	private void playDemand(String url, String playToken) {
		if(TextUtils.isEmpty(url)) return;
		Uri.Builder b = Uri.parse(url).buildUpon();
		b.appendQueryParameter("playtype", "demand");
		// The first attempt asks for http; once retryCount is nonzero, hls is requested instead.
		b.appendQueryParameter("protocol", retryCount==0?"http":"hls");
		b.appendQueryParameter("accesstoken", AppConfig.accessToken);
		b.appendQueryParameter("programid", videoId);
		b.appendQueryParameter("playtoken", playToken);
		b.appendQueryParameter("verifycode", ""+AppConfig.verifyCode);
		
		// The rate parameter is left out for "normal".
		if(!rate.equals("normal"))
			b.appendQueryParameter("rate", rate);
		
		// pendingVideoId holds the full play URL built above, not an id.
		pendingVideoId = b.build().toString();
		System.out.println("playurl:  "+url);
		checkNetworkThenPlay(pendingVideoId);
	}
	
	//呼叫加载电影简介
	private void loadInfo(boolean initial){
		fetchMovieInfo(initial, false);
	}

	/**
	 * Loads movie details, then picks the rate, favourite state, trial limit and ad flow. initial
	 * shows the loading view and resets the rate; skipAd bypasses the ad request and initViews2.
	 */
	private void fetchMovieInfo(final boolean initial, final boolean skipAd){
		// The ad player is hidden before the reload whenever the state is not STATE.movie.
		if(playState != STATE.movie) hideAdPlayer();
		if(initial) showLoading();
		String apiUrl = AppConfig.serverAddress+"media/video/get_info?accesstoken="+AppConfig.accessToken+"&videoid="+videoId+"&verifycode="+AppConfig.verifyCode;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, apiUrl, null, new JSONApiHelper.StringResponseListener(){
			@Override
			public void onResponse(String response) {
				if(response!=null){
					Gson gson = new Gson();
					videoDetail = gson.fromJson(response, VideoDetail.class);
					// The server's off_time is only used when no position is set yet, so a resume
					// point set before this reload is kept.
					if(offTime == 0 && videoDetail != null) offTime =videoDetail.getOff_time();
					if(videoDetail!=null && videoDetail.getRet()==0){
						rateList = videoDetail.getRate_list();
						// On a first load the rate is reset to the first entry of rate_list, or to
						// "normal" when that list is null or empty.
						if(initial) {
							rate = "normal";
							if(rateList != null && rateList.size()>0)
							rate = rateList.get(0);
						}else{
							// After a rate change, playback resumes at pendingTime. lastRate is
							// cleared so this happens only once per change.
							if(!TextUtils.isEmpty(lastRate) && !rate.equals(lastRate)){
								offTime = pendingTime;
								lastRate = "";
							}
						}
						updateQualityText();
						if(videoDetail.getMark_info()!=null){
							// Keeps mark_info from its tenth character on, puts a "mark_list" key
							// in front and wraps the result in braces so Gson can read it as a
							// MarkInfo object. A mark_info shorter than 9 characters throws here.
							String MarkInfo = "\"mark_list\"" + videoDetail.getMark_info().substring(9);
							MarkInfo = "{" + MarkInfo + "}";
							Gson gson_mark = new Gson();
							markInfo = gson_mark.fromJson(MarkInfo, MarkInfo.class);
						}
						isFavourite = videoDetail.getIs_favourite()!=0;
						if(isFavourite){
							episodeView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
							episodeView.setTextColor(getResources().getColor(AppConfig.themeColor));
						}else{
							episodeView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
							episodeView.setTextColor(Color.parseColor("#FFFFFF"));
						}
						
						// Skipped when reloading to bypass ads, so the views are not set up a
						// second time.
						if(!skipAd) initViews2();
						mediaController.setTimeLimit(false, 0);
						if(AppConfig.userId<=0){//未登录
							showRemind(1);
						}else if(videoDetail.getIs_purchased()==0){
							// try_watch defaults to 1, which shows the remind panel. Only a stored
							// 0 starts the free trial.
							if(prefs.getInt("try_watch", 1) != 0){
								showRemind(3);
							}else{
								// The trial always starts from the beginning, and the controller
								// stops playback after getFree_trial_time seconds.
								offTime = 0;
								Toast.makeText(VideoView_Movie.this, "该片为付费电影，您可免费试看" + videoDetail.getFree_trial_time() + "秒", 5000).show();
								mediaController.setTimeLimit(true, videoDetail.getFree_trial_time());
								// Assumes getDemand_url() has at least one entry; only the first
								// URL is played.
								playDemand((String) videoDetail.getDemand_url().get(0), videoDetail.getPlay_token());
							}
						}else{
							Log.d(TAG, "jump ad:"+skipAd+"-ad_need:"+videoDetail.getAd_needed()+"is_open:"+prefs.getInt("video_ad", 1));					
							// Ads are fetched only when the video_ad preference is 1 (the
							// default), the caller did not ask to skip them, and the server sets
							// ad_needed to 1. In every other case the movie plays directly.
							if(prefs.getInt("video_ad", 1)==1 && !skipAd){
								if(videoDetail.getAd_needed()!=1){				
									playDemand((String) videoDetail.getDemand_url().get(0), videoDetail.getPlay_token());
								}
								else {
									Log.d(TAG, "start to getAdList");
									loadAdByProgram();
								}
							}
							else playDemand((String) videoDetail.getDemand_url().get(0), videoDetail.getPlay_token());
						}
						PlayStatistics.playType = 4;
						PlayStatistics.playId = videoId;
					} else {
						System.err.println("----getMovieSeriesPlayInfo,,,null");
					}
				}else {
					// A null response shows remind panel 4.
					showRemind(4);
				}
			}
		});
	}

	private void setPushClickable(boolean clickable){
		contentView.setClickable(clickable);
		contentView.setTextColor(Color.parseColor(clickable ? "#FFFFFF" : "#666666"));
	}

	private void showRemind(int state){
		// Panel 3 needs a logged-in user. Without one, panel 1 is shown instead.
		if(state == 3 && AppConfig.userId <= 0){
			showRemind(1);
		}else{
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
			adOverlay.setVisibility(View.VISIBLE);
			RemindFragment remindFragment;
			// An existing RemindFragment is reused with its type updated. commitAllowingStateLoss
			// lets this run from a network callback after the activity state is saved.
			if(!(fragment instanceof RemindFragment)){
				remindFragment = RemindFragment.newInstance(state);
			}else{
				remindFragment = (RemindFragment) fragment;
				remindFragment.setType(state);
			}
			remindFragment.setListener(remindListener);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.remind_fragmentholder, remindFragment).commitAllowingStateLoss();
		}
	}
	
	private void initViews(){	
		contentView2 = (View) findViewById(R.id.video_content);
		nameView = (TextView) findViewById(R.id.video_name);

		adOverlay = findViewById(R.id.remind_fragmentholder);
		adOverlay.setVisibility(View.INVISIBLE);
		loadingHelper = new ToastHelper(this);
		loadingGif = (GifView) findViewById(R.id.loadingview);
		contentView = (TextView) findViewById(R.id.video_push);
		ViewStyler.setIconFont(contentView);
		
		contentView.setOnClickListener(loginClickListener);
		
		episodeText = (TextView) findViewById(R.id.video_epizode);
		episodeText.setOnClickListener(episodeListener);
		
		nextView = (TextView) findViewById(R.id.video_next);
		
		castView =  (TextView) findViewById(R.id.video_rate);
		castView.setText("原画");
		castView.setOnClickListener(actionClickListener);
		
		durationText = (TextView) findViewById(R.id.video_full);
		ViewStyler.setIconFont(durationText);
		durationText.setOnClickListener(fullScreenListener);
		
		infoView = (TextView)findViewById(R.id.video_set);
		ViewStyler.setIconFont(infoView);
		infoView.setOnClickListener(controlClickListener);
		
		adTipView = (TextView)findViewById(R.id.video_screen_shot);
		ViewStyler.setIconFont(adTipView);
		adTipView.setOnClickListener(emptyClickListener);
		
		bottomBar = findViewById(R.id.controller_top_fullscreen);
		bottomController = findViewById(R.id.controller_bottom);
		
		//初始化底栏按钮
		episodeView = (TextView)findViewById(R.id.video_favorite);
		episodeView.setOnClickListener(actionClickListener);
		ViewStyler.setIconFont(episodeView);
		shareText = (TextView)findViewById(R.id.video_share);
		ViewStyler.setIconFont(shareText);
		shareText.setOnClickListener(actionClickListener);
		downloadText =(TextView)findViewById(R.id.video_download);
		downloadText.setOnClickListener(actionClickListener);
		ViewStyler.setIconFont(downloadText);
		homeseeText = (TextView)findViewById(R.id.video_homesee);
		ViewStyler.setIconFont(homeseeText);
		fullPortalText = (TextView)findViewById(R.id.video_full_portalscreen);
		ViewStyler.setIconFont(fullPortalText);
		fullPortalText.setOnClickListener(fullScreenListener);
		listView = (HFreeListView) findViewById(R.id.listView);

		floatToTopView = findViewById(R.id.float_to_top);
		TextView topTv = (TextView)findViewById(R.id.to_top);
		ViewStyler.setIconFont(topTv);
		floatToTopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.smoothScrollToPositionFromTop(0, 0);
			}
		});
		floatToTopView.setVisibility(View.INVISIBLE);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The back-to-top button appears once the first visible row index passes 3,
					// that is, from the fifth row on.
					if(firstVisibleItem>3){
						floatToTopView.setVisibility(View.VISIBLE);
					}else{
						floatToTopView.setVisibility(View.INVISIBLE);
					}
				}
		});

		commentButton = findViewById(R.id.popview_comment);
		bindCommentButton();
		
		videoSurface = (VideoSurface) findViewById(R.id.videoview_video);
		adPlayer = (VideoSurface) findViewById(R.id.ad_videoview_video);
		adPlayer.setDrawingCacheEnabled(false);
		adImageView =  (ImageView) findViewById(R.id.ad_pause);
		adImageSwitcher = (AdImageSwitcher) findViewById(R.id.ad_pause_switcher);
		backImage =  (ImageView) findViewById(R.id.vip_image);
		adCloseImage = (ImageView) findViewById(R.id.ad_close);//初始化关闭按钮
		adIconSecond = (ImageView) findViewById(R.id.angle);//获取图标
		loadAdList();
		
		adContainer = findViewById(R.id.ad_view);
		skipAdView = (TextView) findViewById(R.id.ad_time);
		adFullScreenText = (TextView) findViewById(R.id.ad_full_screen);
		ViewStyler.setIconFont(adFullScreenText);
		adDetailText = (TextView) findViewById(R.id.ad_detail);
		adDetailText.setOnClickListener(adDetailClickListener);

		adTimerView = (TextView) findViewById(R.id.ad_voice);
		ViewStyler.setIconFont(adTimerView);
		adTimerView.setOnClickListener(volumeClickListener);
		adTimerView.setTag("0");
		adBackText = (TextView) findViewById(R.id.ad_back);
		ViewStyler.setIconFont(adBackText);
		adBackText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				VideoView_Movie.this.onBackPressed();
			}
		});
		
		adFullScreenText.setOnClickListener(fullScreenListener);
		skipAdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping does nothing while the ad list is missing or empty.
				if(adList!=null) {
					if(adList.list.size() == 0) return;
				}else{
					return;
				}
				// Only logged-in users can skip an ad.
				if(AppConfig.userId <= 0){
					showAutoTip("登录会员才能跳过广告！");
					return;
				}
				// The ad position is divided by 1000 and kept in adOffTime.
				adOffTime = adPlayer.getCurrentPosition()/1000;
				Log.i(TAG,"adOfftime:  "+adOffTime);
				System.out.println("adSecond"+" ,adOfftime:"+adOffTime);
				adPlayer.stopPlay(0);
				// Until adSkipReady is set, skipping opens remind panel 6 instead of ending the
				// ad.
				if(!adSkipReady){				
					showRemind(6);
				}
				else onAdCompleted();
			}
		});
		// mediaController is first assigned here. The info callback uses it, so initViews must run
		// before fetchMovieInfo. playMode 3 is passed through; any other mode becomes 2.
		videoSurface.setMediaController(mediaController = new MediaControllerView(this, findViewById(R.id.video_controller), (playMode == 3)?3:2));
		mediaController.setLockButton((Button)findViewById(R.id.videoview_movie_lock));
		mediaController.setBufferingView((View) findViewById(R.id.videoview_movie_buffering));
		mediaController.setMessageViews((TextView)findViewById(R.id.videoview_movie_message_img), (TextView)findViewById(R.id.videoview_movie_message_text));
		mediaController.setActionListener(playbackCallback);
		mediaController.setFrameThumbnail(adControlPanel = new FrameThumbnail((ImageView) findViewById(R.id.videoview_movie_iframe),
				(TextView)findViewById(R.id.videoview_movie_markinfo), null, (playMode == 3)?"1":"0"));
		
	}

	private void postAction(int action) {
		// The action code depends on playMode: "0103" for mode 3, "0104" for every other mode.
		if(playMode == 3) UserActionPoster.getInstance(this).post("0103", videoId, action + "", "http");
		else UserActionPoster.getInstance(this).post("0104", videoId, action+"", "http");
	}
}
