/*
 * Plays one on-demand video (play modes 2 and 98) or one lookback event (play mode 3) with
 * optional pre-roll, mid-roll and post-roll ads, and fills a scrolling detail list under the
 * player with episodes, synopsis, praise buttons, recommendations and threaded comments. A load
 * runs fetchMovieInfo or loadEventDetail, which may call loadAdByProgram. Ad clips then pass
 * through loadAdDetail, playAd and the adHandler countdown, and onAdCompleted calls the detail
 * loader again with the skip flag, so playback goes on through playDemand or playLookback,
 * checkNetworkThenPlay and playUrl. Shared fields such as videoId, playMode, rate, offTime,
 * playState, adList and adIndex carry state between these asynchronous callbacks, so each step
 * reads what the previous response stored. onResume starts the whole chain again and onPause sends
 * the break point to the server.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.HeaderAdapter;
import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.control.StbController;
import com.melsadex.join.homed.mobile.pingyao.pay.FeeListActivity;
import com.melsadex.join.homed.mobile.pingyao.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.pingyao.util.OnlineDeviceHelper;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.PortalShareDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.pingyao.widget.FrameThumbnail;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MediaControllerView;
import com.melsadex.join.homed.mobile.pingyao.widget.ShareToFamilyDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.ToastHelper;
import com.melsadex.join.homed.mobile.pingyao.widget.sensor.OrientationCallback;
import com.melsadex.join.homed.mobile.pingyao.widget.sensor.OrientationSensorListener;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.homed.playback.PlayUrlLoader;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mediaplayer.VideoSurface;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.MoreListener;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mobile.application.MobileApplication;
import android.app.AlertDialog;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import cn.melsadex.android.net.http.RequestParams;
import com.google.gson.JsonSyntaxException;
import com.melsadex.join.homed.action.PlayStatistics;
import com.melsadex.join.homed.mobile.pingyao.widget.WheelView;
import com.melsadex.join.homed.util.TimeFormatter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.protocol.a7.ServiceHelper;
import java.util.Collections;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import cn.melsadex.android.util.ScreenInfo;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.mobile.pingyao.widget.CirclePageIndicator;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;
import java.util.Date;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewConfiguration;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.mobile.pingyao.share.QqShareUiListener;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.DownloadFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.MoreFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.RecomendFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.SeekHelpFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.TVShowFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.VideoSetFragment;
import com.melsadex.join.mobile.service.MusicService;
import com.tencent.tauth.Tencent;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.BaseListAdapter;
import com.melsadex.join.homed.mobile.pingyao.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.util.ChannelCodes;
import com.melsadex.join.homed.mobile.pingyao.widget.ItemStateProvider;
import com.melsadex.join.homed.mobile.pingyao.widget.RoundImageView;
import android.content.res.Resources;
import com.melsadex.join.homed.mobile.pingyao.widget.RatioImageView;

/**
 * The screen starts in portrait with the detail list under the video; enterFullScreen hides the
 * list and rotates, and exitFullScreen brings both back.
 */
public class VideoView_Movie extends BasePageIndicatorActivity {
    /**
     * movie means the main surface owns playback. Each ad state picks one slot of adDurations (0,
     * 1, 2) and the insert_time the next ad must share to continue the group: "0" for ad_before,
     * "-1" for ad_after, and the current ad's own value for ad_middle.
     */
    private enum STATE {movie,ad_before,ad_middle,ad_after};
    public static String TAG = "VideoView_Movie";
    /**
     * Touch-down point of the current drag; onTouchEvent measures every move from here, not from
     * the previous move.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * System touch slop; a move shorter than this on both axes is not treated as a drag.
     */
    private int touchSlop;
    /**
     * Full play URL built by playDemand or playLookback. The play button of remind 2 passes it to
     * playUrl, and it is cleared whenever another video is chosen.
     */
    private String pendingVideoId;
    /**
     * Accelerometer listener created in onCreate, registered in onResume and removed in onPause;
     * it reports to panelListener, which rotates the screen.
     */
    private OrientationSensorListener orientationListener;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * App preferences read for the ad, trial-watch, skip-intro, non-WiFi remind, play style and
     * autoplay choices; assigned in onCreate.
     */
    SharedPreferences prefs;
	/**
	 * Marks parsed from the detail's mark_info. The first mark's start time is the skip-intro seek
	 * target in preparedListener, and playUrl hands the marks to the controller and the thumbnail
	 * view.
	 */
	private MarkInfo markInfo;
    /* 广告 */
    private View remindHolderView;
    /**
     * Ad overlay with the title, skip label, volume, detail, full-screen and back controls; shown
     * by showAdPlayer and hidden by hideAdPlayer.
     */
    View adContainer;
    /**
     * Countdown label that also works as the skip button; bindSkipAd replaces its click listener
     * for each ad clip.
     */
    TextView skipAdView;
			/**
			 * Ad mute toggle whose tag holds the state: "0" sound on, "1" muted. onPause, onResume
			 * and restoreAdVolume all read the same tag.
			 */
			TextView adVoiceView;
			TextView adDetailText;
			TextView adFullScreenText;
			TextView adBackText;
	ImageView adImageView;
	/**
	 * vipImageView is shown during ads only when adSkipReady is true and the user is logged in;
	 * adImageSwitcher rotates the images from loadAdList.
	 */
	ImageView vipImageView; AdImageSwitcher adImageSwitcher;
	ImageView adCloseImage;
	ImageView adIconSecond;
    /* UI组件 */
    HeaderAdapter blockAdapter;
    /**
     * Hosts blockAdapter's sections; hidden in full screen and shown again in portrait.
     */
    HFreeListView listView;
    View loadingView;
    View headerView;
	GifView loadingGif;
    /**
     * Mutes STREAM_MUSIC for ads and later gives back originalVolume.
     */
    private AudioManager audioManager;
	/**
	 * Download task store; splitEpisodesByType takes some tasks out in onResume and
	 * restoreEpisodes puts them back in onPause.
	 */
	DownloadManager dataManager;
    /**
     * Picks the stream protocol in playDemand and playLookback: 0 asks for http, any other value
     * for hls.
     */
    int retryCount = 0;
    ToastHelper toastHelper;

    /**
     * Controller bar created in initViews and attached to videoSurface; it raises the
     * playbackCallback events and holds the mid-roll ad list.
     */
    MediaControllerView mediaController;
    /* 视频播放 */
    VideoSurface videoSurface;
    /**
     * Second in the movie saved when a new quality is picked; the detail loaders copy it into
     * offTime once the reloaded rate differs from lastRate.
     */
    long pendingTime;
    /**
     * Current rate key: "normal" or one of "shd", "hd", "sd", "ld". Only non-normal values are
     * added to play URLs as the rate parameter.
     */
    String rate = "normal";
    /**
     * Seek preview fed with the marks and the current detail by playUrl.
     */
    FrameThumbnail frameThumbnail;
    /**
     * Separate surface for ad clips, so the main surface keeps its own listeners and position
     * while ads run.
     */
    VideoSurface adPlayer;
    /**
     * Rate in force before the last quality change; a non-empty value that differs from rate makes
     * the loader resume at pendingTime, after which it is cleared.
     */
    String lastRate;

    /* 视频信息 */
    int playMode = 2;
    /**
     * videoId is the video or event now playing; when it is null or empty the series loaders pick
     * the episode at episodeIndex. seriesId names the series for the series request.
     */
    String videoId = null,seriesId;
    /**
     * Only the detail that matches playMode is loaded; the other one may be null or belong to an
     * earlier title.
     */
    VideoDetail videoDetail = null;
    EventDetail eventDetail = null;
	/**
	 * Ads for the current program from loadAdByProgram, sorted by insert_time; adIndex points into
	 * its list.
	 */
	AdListResp adList;
    /**
     * Requested orientation kept in step with setRequestedOrientation; any value other than
     * PORTRAIT counts as full screen.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Episode list of the current series; the series loaders may reverse and deduplicate its video
     * list in place before other code reads it.
     */
    SeriesInfoListObject seriesInfo;

    /**
     * Favourite button inside the detail list; favoriteView is its twin on the player bar, and
     * both are redrawn together.
     */
    TextView favoriteButton;
    TextView episodeText,homeseeText,downloadText,fullScreenView;
    View commentButton,videoContentView;
    TextView upIconView,downIconView,upCountView,downCountView,nameView,rateButton,favoriteView,subtitleView,fullPortalText,durationView,settingView,pushView;
    TextView shareView,downloadView,homedSeeView;
    private TextView praiseCountView;
    /**
     * Set from the "show_full_screen" preference on entering full screen; while true,
     * exitFullScreen dismisses the seek help dialog tagged "9".
     */
    boolean autoPlayNext;
    View topControlBar,bottomController;
    /**
     * Read by no method in this class; the controller decides its own visibility.
     */
    boolean showControls = true;

	/**
	 * Resume position in seconds. It comes from the intent, the server's off_time, a quality
	 * change, a mid-roll ad, a trial end or a WiFi loss; preparedListener seeks to it once and
	 * sets it back to 0.
	 */
	long offTime = 0;
	/**
	 * Grid of numbered episodes used when a series has ten or fewer; built by showSeriesList.
	 */
	SeriesNumberAdapter seriesAdapter;
    RecommendAdapter recommendAdapter;
    private CommentListObject commentList = null;
    /**
     * Rates the server offers for the current title; null or empty makes the rate button
     * unclickable and grey.
     */
    List<String> rateList = null;
    private CommentAdapter2 commentAdapter;
    /* 广告控制状态 */
    boolean isFavourite = false;
    /**
     * Which surface owns playback: playAd sets an ad state and preparedListener sets movie again.
     */
    STATE playState = STATE.movie;
    /**
     * Index into adList.list of the ad now playing or last looked up.
     */
    private int adIndex = 0;
    /**
     * Total seconds of the current ad group, one slot per ad state: pre-roll, mid-roll, post-roll.
     * loadAdDetail fills the slot and the countdown subtracts the clip position from it.
     */
    private int[] adDurations = new int[]{0,0,0};
    /**
     * Ad second to resume at, captured when the user tries to skip or the activity pauses; the
     * ad's prepared listener seeks to it and resets it to 0.
     */
    private long adOffTime = 0;
    /**
     * Music volume captured in onCreate and again in onResume while muted; restored when the ad is
     * unmuted or hidden.
     */
    private int originalVolume = -1;
    private boolean isVipChecking = false;
    /**
     * True when the program's ad response has is_vip 1; then a logged-in skip ends the clip at
     * once, otherwise it opens remind 6.
     */
    private boolean adSkipReady = false;
    /**
     * Program id for which programEnter was answered; reportExit sends an exit only for a
     * non-empty value and clears it once answered.
     */
    private String enteredProgramId = "";
    /* Handler: 0/1/3/4 update the skip-ad countdown, 2 advances to the next ad image */
	int adSkipCount=0;private  Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
				case 1:
				case 3:
				case 4:
					if (adPlayer != null) {
						// While the remind panel is visible, the tick returns without rescheduling
						// itself, so the countdown stops there.
						if (remindHolderView.getVisibility()==View.VISIBLE)
							return;
						// Stays 0 only if playState is movie when a tick arrives, since no ad
						// state matches.
						int total = 0;
						if (playState == STATE.ad_before) {
							total = adDurations[0];
						}else if(playState == STATE.ad_middle){
							total = adDurations[1];
						}else if(playState == STATE.ad_after){
							total = adDurations[2];
						}
						// Positions are in milliseconds; dividing by 1000 drops the fraction, so
						// 14.9 s reads as 14.
						long cur = adPlayer.getCurrentPosition()/1000L;
						long lastSecond = total-cur;
						// Seconds left in this clip alone decide when the clip ends, while
						// lastSecond is the group total the user sees; the floor at 0 covers a
						// position past the reported duration.
						long clipSecondsLeft = (adPlayer.getDuration()/1000L)-(adPlayer.getCurrentPosition()/1000L);
						if (clipSecondsLeft<0)
							clipSecondsLeft=0;
						// Message 1 ends the clip: it shows one second less and hands over to
						// onAdCompleted, which loads the next ad of the group or returns to the
						// movie.
						if (msg.what==1) {
							skipAdView.setText((lastSecond-1) + " 跳过广告>>");
							onAdCompleted();
						}else if (msg.what==3) {
							System.out.println("lastSecond: " + lastSecond);
							skipAdView.setText("0 跳过广告>>");
							adHandler.sendEmptyMessageDelayed(1, 1 * 1000);
						}else if (msg.what==4) {
							skipAdView.setText("1 跳过广告>>");
							adHandler.sendEmptyMessageDelayed(3, 1 * 1000);
						}else {
							// Message 0 is the regular one-second tick, started by the ad's
							// prepared listener.
							if (clipSecondsLeft >=2) {
								skipAdView.setText(lastSecond + " 跳过广告>>");
								adHandler.sendEmptyMessageDelayed(0, 1 * 1000);
							}else if (clipSecondsLeft == 1) {
								skipAdView.setText(lastSecond + " 跳过广告>>");
								System.out.println("0lastSecond: " + lastSecond);
								if (lastSecond==1) {
									adHandler.sendEmptyMessageDelayed(3, 1 * 1000);
								}else if (lastSecond==2) {
									adHandler.sendEmptyMessageDelayed(4, 1 * 1000);
								}else {
									adHandler.sendEmptyMessageDelayed(1, 1 * 1000);
								}
							}else {
								onAdCompleted();
							}
						}
					}
					break;
				// Message 2 moves the ad detail link to the next URL slot; url_times gives how
				// long each slot lasts, and the chain stops after the last URL. bindSkipAd starts
				// it with the first slot's time.
				case 2:
					adSlotIndex ++;
					if (adSlotIndex<adList.list.get(adIndex).urls.length)
					adHandler.sendEmptyMessageDelayed(2,adList.list.get(adIndex).url_times[adSlotIndex]);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Gesture mode of the current drag in onTouchEvent: 0 none chosen yet, 1 seek, 2 brightness, 3
	 * volume.
	 */
	private int adCursor = 0;
	/**
	 * Rate menu popup; kept in a field so a quality click and the three-second timer in
	 * showRateMenu can dismiss it.
	 */
	PopupWindow popupWindow;
    /**
     * Each rate menu item carries its rate key as tag. Picking the current rate only closes the
     * menu. Otherwise the position goes to pendingTime and offTime, the old rate to lastRate, and
     * the detail is reloaded with initial false and the skip flag, so no ads play, the list is not
     * rebuilt and the new rate is kept; the loader then resumes at the saved second.
     */
    View.OnClickListener qualityClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            if (rate.equals(v.getTag().toString()))
            	return;
            // getCurrentPosition is in milliseconds, so this is whole seconds, the unit offTime
            // uses.
            pendingTime = videoSurface.getCurrentPosition()/1000;
			offTime = pendingTime;
			lastRate = rate;
            rate = v.getTag().toString();
            updateQualityText();
			if (playMode == 3){
				loadEventDetail(false, true);
			}else {
				fetchMovieInfo(false, true);
			}
            if (!rate.equals("normal"))
            	postUserAction(12, rate, 0);
		}
	};
    long actionParam = -1;
    /**
     * Handles the detail-list buttons and the player-bar buttons by view id; favourite and share
     * each exist in both places and share one branch.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.add_download:
					// A series of more than one episode opens the episode download popup; arg is 3
					// when the first episode's series_idx has fewer than eight characters and 2
					// otherwise.
					if (seriesInfo!=null&&seriesInfo.getVideo_list()!=null&&seriesInfo.getSeries_num()>1) {
						int arg=2;
						String id = seriesInfo.getVideo_list().get(0).getSeries_idx();
						if (id.length()<8) {
							arg = 3;
						}
							new DownloadPortalPopup(VideoView_Movie.this, rateList, rate, arg, playMode, seriesInfo).showAsDropDown(videoSurface);
						return;
					}
					// With more than one rate the user picks from a wheel; each rate key becomes
					// its label through its index in RATE_KEYS, so the label list keeps rateList's
					// order and the dialog can map the picked index back.
					if (rateList!=null&&rateList.size()>1) {
						List<String> ratelist = new ArrayList<String>();
						for (String s : rateList) {
							ratelist.add(DownloadPortalPopup.RATE_LABELS.get(DownloadPortalPopup.RATE_KEYS.indexOf(s)));
						}
							showCacheDialog(ratelist,rateList.indexOf(rate));
						return;
					}
					// With one rate or none the current rate is queued directly. Result 0 returns
					// silently, 1, 2 and 100 each show a toast, and other codes do nothing.
					int ifSuccess = PlayUrlLoader.getInstance().downloadVideo(videoId,rate);
					switch (ifSuccess) {
						case 0:
							return;
						case 1:
							Toast.makeText(VideoView_Movie.this,"当前为非WIFI网络，请在设置中打开非WIFI网络下载权限",Toast.LENGTH_SHORT).show();
								break;
						case 2:
							Toast.makeText(VideoView_Movie.this, "请不要重复下载", Toast.LENGTH_SHORT).show();
							break;
						case 100:
							Toast.makeText(VideoView_Movie.this, "成功添加至缓存列表", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
					}
					break;
				case R.id.video_download:
					// The controller is shown before the download dialog (flag 6) opens over it.
					mediaController.show();
					showFragment(6);
					break;
				case R.id.video_rate:
					showRateMenu(v);
					break;
				case R.id.video_favorite:
				case R.id.add_favorite:
					toggleFavorite();
					break;
                // Sending to family needs a login; the dialog gets type 4 for events and 2 for
                // videos.
                case R.id.add_homedsee:
                    if (AppConfig.userId > 0) {
						ShareToFamilyDialog shareToFamilyDailog = ShareToFamilyDialog.newInstance(videoId,playMode==3?4:2);
						shareToFamilyDailog.show(getSupportFragmentManager(),"ShareToFamilyDialog");
                    } else {
                        showTipDialog("登录才能使用此功能，请先登录！");
                    }
                    break;
				// Sharing reads eventDetail in play mode 3 and videoDetail otherwise, with type 4
				// or 2 to match; the wide image is asked for at 640x338.
				case R.id.add_share:
				case R.id.video_share:
					String desc = "",image="",id="",name ="",image_h = "";
					int type =2;
					if (playMode==3) {
						type =4;
						desc = eventDetail.getDesc();
						image = eventDetail.getPoster_list().getPostUrl();
						id = videoId;
						name = eventDetail.getEvent_name();
						image_h = eventDetail.getPoster_list().getPostUrlBySize("640x338");
					}else{
						desc = videoDetail.getDesc();
						image = videoDetail.getPoster_list().getPostUrl();
						id = videoId;
						name = videoDetail.getVideo_name();
						image_h = videoDetail.getPoster_list().getPostUrlBySize("640x338");
					}
					PortalShareDialog  portalShareDailog = PortalShareDialog.newInstance(desc,image,id,name,image_h,type);
					portalShareDailog.show(getSupportFragmentManager(),"PortalShareDialog");
					break;
				default:
					break;
			}
		}
	};

    /**
     * Handles the RemindFragment buttons. Each mode matches a showRemind call: 1 login needed, 2
     * the non-WiFi remind from checkNetworkThenPlay, 3 a title that must be bought, 4 a failed
     * load, 6 an ad skip that needs VIP. Both handlers first hide the remind holder, which also
     * lets the ad countdown and touch gestures run again.
     */
    RemindFragment.RemindActionListener remindListener = new RemindFragment.RemindActionListener() {

        @Override
        public void onSecondaryClick(int mode) {
			remindHolderView.setVisibility(View.INVISIBLE);
			switch (mode)
			{
				case 6:
					// Secondary button of mode 6 goes back to the ad: the label shows the seconds
					// the group had left at adOffTime, for example total 25 and adOffTime 8 shows
					// 17, and the same ad is loaded again so its prepared listener seeks to
					// adOffTime.
					if (adOffTime !=0) {
						int total = 0;
						if (playState == STATE.ad_before) {
							total = adDurations[0];
						}else if(playState == STATE.ad_middle){
							total = adDurations[1];
						}else if(playState == STATE.ad_after){
							total = adDurations[2];
						}
						long cur = total-adOffTime;
						skipAdView.setText(cur + " 跳过广告>>");
					}
					String adid = adList.list.get(adIndex).adid;
					loadAdDetail(playState, adid);
					break;
				default:
					break;
			}
        }

        @Override
        public void onPrimaryClick(int mode) {
			remindHolderView.setVisibility(View.INVISIBLE);
			mediaController.show();
			Intent intent;
            switch (mode) {
                case 1:
                    intent = new Intent(VideoView_Movie.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 2:
                    playUrl(pendingVideoId);
                    return;
				case 3:
					int type = playMode == 3 ? 3 : 2;
					// programtype is 3 for events and 2 for videos, matching the detail API each
					// mode uses.
					String url = AppConfig.serverUrl + "feemanager/ordermanager/get_price_info?accesstoken="+AppConfig.accessToken+"&programid=" + videoId + "&programtype=" + type;
					JSONApiHelper.callJSONAPI(VideoView_Movie.this, JSONApiHelper.CallbackType.NoCache, url, null,
							new JSONApiHelper.StringResponseListener() {

								@Override
								public void onResponse(String response) {
									// A null response means the request failed; a response that
									// Gson turns into null means there was no package data, and
									// each case shows its own toast.
									if (response != null) {
										System.out.println("get_price_info:" + response);

										Gson gson = new Gson();
										PriceInfoObject pio = gson.fromJson(response,
												PriceInfoObject.class);
										if (pio == null) {
											Toast.makeText(VideoView_Movie.this, "未获取到套餐信息",
													Toast.LENGTH_SHORT).show();
											return;
										}
										// The fee screen gets the package data plus the ids, play
										// mode and title it needs to return to this program.
										Intent intent = new Intent(VideoView_Movie.this, FeeListActivity.class);
										intent.putExtra("pay_response", pio);
										intent.putExtra("vodid", videoId);
										intent.putExtra("series_id", seriesId);
										intent.putExtra("type", playMode);
										intent.putExtra("name", playMode == 3
												? eventDetail.getEvent_name()
												: videoDetail.getVideo_name());
										startActivity(intent);
									}else{
										Toast.makeText(VideoView_Movie.this,"获取套餐信息失败",Toast.LENGTH_SHORT).show();
									}
								}
							});
					return;
				case 6:
					 intent = new Intent(VideoView_Movie.this, OrderVipActivity.class);
					intent.putExtra("vodid",videoId);
					intent.putExtra("series_id",seriesId);
					intent.putExtra("type",playMode);
					intent.putExtra("name", playMode == 3?
							eventDetail.getEvent_name():videoDetail.getVideo_name());
					break;
				// Retry reloads with the same branch as onResume: series info for events, the
				// direct video load for mode 2 and the compact series load otherwise.
				case 4:
					if (playMode == 3)
					 loadSeriesInfo();
					else if (playMode == 2)
						selectSeriesVideo();
					else loadSeriesInfoCompact();
					return;
                default:
                    return;
            }
            startActivity(intent);
        }
    };

    /**
     * Push-to-TV button. It needs a login and a video id, then asks OnlineDeviceHelper for online
     * devices. With two or more it pauses playback and sends the current title with its resume
     * second through StbController; with fewer it opens the push help dialog (flag 8).
     */
    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppConfig.userId <= 0) {
				toastHelper.showToast("登录才能使用此功能，请先登录！");
                return;
            }
			String idString = videoId;
			if (TextUtils.isEmpty(idString))
				return;
			OnlineDeviceHelper.fetchOnlineDevices(new OnlineDeviceHelper.DeviceListCallback() {
				@Override
				public void onDevicesLoaded(List<RespDevList.Device> list) {
					if (list != null && list.size() >= 2) {
						 mediaController.pausePlayback(false);
						try {
							// The push button greys out and ignores clicks for three seconds, so
							// repeated taps within that time send one command.
							setPushClickable(false);
							pushView.postDelayed(new Runnable() {
								@Override
								public void run() {
									setPushClickable(true);
								}
							}, 3000);
							// Videos go with a videoid key and type 2, events with an eventid key
							// and type 4; both parse videoId as a long.
							if (playMode!=3) {
							JSONObject vodObj = new JSONObject();
							vodObj.put("videoid", Long.parseLong(videoId));
							// Position 0 means the surface has not started or was stopped, so the
							// saved offTime is sent instead.
							vodObj.put("offtime", videoSurface.getCurrentPosition() / 1000L == 0 ? offTime : videoSurface.getCurrentPosition() / 1000L);
								final JSONArray array = new JSONArray();
								array.put(vodObj);
							StbController.getInstance(VideoView_Movie.this).sendCommand(10102L, 2, array);
							}else{
								JSONObject vodObj = new JSONObject();
								vodObj.put("eventid", Long.parseLong(videoId));
								vodObj.put("offtime", videoSurface.getCurrentPosition() / 1000L == 0 ? offTime : videoSurface.getCurrentPosition() / 1000L);
								final JSONArray array = new JSONArray();
								array.put(vodObj);
								StbController.getInstance(VideoView_Movie.this).sendCommand(10102L, 4, array);
							}
							// Action 11 is posted once the command has been handed to
							// StbController.
							postUserAction(11, null,0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
					} else {
						mediaController.show();
						showFragment(8);
					}
				}
			});

		}
    };
    /**
     * Toggles between portrait and full screen; from this button full screen uses rotation 0,
     * which is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
     */
    View.OnClickListener fullScreenListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                exitFullScreen();
            } else {
                enterFullScreen(0);
            }
        }
    };
	/**
	 * Index of the current ad's URL slot, moved on by adHandler message 2; both the detail click
	 * and the detail button's visibility use it.
	 */
	int adSlotIndex = 0;
	/**
	 * Opens the current ad's page in AdWebViewActivity only when the list, index, URL array and
	 * slot together give a non-empty URL; otherwise a toast appears.
	 */
	View.OnClickListener adDetailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (adList != null && adList.list != null && adIndex<adList.list.size()
					&& adList.list.get(adIndex).urls != null && adSlotIndex<adList.list.get(adIndex).urls.length
					&& !TextUtils.isEmpty(adList.list.get(adIndex).urls[adSlotIndex])) {
				Intent intent = new Intent(VideoView_Movie.this,
						AdWebViewActivity.class);
				intent.putExtra("ad_url",adList.list.get(adIndex).urls[adSlotIndex]);
				startActivity(intent);
			}else 
				Toast.makeText(VideoView_Movie.this, "暂无广告详情", Toast.LENGTH_LONG).show();
		}
	};
    TextView titleView;

    // resume when connect network
    boolean autoResume = true;

    /**
     * Flips the ad mute state kept in adVoiceView's tag: muting sets the music stream to 0,
     * unmuting restores originalVolume, and the icon follows.
     */
    View.OnClickListener volumeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (adVoiceView.getTag().toString().equals("0")) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                adVoiceView.setText(getResources().getString(R.string.icon_videoview_novoice));
                adVoiceView.setTag("1");
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                adVoiceView.setText(getResources().getString(R.string.icon_videoview_voice));
                adVoiceView.setTag("0");
            }
        }
    };

    /**
     * Settings button: hides the controller and opens the settings dialog (flag 7).
     */
    View.OnClickListener controlClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mediaController.hide();
            showFragment(7);
        }
    };

    View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Episode button: hides the controller and opens the episode dialog (flag 2).
     */
    View.OnClickListener episodeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mediaController.hide();
            showFragment(2);
        }
    };

    /**
     * Called by the comment popup after a post, so the comments of the current videoId are fetched
     * again.
     */
    CommentPopupWindow2.ReloadListener refreshListener = new CommentPopupWindow2.ReloadListener() {

        @Override
        public void onReload() {
            loadHistoryComments(videoId);
        }
    };

    /**
     * Runs when the main video is ready: the state becomes movie, playback starts and program
     * entry is reported. The start point is chosen in order: a saved offTime wins; otherwise, with
     * "jumpstart" on, the first mark is used. For events the mark time is absolute, so the event
     * start is subtracted, for example mark 1000120 and start 1000000 seek to second 120; for play
     * modes 2 and 98 the mark is already an offset.
     */
    Player.OnPreparedListener preparedListener = new Player.OnPreparedListener() {

        @SuppressLint("ShowToast")
        @Override
        public void onPrepared(Player mp) {
            hideLoading();
            playState = STATE.movie;
            videoSurface.start();
            reportEnter();

            boolean passStart = prefs.getBoolean("jumpstart", false);
            System.out.println("passStart=" + passStart);

            if (offTime > 0) {
                videoSurface.seekTo(offTime * 1000);
            } else if (passStart) {
                // 跳过片头
                if (playMode != 2 && playMode != 98) {
                    if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
                        long mark_time = Long.parseLong(markInfo.getMark_list().get(0).getStart_time());
                        long left_time = mark_time - eventDetail.getStart_time();
                        videoSurface.seekTo(left_time * 1000);
                        Toast.makeText(VideoView_Movie.this, "已经跳过片头", Toast.LENGTH_SHORT).show();
                    }
                } else if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
                    videoSurface.seekTo(Long.parseLong(markInfo.getMark_list().get(0).getStart_time()) * 1000);
                    Toast.makeText(VideoView_Movie.this, "已经跳过片头", Toast.LENGTH_SHORT).show();
                }
            }
            // Cleared so the next prepare starts from the beginning unless something sets offTime
            // again.
            offTime = 0;

            // Action 0 reports that playback started.
            postAction(0);

        }
    };

    /**
     * Handles main player errors after reporting exit and action 9. extra 404 shows a
     * removed-resource toast; 401 on an unbought video stops playback, shows remind 3 and sets
     * offTime to the free trial time; 0 with no network shows remind 4. Other codes only report.
     */
    Player.OnErrorListener errorListener = new Player.OnErrorListener() {

        @Override
        public boolean onError(Player mp, int what, int extra) {
            Log.i(TAG, "onError:what=" + what + "   extra=" + extra);

            reportExit();
            postAction(9);
            if (extra == 404) {
                Toast.makeText(VideoView_Movie.this, "资源已被删除", Toast.LENGTH_SHORT).show();
            } else if (extra == 401) {
                System.out.println("鉴权失败");
                // 未购买
                if (playMode != 3 && videoDetail.getIs_purchased() == 0) {
                    if (videoSurface != null) {
                        videoSurface.stopPlayback(0);
                    }
                    showRemind(3);
                    offTime = videoDetail.getFree_trial_time();
                }
            } else if (extra == 0) {
                if (NetworkUtil.getNetworkType(VideoView_Movie.this) == 0) {
                    showRemind(4);
                }
            }

            return true;
        }
    };

    /**
     * At the end of the main video the first post-roll ad (insert_time "-1") plays if there is
     * one, with adIndex set to it so onAdCompleted can chain the post-rolls after it. With none,
     * playback moves on through playNextOrRecommended.
     */
    Player.OnCompletionListener completionListener = new Player.OnCompletionListener() {

        @Override
        public void onCompletion(Player mp) {
            Log.i(TAG, "onCompletion");
            reportExit();
            // The main surface is stopped before the post-roll so it does not keep its finished
            // stream.
            videoSurface.stopPlayback(0);
            String ad_id = "";
            if (adList != null && adList.list != null && adList.list.size() > 0) {
                for (int i = 0; i < adList.list.size(); i++) {
                    if (adList.list.get(i).insert_time.equals("-1")) {
                        ad_id = adList.list.get(i).adid;
                        adIndex = i;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(ad_id)) {
                //连续播放。
                playNextOrRecommended();
            } else {
                showAdPlayer();
                loadAdDetail(STATE.ad_after, ad_id);
            }
        }
    };

    /**
     * Sensor callbacks from OrientationSensorListener; each acts only when the screen is not
     * already in that orientation, so repeated readings do not redo the layout.
     */
    OrientationCallback panelListener = new OrientationCallback() {

        @Override
        public void onOtherOrientation() {

        }

        @Override
        public void onPortrait() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                exitFullScreen();
            }
        }

        @Override
        public void onReverseLandscape() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }

        @Override
        public void onLandscape() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    };

    /**
     * When the WiFi network info reports not connected, savePlayback keeps the position in offTime
     * and removes the completion listener, so a stop after the lost connection does not start
     * post-rolls or the next episode.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo mobInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (!mobInfo.isConnected()) {
                    savePlayback();
                } else if (mobInfo.isConnected()) {
                    boolean resume = autoResume;
                }
            }
        }
    };

    /**
     * Callbacks from the media controller and from the dialogs opened with it (episodes,
     * recommendations, seek help); they work on the activity's fields rather than on passed state.
     */
    MoreListener playbackCallback = new MoreListener() {

        @Override
        public void onSeriesItemClick(String name, String videoId, String seriesId) {
            reportExit();
            postUserAction(19, null, 7);

            if (seriesId == null) {
                {
                    VideoView_Movie.this.videoId = videoId;
                    pendingVideoId = null;

                    if (VideoView_Movie.this.playMode == 3) {
                        loadEvent(true);
                    } else {
                        loadInfo(true);
                    }

                    if (VideoView_Movie.this.playMode != 3) {
                        postUserAction(1, "19", 0);
                    }
                }
            } else {
                VideoView_Movie.this.videoId = videoId;
                VideoView_Movie.this.seriesId = seriesId;
                pendingVideoId = null;
                if (VideoView_Movie.this.playMode == 3) {
                    loadSeriesInfo();
                } else {
                    loadSeriesInfoCompact();
                }
                // The same origin value 9 that playNextOrRecommended uses; selectSeriesVideo posts
                // it with action 1 when it picks a video.
                actionParam = 9;
                if (!TextUtils.isEmpty(VideoView_Movie.this.videoId) && VideoView_Movie.this.playMode != 3) {
                    postUserAction(1, "9", 0);
                }
            }
        }

        @Override
        public void onSeek(boolean playing) {
            // The playing flag picks the posted pair: action 15 with 3, or 16 with 4.
            postUserAction(playing ? 15 : 16, null, playing ? 3 : 4);
        }

        @Override
        public void onDetailClick() {
            mediaController.hide();
            showFragment(5);
        }

        @Override
        public void onFavoriteClick() {
            toggleFavorite();
        }

        @Override
        public void onScreenChanged() {
            exitFullScreen();
        }

        @Override
        public void onPause() {
            postUserAction(28, null, 0);
        }

        @Override
        public void onCloseSeekHelpFragment() {
            mediaController.togglePlayPause();
        }

        @Override
        public void goTSPlay(long jumpTime) {

        }

        @Override
        public void onStartLoading() {
            if (NetworkUtil.getNetworkType(VideoView_Movie.this) == 0) {
                showRemind(4);
            }
        }

        @Override
        public void onPlayAd(String adid) {
            offTime = videoSurface.getCurrentPosition() / 1000;
            System.out.println("00000000000000000onPlayAd,offtime:  " + offTime);
            mediaController.togglePlayPause();
            showAdPlayer();
            for (int i = 0; i < adList.list.size(); i++) {
                if (adList.list.get(i).adid.equals(adid)) {
                    adIndex = i;
                    break;
                }
            }
            loadAdDetail(STATE.ad_middle, adid);
        }

        @Override
        public void onStart() {
            postUserAction(18, null, 6);
        }

        @Override
        public void onRecomendClick() {
            mediaController.hide();
            showFragment(3);
        }

        @Override
        public void onStopLoading() {
            hideLoading();
        }

        @Override
        public void onTryWatchEnd() { // try watch end

            Log.i(TAG, "onTryWatchEnd");
            if (videoSurface != null) {
                videoSurface.stopPlayback(0);
            }
            showRemind(3);
            offTime = videoDetail.getFree_trial_time();
        }

        @Override
        public void onNextClick(boolean hasNext) { //广告结束
            String ad_id = "";
            if (hasNext) {
                if (adList != null && adList.list != null && adList.list.size() > 0) {
                    // after a post-roll ad the search goes on from the next one
                    int from = adIndex >= 0 && adIndex < adList.list.size() && adList.list.get(adIndex).insert_time.equals("-1") ? adIndex + 1 : 0;
                    for (int i = from; i < adList.list.size(); i++) {
                        if (adList.list.get(i).insert_time.equals("-1")) {
                            ad_id = adList.list.get(i).adid;
                            adIndex = i;
                            break;
                        }
                    }
                }
            }
            if (!hasNext || TextUtils.isEmpty(ad_id)) {
                playNextOrRecommended();
            } else {
                showAdPlayer();
                loadAdDetail(STATE.ad_after, ad_id);
            }
        }

        @Override
        public void onShareClick() {
        }

        @Override
        public void onChannelSwitch(boolean isNext) {
        }

        @Override
        public void onOfflineClick() {
        }
    };


    /**
     * Used when nothing more is to be played; in full screen the recommendation dialog (flag 3)
     * opens over the hidden video.
     */
    private void stopAndHideVideo() {

        videoSurface.stopPlayback(0);
        videoSurface.setVisibility(View.INVISIBLE);
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            showFragment(3);
        }
    }


    /**
     * Finds the current video in the episode list and loads the one after it. If the current video
     * is missing the loop ends at the list size, and if it is the last episode there is no next
     * one; both cases stop the video. Action 1 is posted for videos and action 10 with the new id
     * in both modes.
     */
    private void playNextEpisode() {
        reportExit();
        postUserAction(19, null, 7);
        List<SeriesInfoListObject.SeriesInfoListItem> listItems = seriesInfo.getVideo_list();
        int index = 0;
        for (; index < listItems.size(); index++) {
            if (listItems.get(index).getVideo_id().equals(videoId)) {
                break;
            }
        }
        if (index + 1 >= listItems.size()) {
            stopAndHideVideo();
            return;
        }
        videoId = listItems.get(index + 1).getVideo_id();
        pendingVideoId = null;
        if (playMode == 3) {
            loadEvent(true);
        } else {
            loadInfo(true);
        }

        if (playMode != 3) {
            postUserAction(1, "19", 0);
        }
        postUserAction(10, videoId, 0);
    }

    /**
     * Calls favorite/cancel or favorite/set depending on isFavourite; events use the event's
     * series id, videos their own videoId. Both favourite buttons are disabled while the request
     * runs. On ret 0 the flag flips, action 2 (now a favourite) or 3 (removed) is posted and both
     * icons are redrawn; another ret, a null body or bad JSON shows a failure toast.
     */
    private void toggleFavorite() {
        favoriteButton.setEnabled(false);
        favoriteView.setEnabled(false);
        String url = isFavourite ? playMode == 3 ? AppConfig.SERVER_URL + "favorite/cancel?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + eventDetail.getSeries_id() : AppConfig.SERVER_URL + "favorite/cancel?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + videoId
                : playMode == 3 ? AppConfig.SERVER_URL + "favorite/set?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + eventDetail.getSeries_id() : AppConfig.SERVER_URL + "favorite/set?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + videoId;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String str) {
                if (str != null) {
                    try {
                        JSONObject jobj = new JSONObject(str);
                        int ret = jobj.getInt("ret");
                        if (ret == 0) {
                            isFavourite = !isFavourite;
                            postUserAction(isFavourite ? 2 : 3, null, 0);
                            if (isFavourite) {
                                favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                                favoriteButton.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
                                favoriteView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                                favoriteView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
                            } else {
                                favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                                favoriteButton.setTextColor(Color.parseColor("#323232"));
                                favoriteView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                                favoriteView.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                            favoriteButton.setEnabled(true);
                            favoriteView.setEnabled(true);
                            return;
                        }
                        Toast.makeText(VideoView_Movie.this, "操作失败", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (JSONException e) {
                    }
                }
                Toast.makeText(VideoView_Movie.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inflates a list section header and adds it to blockAdapter, so setupDetailList must have
     * created the adapter first, and sections appear in creation order. type picks the right-hand
     * control: hidden for 0, 103 and 104, a down-arrow icon for 102, a "more" label for other
     * values; showMore false hides it anyway. Only type 101 reacts to taps, opening MyHomeActivity
     * with the series data.
     */
    private View createHeader(String title, final int type, boolean showMore) {
        View header = LayoutInflater.from(this).inflate(R.layout.home_header, listView, false);

        ((TextView) header.findViewById(R.id.name)).setText(title);

        switch (type) {
            case 0:
            case 104:
            case 103:
                ((TextView) header.findViewById(R.id.more)).setVisibility(View.GONE);
                break;
            case 102:
                TextView expandButton = (TextView) header.findViewById(R.id.more);
                expandButton.setText(R.string.icon_down);
                ViewStyler.applyIconFont(expandButton);
                break;
            default:
                ((TextView) header.findViewById(R.id.more)).setText(R.string.more_1);
                break;

        }

        if (!showMore) {
            header.findViewById(R.id.more).setVisibility(View.GONE);
        }

        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 101) {
                    Intent intent = new Intent(VideoView_Movie.this, MyHomeActivity.class);
                    intent.putExtra("type", 109);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", playMode);
                    bundle.putString("video_id", videoId);
                    bundle.putString("series_id", seriesId);
                    bundle.putSerializable("seriesData", seriesInfo);
                    intent.putExtra("datas", bundle);
                    startActivity(intent);
                }
            }
        });

        blockAdapter.addHeader(header);
        return header;
    }

    /**
     * Posts a user action with the intent's "label" extra, falling back to the application's
     * default label id when the extra is empty or "0". Events add start time, end time and channel
     * id, sent as empty strings while eventDetail is null.
     */
    private void postUserAction(int actionType, String alias, int number) {
        Log.d(TAG, "postUserAction:" + actionType);
        String labelStr = getIntent().getStringExtra("label");
        if ((TextUtils.isEmpty(labelStr) || labelStr.equals("0")) && MobileApplication.instance.defaultLabel != null) {
            labelStr = MobileApplication.instance.defaultLabel.getId() + "";

        }
        if (playMode == 3) {
            UserActionPoster
                    .getInstance(this)
                    .postUserAction(videoId, rate, labelStr, actionType + "", eventDetail == null ? "" : eventDetail.getStart_time() + "",
                            eventDetail == null ? "" : eventDetail.getEnd_time() + "", alias, number + "", eventDetail == null ? "" : eventDetail.chnl_id);
        } else {
            UserActionPoster.getInstance(this).postUserAction(videoId, rate, labelStr, actionType + "", alias, number + "");
        }
    }
	
	/**
	 * Back-to-top button shown by the list scroll listener and hidden near the top.
	 */
	View floatToTopView;
    boolean enabled = true;

	/**
	 * Builds the ad's demand URL with the token fields and the first listed rate, then starts it
	 * on adPlayer. bindSkipAd runs before the clip starts so the skip button and the URL-slot
	 * timer match this ad. A missing demand URL skips straight to the next ad or the movie through
	 * onAdCompleted.
	 */
	private void playAd(VideoDetail info, String programId, STATE state) {
		if(info.getDemand_url() == null || TextUtils.isEmpty(info.getDemand_url().get(0))) {
			Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
			onAdCompleted();
			return;
		}
		
		String rate_s = "normal";
		if (info.getRate_list() != null && info.getRate_list().size() > 0){
			rate_s = info.getRate_list().get(0);
		}

		Uri.Builder builder = Uri.parse(info.getDemand_url().get(0)).buildUpon();
		builder.appendQueryParameter("playtype", "demand");
		builder.appendQueryParameter("protocol", "http");
		builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
		builder.appendQueryParameter("programid", programId);
		builder.appendQueryParameter("playtoken", info.getPlay_token());
		builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
		if(!rate_s.equals("normal")){
			builder.appendQueryParameter("rate", rate_s);
		}
		String adPlayUrl = builder.build().toString();
		System.out.println("adPlayUrl:  " + adPlayUrl);
		
		hideLoading();
		bindSkipAd();
    	if(adPlayer.getVisibility() != View.VISIBLE)
    		adPlayer.setVisibility(View.VISIBLE);
		adPlayer.setVideoURI(Uri.parse(adPlayUrl), 3);
		// playState switches here, so the countdown and onAdCompleted read the group of the clip
		// being played.
		if(playState != state)
			playState = state;
		
		// Play statistics are filled with the movie's ids, not the ad's.
		if(playMode == 3){
			PlayStatistics.playType = 3;
			PlayStatistics.eventId = videoId;
			if(eventDetail != null){
				PlayStatistics.mediaId = eventDetail.chnl_id;
				PlayStatistics.startTime = "" + eventDetail.getStart_time();
			}
		}else{
			PlayStatistics.playType = 4;
			PlayStatistics.mediaId = videoId;
		}
	}

	/**
	 * Fetches the ad clip's detail; the videoId parameter is the ad's id and hides the field of
	 * the same name here. off_time becomes adOffTime, and the group total is this clip's duration
	 * plus the durations of all later ads with the same insert_time; pre-rolls A (15 s) and B (10
	 * s) give 25 while A plays and 10 while B plays. A failed detail moves on through
	 * onAdCompleted, and a null response shows remind 4.
	 */
	private void loadAdDetail(final STATE state, final String videoId) {
		String url = AppConfig.serverUrl + "media/video/get_info?accesstoken=" + AppConfig.accessToken + "&videoid=" + videoId + "&verifycode="
                + AppConfig.verifyCode;

        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, 
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                    	if(content != null){
	                    	Gson gson = new Gson();
	                    	VideoDetail videoDetail = gson.fromJson(content, VideoDetail.class);
                    		if (videoDetail != null && videoDetail.getRet() == 0) {
	                    	VideoView_Movie.this.adOffTime = videoDetail.getOff_time();
                    			if (state == STATE.ad_before) {
									adDurations[0] = videoDetail.getDuration();
									for(int i = adIndex + 1; i < adList.list.size(); i++){
										AdListResp.AdItem item = adList.list.get(i);
										if(item.insert_time.equals("0"))
											adDurations[0] += Long.parseLong(item.duration);
									}
								} else if (state == STATE.ad_middle) {
									adDurations[1] = videoDetail.getDuration();
									for(int i = adIndex + 1; i < adList.list.size(); i++){
										AdListResp.AdItem item = adList.list.get(i);
										if(item.insert_time.equals("" + adList.list.get(adIndex).insert_time))
											adDurations[1] += Long.parseLong(item.duration);
									}
								} else if (state == STATE.ad_after) {
									adDurations[2] = videoDetail.getDuration();
									for(int i = adIndex + 1; i < adList.list.size(); i++) {
										AdListResp.AdItem item = adList.list.get(i);
										if (item.insert_time.equals("-1"))
											adDurations[2] += Long.parseLong(item.duration);
									}
								}
								// The detail button shows only when the current ad has a non-empty
								// URL in the current slot, the same test adDetailClickListener
								// makes.
								if(adList != null && adList.list != null && adIndex < adList.list.size() &&
										adList.list.get(adIndex).urls != null && adSlotIndex < adList.list.get(adIndex).urls.length &&
										!TextUtils.isEmpty(adList.list.get(adIndex).urls[adSlotIndex])) {
									adDetailText.setVisibility(View.VISIBLE);
								} else {
									adDetailText.setVisibility(View.GONE);
								}
								playAd(videoDetail, videoId, state);
							} else {
								Toast.makeText(VideoView_Movie.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
								onAdCompleted();
							}
                    	} else {
                    		showRemind(4);
                    	}
                    }
                });
	}

	/**
	 * Shows a bottom sheet with a wheel of rate labels. The dialog is shown before its window
	 * content is set. The picked index is mapped back into the field rateList, not the label list,
	 * to get the rate key; an index out of range falls back to 0. Download results are reported
	 * like the direct download: 100, 1 and 2 toast, other codes are silent.
	 */
	private void showCacheDialog(final List<String> rateList, int selected){
		final AlertDialog cacheDialog = new AlertDialog.Builder(this).create();
		cacheDialog.show();
		Window window = cacheDialog.getWindow();
		window.setContentView(R.layout.dialog_mycenter);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		final TextView okView = (TextView)window.findViewById(R.id.dialog_ok);
		TextView cancelView = (TextView)window.findViewById(R.id.dialog_cancel);
		okView.setTextColor(getResources().getColor(AppConfig.themeColor));
		cancelView.setText("请选择缓存清晰度");
		final WheelView wheelView = (WheelView)window.findViewById(R.id.wheel_view);
		wheelView.setItems(rateList);
		wheelView.setSeletion(selected);
		
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cacheDialog.cancel();
				int seletedIndex = wheelView.getSeletedIndex();
				if(seletedIndex < 0 || seletedIndex >= VideoView_Movie.this.rateList.size()) seletedIndex = 0;
				String seletedRate = VideoView_Movie.this.rateList.get(seletedIndex);
				
				int ret = PlayUrlLoader.getInstance().downloadVideo(videoId, seletedRate);
				String msg = "";
				switch(ret){
					case 2 :
						msg = "请不要重复下载";
						break;
					case 1 :
						msg = "当前为非WIFI网络，请在设置中打开非WIFI网络下载权限";
						break;
					case 100 :
						msg = "成功添加至缓存列表";
						break;
					default : return;
				}
				Toast.makeText(VideoView_Movie.this, msg, Toast.LENGTH_SHORT).show();
			}
		}); 
	}
	
	/**
	 * Praise record values: 1 praised, 0 disliked, -1 none; -2 is used only inside this method to
	 * mean cancel. Tapping the same choice again cancels it, tapping the opposite choice while one
	 * stands only shows a toast, and with no choice a new praise or dislike is sent. For example
	 * record 1 and praise 1 becomes -2 and calls score/cancel_praise; any other record value sends
	 * nothing.
	 */
	private void setPraise(final String id, final int praise){
		int record = 0;
		if(playMode == 3){
			record = eventDetail.getMy_praise_record();
		}else{
			record = videoDetail.getMy_praise_record();
		}
		if(record == 1){
			if(praise != 1){
				Toast.makeText(VideoView_Movie.this, "已点赞", Toast.LENGTH_SHORT).show();
				return;
			}else{
				record = -2;
			}
		}else if(record == 0){
			if(praise != 0){
				Toast.makeText(VideoView_Movie.this, "已点踩", Toast.LENGTH_SHORT).show();
				return;
			}else{
				record = -2;
			}
		}
		JSONApiHelper.CallbackType callbakType = JSONApiHelper.CallbackType.ForceUpdate;
		String url = "";
		RequestParams params = null;
		JSONApiHelper.StringResponseListener jsonHandler = null;
		
		if(record == -1){
			url = AppConfig.serverUrl + "score/praise";
			params = new RequestParams();
			params.put("accesstoken", AppConfig.accessToken);
			params.put("id", id);
			params.put("praise", "" + praise);
			jsonHandler = new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String info) {
                    if(info != null){
                    	Log.d(TAG + "content", info);
                    	try {
                    		JSONObject infojson = new JSONObject(info);
                    		int ret = infojson.getInt("ret");
                    		// ret 9021 and 9022 are only logged.
                    		if (ret == 9021 || ret == 9022) {
    							System.out.println("退出登录：    setPraise");
    						} else if(ret == 0) {
    							if(praise == 1){
    								upIconView.setText(getResources().getString(R.string.icon_detail_up_selected));
    								upIconView.setTextColor(getResources().getColor(AppConfig.themeColor));
    								// The server's new counts replace the shown numbers instead of
    								// adding one locally.
    								praiseCountView.setText("" + infojson.getInt("praise_num"));
    								postUserAction(4, null, 0);
    							}else if(praise == 0){
    								downIconView.setText(getResources().getString(R.string.icon_detail_down_selected));
    								downIconView.setTextColor(getResources().getColor(AppConfig.themeColor));
    								downCountView.setText("" + infojson.getInt("degrade_num"));
    								postUserAction(5, null, 0);
    							}
    							// The local record is updated so the next tap takes the cancel
    							// branch without reloading the detail.
    							if(playMode == 3){
    								eventDetail.setMy_praise_record(praise);
    							}else{
    								videoDetail.setMy_praise_record(praise);
    							}
    						}
                    	} catch (JSONException e) {
    						e.printStackTrace();
    					}
                    }
                }
            	
            };
		}else if(record == -2){
			// The cancel response resets the icon chosen by the praise argument, not by the old
			// record, and stores -1 so the next tap sends a new praise.
			url = AppConfig.serverUrl + "score/cancel_praise";
			params = new RequestParams();
			params.put("accesstoken", AppConfig.accessToken);
			params.put("id", id);
			params.put("flag", "0");
			jsonHandler = new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String info) {
                    if(info != null){
                    	Log.d(TAG + "content", info);
                    	try {
                    		JSONObject infojson = new JSONObject(info);
                    		int ret = infojson.getInt("ret");
                    		if (ret == 9021 || ret == 9022) {
    							System.out.println("退出登录：    setPraise");
    						} else if(ret == 0) {
    							if(praise == 1){
    								upIconView.setText(getResources().getString(R.string.icon_detail_up_unselected));
    								upIconView.setTextColor(getResources().getColor(R.color.black));
    								praiseCountView.setText("" + infojson.getInt("praise_num"));
    							}else if(praise == 0){
    								downIconView.setText(getResources().getString(R.string.icon_detail_down_unselected));
    								downIconView.setTextColor(getResources().getColor(R.color.black));
    								downCountView.setText("" + infojson.getInt("degrade_num"));
    							}
    							
    							if(playMode == 3){
    								eventDetail.setMy_praise_record(-1);
    							}else{
    								videoDetail.setMy_praise_record(-1);
    							}
    						}
                    	} catch (JSONException e) {
    						e.printStackTrace();
    					}
                    }
                }
            	
            };
		}else{
			return;
		}

		JSONApiHelper.callJSONAPI(MobileApplication.instance, callbakType, url, params, jsonHandler);
	}

	/**
	 * Builds a lookback URL: playtype lookback, the event's start and end formatted by
	 * TimeFormatter, the token fields, and the rate when not normal. Logged-out users get remind
	 * 1; otherwise checkNetworkThenPlay decides whether to play or ask first. pendingVideoId holds
	 * the final URL so remind 2 can start it.
	 */
	private void playLookback(String playurl, String playtoken) {
		pendingVideoId = playurl;
		long starttime = eventDetail.getStart_time();
        long endtime = eventDetail.getEnd_time();
        Uri.Builder builder = Uri.parse(pendingVideoId).buildUpon();
        builder.appendQueryParameter("playtype", "lookback");
		builder.appendQueryParameter("protocol", retryCount == 0 ? "http" : "hls");
		builder.appendQueryParameter("starttime", TimeFormatter.formatQueryTime(starttime));
		builder.appendQueryParameter("endtime", TimeFormatter.formatQueryTime(endtime));
		builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
		builder.appendQueryParameter("programid", videoId);
		builder.appendQueryParameter("playtoken", playtoken);
		builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
		if (!rate.equals("normal")) builder.appendQueryParameter("rate", rate);
		pendingVideoId = builder.build().toString();

		System.out.println("BACKTV,playurl: " + pendingVideoId);
		if(AppConfig.userId <= 0){
			showRemind(1);			
		}else{
			checkNetworkThenPlay(pendingVideoId);
		}
	}

	/**
	 * Normal event load: shows loading, may play ads and rebuilds the detail list.
	 */
	private void loadEvent(boolean initial){
		loadEventDetail(initial, false);
	}
	
	/**
	 * Event counterpart of fetchMovieInfo; preload true skips the ad request and the list rebuild,
	 * and is what the ad flow and the rate menu pass. An event without a play token gets remind 1
	 * for a user id below 0 and remind 3 otherwise; with a token, ads play first when the
	 * "video_ad" preference is 1 and the event needs them, otherwise the lookback starts.
	 */
	private void loadEventDetail(final boolean initial, final boolean preload){
    	// An ad still on screen is torn down before the new detail arrives.
    	if(playState != STATE.movie)
    		hideAdPlayer();
    	
    	if(initial)
    		showLoading();
    	
		String url = AppConfig.serverUrl + "media/event/get_info?accesstoken=" + AppConfig.accessToken + "&eventid=" + videoId + "&verifycode="
                + AppConfig.verifyCode;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, 
                new JSONApiHelper.StringResponseListener() {
			@Override
            public void onResponse(String json) {
            	if(json != null){
	            	Gson gson = new Gson();
                    eventDetail = gson.fromJson(json, EventDetail.class);
                    if(eventDetail == null || eventDetail.getRet() != 0){
                    	Toast.makeText(VideoView_Movie.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
                    	return;
                    }

                	// Action 1 with actionParam is posted only for a normal load, so the ad flow's
                	// reload does not post it twice.
                	if (initial && !preload)
                		postUserAction(1, "" + actionParam, 0);

            		rateList = eventDetail.getRate_list();
            		// The server's off_time is used only when nothing set offTime earlier, so an
            		// intent offset or saved second takes priority.
            		if(offTime == 0) offTime = eventDetail.getOff_time();
                    if(initial){
                    	rate = "normal";
                    	if (rateList != null && rateList.size() > 0)
	                        rate = rateList.get(0);
                    }else if(!TextUtils.isEmpty(lastRate) && !rate.equals(lastRate)){
                    	offTime = pendingTime;
                    	lastRate = "";
                    } 
                    updateQualityText();
                    
                    if(eventDetail.getMark_info() != null){
	                    // The first nine characters of mark_info are replaced by the quoted key
	                    // mark_list and the result wrapped in braces, so Gson can read it as
	                    // MarkInfo; bad JSON leaves markInfo null.
	                    String markInfoStr = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
	                    String markJsonStr = "{" + markInfoStr + "}";
	                    gson = new Gson();
	                    try{
	                    	markInfo = gson.fromJson(markJsonStr, MarkInfo.class);
	                    }catch(JsonSyntaxException exception){
	                    	markInfo = null;
	                    	Log.d(TAG, exception.toString());	
	                    }
                    }
                    isFavourite = eventDetail.getIs_favourite() != 0 ? true : false;
                    
                	if(isFavourite){
                		favoriteView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                		favoriteView.setTextColor(getResources().getColor(AppConfig.themeColor));
                	}else{
                		favoriteView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                		favoriteView.setTextColor(Color.parseColor("#FFFFFF"));
                	}
                    // The list is rebuilt only for a normal load, so a reload after ads or a rate
                    // change keeps the list and its scroll position.
                    if(!preload) VideoView_Movie.this.setupDetailList();
                    if(TextUtils.isEmpty(eventDetail.getPlay_token())){
                    	if(AppConfig.userId < 0){
                    		showRemind(1);
                    	}else{
                    		showRemind(3);
                    	}
                    }else{
                    	// Ads run only on a normal load; preload means the ads for this entry were
                    	// already handled.
                    	if(prefs.getInt("video_ad", 1) == 1 && !preload && eventDetail.getAd_needed() == 1)
                    		loadAdByProgram();
        				else
        					playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
                    }
                    // Statistics are set after the play decision, also when a remind was shown.
                    PlayStatistics.playType = 3;
                	PlayStatistics.eventId = videoId;
                	if(eventDetail != null){
    					PlayStatistics.mediaId = eventDetail.chnl_id;
    					PlayStatistics.startTime = "" + eventDetail.getStart_time();
    				}
            	}else{
                	// A null response still posts action 1 for a normal load before showing the
                	// failure.
                	if (initial && !preload) {
                		postUserAction(1, "" + actionParam, 0);
                	}
                    Toast.makeText(VideoView_Movie.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
                    showRemind(4);

            	}
            }
        });
	}
	TextView nextView;
	TextView shareText;
	private TextView shootScreenView;
	
	/**
	 * Builds the rate popup from pop_window. When rateList is non-null, each rate it lists is made
	 * visible and normal always is; the current rate is marked selected. The menu opens above the
	 * button by 30 dp per row, for example two rates plus normal lift it 90 dp. It closes itself
	 * after three seconds.
	 */
	private void showRateMenu(final View btnView){
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null, false);
		// Width is one eighth of the screen width.
		popupWindow = new PopupWindow(contentView, AppConfig.screenWidth / 8, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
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
		popupWindow.showAtLocation(btnView, Gravity.NO_GRAVITY, location[0], location[1] - (int)AppConfig.dp2px(30.0F*(rateCount+1)));
		
		btnView.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		}, 3000);
	}

	/**
	 * Builds the demand URL from the detail's first demand address and sends it through the
	 * network check; an empty address returns without playing.
	 */
	private void playDemand(String url, String playToken) {
		if(TextUtils.isEmpty(url)) return;
		Uri.Builder b = Uri.parse(url).buildUpon();
		b.appendQueryParameter("playtype", "demand");
		b.appendQueryParameter("protocol", retryCount==0?"http":"hls");
		b.appendQueryParameter("accesstoken", AppConfig.accessToken);
		b.appendQueryParameter("programid", videoId);
		b.appendQueryParameter("playtoken", playToken);
		b.appendQueryParameter("verifycode", ""+AppConfig.verifyCode);
		
		if(!rate.equals("normal"))
			b.appendQueryParameter("rate", rate);
		
		// pendingVideoId holds the built URL so the remind 2 play button can start it after the
		// network prompt.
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
	 * shows the loading view and resets the rate; skipAd bypasses the ad request and setupDetailList.
	 */
	private void fetchMovieInfo(final boolean initial, final boolean skipAd){
		// An ad still showing is removed before the reload.
		if(playState != STATE.movie) hideAdPlayer();
		if(initial) showLoading();
		String apiUrl = AppConfig.serverAddress+"media/video/get_info?accesstoken="+AppConfig.accessToken+"&videoid="+videoId+"&verifycode="+AppConfig.verifyCode;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, apiUrl, null, new JSONApiHelper.StringResponseListener(){
			@Override
			public void onResponse(String response) {
				if(response!=null){
					Gson gson = new Gson();
					videoDetail = gson.fromJson(response, VideoDetail.class);
					// The server's off_time applies only when nothing else set offTime, and is
					// read before ret is checked.
					if(offTime == 0 && videoDetail != null) offTime =videoDetail.getOff_time();
					if(videoDetail!=null && videoDetail.getRet()==0){
						rateList = videoDetail.getRate_list();
						if(initial) {
							rate = "normal";
							if(rateList != null && rateList.size()>0)
							rate = rateList.get(0);
						}else{
							// Not initial: the chosen rate stays, and a changed rate resumes at
							// the second saved by the rate menu.
							if(!TextUtils.isEmpty(lastRate) && !rate.equals(lastRate)){
								offTime = pendingTime;
								lastRate = "";
							}
						}
						updateQualityText();
						// Same mark_info conversion as in loadEventDetail.
						if(videoDetail.getMark_info()!=null){
							String MarkInfo = "\"mark_list\"" + videoDetail.getMark_info().substring(9);
							MarkInfo = "{" + MarkInfo + "}";
							Gson gson_mark = new Gson();
							markInfo = gson_mark.fromJson(MarkInfo, MarkInfo.class);
						}
						isFavourite = videoDetail.getIs_favourite()!=0;
						if(isFavourite){
							favoriteView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
							favoriteView.setTextColor(getResources().getColor(AppConfig.themeColor));
						}else{
							favoriteView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
							favoriteView.setTextColor(Color.parseColor("#FFFFFF"));
						}
						
						if(!skipAd) setupDetailList();
						// The trial limit is cleared before each decision and set again only on
						// the trial branch.
						mediaController.setTimeLimit(false, 0);
						// Logged out: remind 1. Not purchased: remind 3 when the "try_watch"
						// preference is non-zero; otherwise offTime is cleared and trial playback
						// starts with the limit set to free_trial_time seconds. Purchased: ads
						// first when "video_ad" is 1, skipAd is false and ad_needed is 1,
						// otherwise play at once.
						if(AppConfig.userId<=0){//未登录
							showRemind(1);
						}else if(videoDetail.getIs_purchased()==0){
							if(prefs.getInt("try_watch", 1) != 0){
								showRemind(3);
							}else{
								offTime = 0;
								Toast.makeText(VideoView_Movie.this, "该片为付费电影，您可免费试看" + videoDetail.getFree_trial_time() + "秒", 5000).show();
								mediaController.setTimeLimit(true, videoDetail.getFree_trial_time());
								playDemand((String) videoDetail.getDemand_url().get(0), videoDetail.getPlay_token());
							}
						}else{
							Log.d(TAG, "jump ad:"+skipAd+"-ad_need:"+videoDetail.getAd_needed()+"is_open:"+prefs.getInt("video_ad", 1));					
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
						// Statistics are set for every successful detail, whichever branch was
						// taken.
						PlayStatistics.playType = 4;
						PlayStatistics.playId = videoId;
					} else {
						System.err.println("----getMovieSeriesPlayInfo,,,null");
					}
				}else {
					showRemind(4);
				}
			}
		});
	}

	/**
	 * Push button state; grey text marks it as disabled.
	 */
	private void setPushClickable(boolean clickable){
		pushView.setClickable(clickable);
		pushView.setTextColor(Color.parseColor(clickable ? "#FFFFFF" : "#666666"));
	}

	/**
	 * Shows RemindFragment in the remind holder for one mode; mode 3 becomes mode 1 for logged-out
	 * users. An existing RemindFragment is reused with the new type, and the listener is set every
	 * time. commitAllowingStateLoss lets this run from network callbacks even after the activity
	 * state has been saved.
	 */
	private void showRemind(int state){
		if(state == 3 && AppConfig.userId <= 0){
			showRemind(1);
		}else{
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
			remindHolderView.setVisibility(View.VISIBLE);
			RemindFragment remindFragment;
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
	
	/**
	 * Binds views and listeners; called once from onCreate after setContentView. mediaController
	 * is created near the end, so no step before it may call showLoading or other controller
	 * methods. loadAdList starts here, and its callback uses mediaController once the answer
	 * arrives.
	 */
	private void initViews(){	
		videoContentView = (View) findViewById(R.id.video_content);
		nameView = (TextView) findViewById(R.id.video_name);

		remindHolderView = findViewById(R.id.remind_fragmentholder);
		remindHolderView.setVisibility(View.INVISIBLE);
		toastHelper = new ToastHelper(this);
		loadingGif = (GifView) findViewById(R.id.loadingview);
		pushView = (TextView) findViewById(R.id.video_push);
		ViewStyler.setIconFont(pushView);
		
		pushView.setOnClickListener(loginClickListener);
		
		episodeText = (TextView) findViewById(R.id.video_epizode);
		episodeText.setOnClickListener(episodeListener);
		// Tag "0" means one episode; the series loaders set "1" for more than one, and
		// enterFullScreen reads it to show the episode button.
		episodeText.setTag("0");
		
		nextView = (TextView) findViewById(R.id.video_next);
		nextView.setTag("0");
		
		rateButton =  (TextView) findViewById(R.id.video_rate);
		// Starts with the label for normal until updateQualityText runs.
		rateButton.setText("原画");
		rateButton.setOnClickListener(actionClickListener);
		
		fullScreenView = (TextView) findViewById(R.id.video_full);
		ViewStyler.setIconFont(fullScreenView);
		fullScreenView.setOnClickListener(fullScreenListener);
		
		settingView = (TextView)findViewById(R.id.video_set);
		ViewStyler.setIconFont(settingView);
		settingView.setOnClickListener(controlClickListener);
		
		shootScreenView = (TextView)findViewById(R.id.video_screen_shot);
		ViewStyler.setIconFont(shootScreenView);
		shootScreenView.setOnClickListener(emptyClickListener);
		
		topControlBar = findViewById(R.id.controller_top_fullscreen);
		bottomController = findViewById(R.id.controller_bottom);
		
		//初始化底栏按钮
		favoriteView = (TextView)findViewById(R.id.video_favorite);
		favoriteView.setOnClickListener(actionClickListener);
		ViewStyler.setIconFont(favoriteView);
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
					// The button appears once the first visible row index is above 3.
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
		vipImageView =  (ImageView) findViewById(R.id.vip_image);
		adCloseImage = (ImageView) findViewById(R.id.ad_close);//初始化关闭按钮
		adIconSecond = (ImageView) findViewById(R.id.angle);//获取图标
		// Ad images are requested as soon as their views exist.
		loadAdList();
		
		adContainer = findViewById(R.id.ad_view);
		skipAdView = (TextView) findViewById(R.id.ad_time);
		adFullScreenText = (TextView) findViewById(R.id.ad_full_screen);
		ViewStyler.setIconFont(adFullScreenText);
		adDetailText = (TextView) findViewById(R.id.ad_detail);
		adDetailText.setOnClickListener(adDetailClickListener);

		adVoiceView = (TextView) findViewById(R.id.ad_voice);
		ViewStyler.setIconFont(adVoiceView);
		adVoiceView.setOnClickListener(volumeClickListener);
		adVoiceView.setTag("0");
		adBackText = (TextView) findViewById(R.id.ad_back);
		ViewStyler.setIconFont(adBackText);
		adBackText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				VideoView_Movie.this.onBackPressed();
			}
		});
		
		adFullScreenText.setOnClickListener(fullScreenListener);
		// Skip listener used until bindSkipAd replaces it for the first clip. Without ads it does
		// nothing; logged-out users get a tip; otherwise the ad second is saved, the clip stopped,
		// and either remind 6 or the next step follows.
		skipAdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adList!=null) {
					if(adList.list.size() == 0) return;
				}else{
					return;
				}
				if(AppConfig.userId <= 0){
					showAutoTipDialog("登录会员才能跳过广告！");
					return;
				}
				adOffTime = adPlayer.getCurrentPosition()/1000;
				Log.i(TAG,"adOfftime:  "+adOffTime);
				System.out.println("adSecond"+" ,adOfftime:"+adOffTime);
				adPlayer.stopPlay(0);
				if(!adSkipReady){				
					showRemind(6);
				}
				else onAdCompleted();
			}
		});
		// The controller's mode (3 for events, 2 otherwise) comes from playMode as read in
		// onCreate; a later change of playMode by a recommendation does not rebuild it.
		videoSurface.setMediaController(mediaController = new MediaControllerView(this, findViewById(R.id.video_controller), (playMode == 3)?3:2));
		mediaController.setLockButton((Button)findViewById(R.id.videoview_movie_lock));
		mediaController.setLoadingView((View) findViewById(R.id.videoview_movie_buffering));
		mediaController.setGestureViews((TextView)findViewById(R.id.videoview_movie_message_img), (TextView)findViewById(R.id.videoview_movie_message_text));
		mediaController.setCallback(playbackCallback);
		mediaController.setControlListener(frameThumbnail = new FrameThumbnail((ImageView) findViewById(R.id.videoview_movie_iframe),
				(TextView)findViewById(R.id.videoview_movie_markinfo), null, (playMode == 3)?"1":"0"));
		
	}

	/**
	 * Sends a player action with code "0103" for events and "0104" for videos over http.
	 */
	private void postAction(int action) {
		if(playMode == 3) UserActionPoster.getInstance(this).post("0103", videoId, action + "", "http");
		else UserActionPoster.getInstance(this).post("0104", videoId, action+"", "http");
	}
	TextView introView;
	TextView extraInfoView;
	boolean firstPlay = true;

	/**
	 * Position in the series list of the last viewed episode, set by the series loaders; used when
	 * no videoId is given.
	 */
	int episodeIndex = 0;

	/**
	 * Requests ads for a fixed ad slot with the intent's label. When the first item has an ad_url,
	 * the switcher gets the whole list and the controller gets the switcher, close button and
	 * corner icon to show.
	 */
	private void loadAdList() {
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("adslotid", "3022");
		if (!TextUtils.isEmpty(getIntent().getStringExtra("label")))
			params.put("label", getIntent().getStringExtra("label"));
		params.put("project", "2");

		ServiceHelper helper = ServiceHelper.getHelper();
		helper.setRootUrl(AppConfig.apiBaseUrl + "ad/get_list?");
		helper.setSerializerType(ServiceHelper.SerializerType.JSON);
		helper.callServiceAsync(this, params, AdListResp.class,
				new ServiceHelper.ResponseCallback<AdListResp>() {

					@Override
					public void onResponse(boolean success, AdListResp response) {
						if (response != null && response.list != null
								&& response.list.size() > 0) {
							if (!TextUtils.isEmpty(response.list.get(0).ad_url)) {
								adImageSwitcher.setImageUrls(response.list, 2);
								mediaController.setAdViews(adImageSwitcher,
										adCloseImage, adIconSecond);
							}
						}
					}

				});
	}

	/**
	 * Loads up to 1000 items of seriesId and normalises the list. When series_idx has eight or
	 * more characters and the first value is smaller than the second, the list is reversed, so
	 * 10000002 comes before 10000001. Neighbours with the same display index are removed, keeping
	 * the first, and episodeIndex is set to the last item matching last_viewed_idx. The tags on
	 * nameView and episodeText record whether there is more than one episode, and
	 * selectCurrentVideo loads the event.
	 */
	private void loadSeriesInfo() {
		showLoading();
		if (TextUtils.isEmpty(seriesId)) {
			Toast.makeText(this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
		}
		String url = AppConfig.apiBaseUrl + "media/series/get_info";
		RequestParams p = new RequestParams();
		p.put("accesstoken", AppConfig.accessToken);
		p.put("seriesid", seriesId);
		p.put("pageidx", "1");
		p.put("pagenum", "1000");
		p.put("postersize", 246 + "x" + 138);
		p.put("deviceid", "" + AppConfig.deviceId);
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate,
				url, p, new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						Log.d(TAG, "series content:" + content);
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							seriesInfo = gson.fromJson(content,
									SeriesInfoListObject.class);

							List<SeriesInfoListObject.SeriesInfoListItem> list = seriesInfo
									.getVideo_list();
							if (list != null && list.size() > 0) {
								if (list.get(0).getSeries_idx().length() >= 8
										&& list.size() > 1
										&& Long.parseLong(list.get(0)
												.getSeries_idx()) < Long
												.parseLong(list.get(1)
														.getSeries_idx())) {

									Collections.reverse(list);
								}
							}

							if (list != null && list.size() >= 2) {
								// After a removal i steps back, so the item that moved into slot i
								// is compared with the same neighbour; three equal items in a row
								// leave one.
								for (int i = 1; i < list.size(); i++) {
									if (list.get(i).getPlayShowEvent_idx()
											.equals(list.get(i - 1)
													.getPlayShowEvent_idx())) {
										list.remove(i);
										i--;
									}
								}

								for (SeriesInfoListObject.SeriesInfoListItem item : list) {
									if (item.getSeries_idx()
											.equals(seriesInfo
													.getLast_viewed_idx())) {
										episodeIndex = list.indexOf(item);
									}
								}

							}
							if (seriesInfo != null
									&& seriesInfo.getSeries_num() > 1) {
								nameView.setTag("1");
								episodeText.setTag("1");
							} else {
								nameView.setTag("0");
								episodeText.setTag("0");
							}
							selectCurrentVideo();
						} else {
							Toast.makeText(VideoView_Movie.this, "获取电影剧集失败",
									Toast.LENGTH_SHORT).show();
							showRemind(4);
						}
					}

				});
	}

	/**
	 * Loads the event for videoId when set, otherwise the item at episodeIndex; an empty list
	 * shows a toast and loads nothing.
	 */
	private void selectCurrentVideo() {
		if (!TextUtils.isEmpty(videoId)) {
			loadEvent(true);
		} else {
			List<SeriesInfoListObject.SeriesInfoListItem> list = seriesInfo.getVideo_list();
			if (list == null || list.size() <= 0) {
				Toast.makeText(this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
				return;
			}

			videoId = list.get(episodeIndex).getVideo_id();
			loadEvent(true);
		}
	}

	/**
	 * Fetches up to 500 comments and builds a tree from quote_comment: empty means top level, one
	 * "|"-separated part a reply, two parts a reply to a reply; items with more parts are left
	 * out. Each deeper item goes under the first item of the level above whose comment id is a
	 * prefix of its quote_comment, so a reply-to-reply quoting "12|34" goes under reply 12. The
	 * input hint offers comment number total plus one.
	 */
	private void loadHistoryComments(String Id) {

		String urlPath = AppConfig.apiBaseUrl
				+ "score/get_history_comment?accesstoken=" + AppConfig.accessToken
				+ "&id=" + Id + "&deleteflag=2&pageidx=1&pagenum=500&asc=0";

		JSONApiHelper.callJSONAPI(MobileApplication.appContext,
				JSONApiHelper.CallbackType.ForceUpdate, urlPath, null,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							List<CommentChild> comments = new ArrayList<CommentChild>();
							List<CommentChild> levelOnelist = new ArrayList<CommentChild>();
							List<CommentChild> levelTwolist = new ArrayList<CommentChild>();

							commentList = gson.fromJson(content,
									CommentListObject.class);
							if (commentList.getComment_list() != null) {
								for (CommentListObject.CommentListItem item : commentList
										.getComment_list()) {
									CommentChild child = new CommentChild();
									child.setCommentInfo(item);
									if (TextUtils
											.isEmpty(item.getQuote_comment())) {
										// get level one comment
										comments.add(child);
										child.setParent(null);
									} else {
										String quote_comments[] = item
												.getQuote_comment().split("\\|");
										if (quote_comments.length == 1) {
											// get level two comment
											levelOnelist.add(child);
										} else if (quote_comments.length == 2) {
											// get level three comment
											levelTwolist.add(child);
										}
									}
								}
								// Third-level items are linked before second-level ones join top
								// comments, so each reply arrives with its children in place;
								// items that match no parent stay out of the tree.
								for (CommentChild threeLevelcomment : levelTwolist) {
									for (CommentChild twoLevelComment : levelOnelist) {
										if (threeLevelcomment
												.getCommentInfo()
												.getQuote_comment()
												.startsWith(
														twoLevelComment
																.getCommentInfo()
																.getComment_id()
																+ "")) {
											if (twoLevelComment.getChildren() == null) {
												twoLevelComment
														.setChildren(new ArrayList<CommentChild>());
											}
											twoLevelComment.getChildren().add(
													threeLevelcomment);
											threeLevelcomment
													.setParent(twoLevelComment);
											break;
										}
									}
								}

								for (CommentChild twoLevelComment : levelOnelist) {
									for (CommentChild oneLevelComment : comments) {

										if (twoLevelComment
												.getCommentInfo()
												.getQuote_comment()
												.startsWith(
														oneLevelComment
																.getCommentInfo()
																.getComment_id()
																+ "")) {
											if (oneLevelComment.getChildren() == null) {
												oneLevelComment
														.setChildren(new ArrayList<CommentChild>());
											}
											oneLevelComment.getChildren().add(
													twoLevelComment);
											twoLevelComment
													.setParent(oneLevelComment);
											break;
										}
									}
								}

								commentAdapter.setComments(comments);
								TextView textView = (TextView) findViewById(R.id.input_comment);
								textView.setText("发表第"
										+ (commentList.getTotal() + 1) + "条评论");
							}

						}
					}
				});

	}


	/**
	 * Asks for the current program's ads; a failed call shows remind 4. With ads, is_vip sets
	 * adSkipReady, the list is sorted by insert_time and given to the controller for mid-roll
	 * triggers, and adIndex restarts at 0. A first ad with insert_time "0" plays as pre-roll;
	 * otherwise, or with no ads, the detail is loaded again with the skip flag so the movie starts
	 * without another ad request.
	 */
	private void loadAdByProgram() {
		String url = AppConfig.apiBaseUrl + "ad/get_list?";
		String label = getIntent().getStringExtra("label");
		RequestParams p = new RequestParams();
		p.put("accesstoken", AppConfig.accessToken);
		p.put("programid", videoId);
		p.put("project", "2");
		if (!TextUtils.isEmpty(label)) {
			p.put("label", label);
		}
		Log.i(TAG, "getAdListByProgramId-params:" + p.getParams().toString());
		ServiceHelper helper = ServiceHelper.getHelper();
		helper.setSerializerType(ServiceHelper.SerializerType.JSON);
		helper.setRootUrl(url);
		helper.callServiceAsync(this, p, AdListResp.class,
				new ServiceHelper.ResponseCallback<AdListResp>() {
					@Override
					public void onResponse(boolean success, AdListResp ads) {
						if (!success) {
							showRemind(4);
							return;
						}
						if (ads != null && ads.list != null
								&& ads.list.size() > 0) {

							if (ads.is_vip == 1) {
								adSkipReady = true;
							} else {
								adSkipReady = false;
							}

							adList = ads;
							adList.sortAdByInsertTime();
							adIndex = 0;
							mediaController.setAdList(adList.list);
							System.out.println("mVideoAdList.list.size:  "
									+ adList.list.size());
							System.out.println("currentAdIndex: " + adIndex);
							System.out.println("adofftime: " + adOffTime);
							if(adList.list.get(adIndex).insert_time.equals("0")){
								String adid = adList.list.get(adIndex).adid;
								showAdPlayer();
								loadAdDetail(STATE.ad_before, adid);
							} else {
								if (playMode == 3) {
									loadEventDetail(true, true);
								} else {
									fetchMovieInfo(true, true);
								}
							}

						} else {
							if (playMode == 3) {
								loadEventDetail(true, true);
							} else {
								fetchMovieInfo(true, true);
							}
						}
					}
				});

	}

	/**
	 * Sets up skipping for the ad at adIndex. An ad with is_vip 1 ends its group: adIndex jumps to
	 * the last ad so onAdCompleted finds no further ad of the group. For other ads a logged-in
	 * skip saves the second and stops the clip, then ends it only when adSkipReady; otherwise
	 * remind 6 lets the user resume from adOffTime. An ad with several URLs starts the message 2
	 * slot timer with the first slot's time.
	 */
	private void bindSkipAd() {
		adSkipCount = 0;

		skipAdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (adList.list.get(adIndex).is_vip == 1) {
					hideAdPlayer();
					adOffTime = 0;
					adIndex = adList.list.size() - 1;

				} else {

					if (AppConfig.userId > 0) {
						adOffTime = adPlayer.getCurrentPosition() / 1000;
						adPlayer.stopPlayback(0);

						Log.i(TAG, "adOfftime:  " + adOffTime);

						System.out.println("adSecond ,adOfftime:" + adOffTime);
						if (!adSkipReady) {
							showRemind(6);
							return;
						}
					} else {
						showAutoTipDialog("登录会员才能跳过广告！");
						return;
					}

				}

				onAdCompleted();
			}

		});

		if (adList.list.get(adIndex).urls != null
				&& adList.list.get(adIndex).urls.length > 1) {
			adHandler.sendEmptyMessageDelayed(2,
					adList.list.get(adIndex).url_times[0]);
		}
	}

	/**
	 * Prepares the ad surface for a new clip. Its prepared listener seeks to adOffTime when
	 * non-zero, clears it and starts the one-second countdown; its error listener toasts, stops
	 * the tick and moves on through onAdCompleted. The overlay title adds the display index for
	 * events whose event index has eight or more characters. The main surface is hidden and the
	 * loading view shown, which playAd hides when it starts the clip.
	 */
	private void showAdPlayer() {

		if (adPlayer != null) {
			adPlayer.stopPlayback(0);
		}
		adPlayer.setOnPreparedListener(new Player.OnPreparedListener() {

			@Override
			public void onPrepared(Player mp) {

				if (adOffTime != 0) {
					adPlayer.seekTo(adOffTime * 1000);
				}

				adOffTime = 0;
				adHandler.sendEmptyMessageDelayed(0, 1000);

			}

		});

		adPlayer.setOnErrorListener(new Player.OnErrorListener() {

			@Override
			public boolean onError(Player player, int what, int extra) {
				Toast.makeText(VideoView_Movie.this, "广告播放出错", Toast.LENGTH_LONG)
						.show();
				adHandler.removeMessages(0);
				onAdCompleted();
				return true;
			}
		});

		if (playMode == 3) {
			if (eventDetail.getEvent_idx().length() >= 8) {
				((TextView) findViewById(R.id.ad_name)).setText(eventDetail
						.getEvent_name()
						+ "  "
						+ eventDetail.getPlayShowEvent_idx());
			} else {
				((TextView) findViewById(R.id.ad_name)).setText(eventDetail
						.getEvent_name());
			}
		} else {
			((TextView) findViewById(R.id.ad_name)).setText(videoDetail
					.getVideo_name());
		}

		if (videoSurface.getVisibility() == View.VISIBLE) {
			videoSurface.setVisibility(View.INVISIBLE);
		}
		if (adContainer.getVisibility() != View.VISIBLE) {
			adContainer.setVisibility(View.VISIBLE);
		}

		// The VIP badge needs both a skippable program and a login.
		if (adSkipReady && AppConfig.userId > 0) {
			vipImageView.setVisibility(View.VISIBLE);
		} else {
			vipImageView.setVisibility(View.GONE);
		}

		if (adPlayer.getVisibility() != View.VISIBLE) {
			adPlayer.setVisibility(View.VISIBLE);
		}

		showLoading();
	}

	/**
	 * Returns to the movie layout: clears the label, hides the overlay and ad surface, stops the
	 * ad clip, removes pending countdown (0) and URL-slot (2) messages, and gives back the volume
	 * if the ad was muted.
	 */
	private void hideAdPlayer() {

		skipAdView.setText("");
		if (adContainer.getVisibility() == View.VISIBLE) {
			adContainer.setVisibility(View.GONE);
		}
		if (videoSurface.getVisibility() != View.VISIBLE) {
			videoSurface.setVisibility(View.VISIBLE);
		}

		adPlayer.stopPlayback(0);
		if (adPlayer.getVisibility() != View.GONE) {
			adPlayer.setVisibility(View.GONE);
		}

		adHandler.removeMessages(0);
		adHandler.removeMessages(2);
		restoreAdVolume();
	}

	/**
	 * Acts only when the tag says muted and sets it back to "0", so a second call does nothing.
	 */
	private void restoreAdVolume() {
		if (adVoiceView != null && adVoiceView.getTag() != null && adVoiceView.getTag().toString().equals("1")) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
			adVoiceView.setText(getResources().getString(R.string.icon_videoview_voice));
			adVoiceView.setTag("0");
		}
	}

	/**
	 * Decides what follows the clip that ended. Pre-rolls chain while the next entry is also "0",
	 * then the detail is loaded with the skip flag. Post-rolls chain while the next is "-1", then
	 * the next episode or recommendation plays. Mid-rolls chain while the next entry has the same
	 * insert_time, then playback is toggled back and the detail reloaded so offTime resumes the
	 * movie. This relies on the sort putting ads of one group next to each other.
	 */
	private void onAdCompleted() {
		System.out.println("adplayer,onCompletion:" + playState);
		if (playState == STATE.ad_before) {
			if (adIndex < adList.list.size() - 1
					&& adList.list.get(adIndex + 1).insert_time.equals("0")) {
				String adid = adList.list.get(adIndex + 1).adid;
				adIndex += 1;
				loadAdDetail(STATE.ad_before, adid);
			} else {
				hideAdPlayer();
				if (playMode == 3) {
					loadEventDetail(true, true);
				} else {
					fetchMovieInfo(true, true);
				}
			}
		} else if (playState == STATE.ad_after) {
			if (adIndex < adList.list.size() - 1
					&& adList.list.get(adIndex + 1).insert_time.equals("-1")) {
				String adid = adList.list.get(adIndex + 1).adid;
				adIndex += 1;
				loadAdDetail(STATE.ad_after, adid);
			} else {
				hideAdPlayer();
				playNextOrRecommended();
			}
		} else if (playState == STATE.ad_middle) {
			System.out.println("ooooooooooooooonAdComplete,offtime:  "
					+ offTime);
			String insert_time = adList.list.get(adIndex).insert_time;
			if (adIndex < adList.list.size() - 1
					&& adList.list.get(adIndex + 1).insert_time
							.equals(insert_time)) {
				String adid = adList.list.get(adIndex + 1).adid;
				adIndex += 1;
				loadAdDetail(STATE.ad_middle, adid);
			} else {
				hideAdPlayer();
				mediaController.togglePlayPause();
				if (playMode == 3) {
					loadEventDetail(true, true);
				} else {
					fetchMovieInfo(true, true);
				}
			}
		}
	}

	// loads the series with a page size of 300
	private void loadSeriesInfoCompact() {
		// Same steps as loadSeriesInfo with a smaller page, ending in selectSeriesVideo so a video
		// detail rather than an event is loaded; a null response shows remind 4 without a toast.
		showLoading();
		if (TextUtils.isEmpty(seriesId)) {
			Toast.makeText(this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
		}
		String url = AppConfig.apiBaseUrl + "media/series/get_info";
		RequestParams p = new RequestParams();
		p.put("accesstoken", AppConfig.accessToken);
		p.put("seriesid", seriesId);
		p.put("pageidx", "1");
		p.put("pagenum", "300");
		p.put("postersize", 246 + "x" + 138);
		p.put("deviceid", "" + AppConfig.deviceId);
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate,
				url, p, new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							seriesInfo = gson.fromJson(content,
									SeriesInfoListObject.class);

							List<SeriesInfoListObject.SeriesInfoListItem> list = seriesInfo
									.getVideo_list();
							if (list != null && list.size() > 0) {
								if (list.get(0).getSeries_idx().length() >= 8
										&& list.size() > 1
										&& Long.parseLong(list.get(0)
												.getSeries_idx()) < Long
												.parseLong(list.get(1)
														.getSeries_idx())) {
									Collections.reverse(list);
								}
							}
							if (list != null && list.size() >= 2) {
								for (int i = 1; i < list.size(); i++) {
									if (list.get(i).getPlayShowEvent_idx()
											.equals(list.get(i - 1)
													.getPlayShowEvent_idx())) {
										list.remove(i);
										i--;
									}
								}
								for (SeriesInfoListObject.SeriesInfoListItem item : list) {
									if (item.getSeries_idx()
											.equals(seriesInfo
													.getLast_viewed_idx())) {
										episodeIndex = list.indexOf(item);
									}
								}

							}
							if (seriesInfo != null
									&& seriesInfo.getSeries_num() > 1) {
								nameView.setTag("1");
								episodeText.setTag("1");
							} else {
								nameView.setTag("0");
								episodeText.setTag("0");
							}
							selectSeriesVideo();
						} else {
							showRemind(4);

						}
					}

				});
	}

	private void selectSeriesVideo() {
		// Loads videoId when set; otherwise picks the item at episodeIndex and posts action 1 with
		// actionParam unless it is -1.
		showLoading();
		if (!TextUtils.isEmpty(videoId)) {
			loadInfo(true);
		} else {
			List<SeriesInfoListObject.SeriesInfoListItem> list = seriesInfo.getVideo_list();
			if (list == null || list.size() <= 0) {
				Toast.makeText(this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
				return;
			}

			videoId = list.get(episodeIndex).getVideo_id();

			if (actionParam != -1) {
				postUserAction(1, actionParam + "", 0);
			}

			loadInfo(true);
		}
	}

	/**
	 * Rebuilds the detail list: a new HeaderAdapter gets, in order, the title and action buttons,
	 * the episode block, synopsis with thumbnails and praise, the recommendation header and
	 * adapter, and the comment header and adapter. Recommendations and comments fill in when their
	 * requests answer, and the list gets the adapter last. The detail object for playMode must
	 * already be loaded.
	 */
	private void setupDetailList() {

		loadingGif.setHide();
		blockAdapter = new HeaderAdapter();

		setupDetailButtons();

		showSeriesList();

		if (playMode == 3) {
			addEventDetailBlock(videoId);
		} else {

			addDetailBlock(videoId);
		}

		createHeader("推荐", 103, false);
		recommendAdapter = new RecommendAdapter(this, new ArrayList<>());
		blockAdapter.addAdapter(recommendAdapter);
		loadRecommendations(videoId);

		createHeader("评论", 0, false);
		commentAdapter = new CommentAdapter2();
		commentAdapter.activity = this;
		blockAdapter.addAdapter(commentAdapter);
		loadHistoryComments(videoId);

		listView.setAdapter(blockAdapter);
	}
	TextView rateView;

	View contentPanel, seriesPagerView;
	/**
	 * Download tasks held aside between onResume and onPause; status 1 tasks in episodeItems and
	 * status 0 tasks in extraItems.
	 */
	List<DownloadTask> episodeItems;
	List<DownloadTask> extraItems;
	boolean playing = true;

	/**
	 * Needs nameView and blockAdapter to be set, and the detail object matching playMode
	 * (eventDetail for 3, videoDetail otherwise) to be non-null.
	 */
	private void setupDetailButtons() {
		// The button block is inflated against listView so its layout parameters suit the list,
		// then added as the first section.
		View detailView = LayoutInflater.from(this).inflate(
				R.layout.block_details_buttons, listView, false);

		favoriteButton = (TextView) detailView.findViewById(R.id.add_favorite);
		ViewStyler.setIconFont(favoriteButton);
		favoriteButton.setOnClickListener(actionClickListener);

		shareView = (TextView) detailView.findViewById(R.id.add_share);
		ViewStyler.setIconFont(shareView);
		shareView.setOnClickListener(actionClickListener);

		downloadView = (TextView) detailView.findViewById(R.id.add_download);
		ViewStyler.setIconFont(downloadView);
		// Download and family-share buttons start hidden here.
		downloadView.setVisibility(View.GONE);
		downloadView.setOnClickListener(actionClickListener);

		homedSeeView = (TextView) detailView.findViewById(R.id.add_homedsee);
		ViewStyler.setIconFont(homedSeeView);
		homedSeeView.setVisibility(View.GONE);
		homedSeeView.setOnClickListener(actionClickListener);

		if (isFavourite) {
			favoriteButton.setText(getResources().getString(
					R.string.icon_detail_favorite_selected));
			favoriteButton.setTextColor(getResources().getColor(
					AppConfig.themeColor));
		} else {
			favoriteButton.setText(getResources().getString(
					R.string.icon_detail_favorite_unselected));
			favoriteButton.setTextColor(Color.parseColor("#323232"));
		}

		// Events with an event index of eight or more characters show the display index after the
		// title, on both the player and the list.
		if (playMode == 3) {
			if (eventDetail.getEvent_idx().length() >= 8) {
				nameView.setText(eventDetail.getEvent_name() + "  "
						+ eventDetail.getPlayShowEvent_idx());
				((TextView) detailView.findViewById(R.id.add_name))
						.setText(eventDetail.getEvent_name()
								+ "  "
								+ eventDetail.getPlayShowEvent_idx());
			} else {
				nameView.setText(eventDetail.getEvent_name());
				((TextView) detailView.findViewById(R.id.add_name))
						.setText(eventDetail.getEvent_name());
			}

		} else {
			nameView.setText(videoDetail.getVideo_name());
			((TextView) detailView.findViewById(R.id.add_name))
					.setText(videoDetail.getVideo_name());
		}

		blockAdapter.addView(detailView);
	}

	/**
	 * Puts PlayLoadingFragment into the remind holder, replacing any remind, and keeps the
	 * controller visible; an existing loading fragment is reused.
	 */
	private void showLoading() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.remind_fragmentholder);
		remindHolderView.setVisibility(View.VISIBLE);
		mediaController.show(3600000);
		PlayLoadingFragment remindFragment;
		if (fragment == null || !(fragment instanceof PlayLoadingFragment)) {
			remindFragment = new PlayLoadingFragment();
		} else {
			remindFragment = (PlayLoadingFragment) fragment;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.remind_fragmentholder, remindFragment)
				.commitAllowingStateLoss();
	}

	/**
	 * Removes the loading fragment only when it is the one shown and the holder is visible, so a
	 * remind in the holder stays.
	 */
	private void hideLoading() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.remind_fragmentholder);

		if (fragment != null && (fragment instanceof PlayLoadingFragment)
				&& remindHolderView.getVisibility() == View.VISIBLE) {
			getSupportFragmentManager().beginTransaction().remove(fragment)
					.commitAllowingStateLoss();
			remindHolderView.setVisibility(View.INVISIBLE);
			mediaController.show(3600000);
		}
	}

	/**
	 * Reports that playback of videoId began; the id is stored only once the response arrives, so
	 * a reportExit before then sends nothing.
	 */
	private void reportEnter() {
		System.out.println("~~~~~setEnter~~~~~");
		ApiClient.getInstance().programEnter(videoId,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "setEnter:" + response);
						enteredProgramId = videoId;
					}
				});

	}

	/**
	 * Reports leaving the program recorded by reportEnter and clears the record when answered.
	 */
	private void reportExit() {
		System.out.println("~~~~~setExit~~~~~");

		if (TextUtils.isEmpty(enteredProgramId)) {
			return;
		}

		String exitUrl = AppConfig.serverUrl + "homed/program/exit?accesstoken="
				+ AppConfig.accessToken + "&programid=" + enteredProgramId;
		ApiClient.getInstance().programExit(enteredProgramId,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "setExit:" + response);
						enteredProgramId = "";
					}
				});
	}

	/**
	 * Shows the praise and dislike counts and highlights the user's earlier choice: 0 dislike, 1
	 * praise, any other value leaves the icons as inflated.
	 */
	private void updatePraiseState() {

		int my_praise_record = -1;

		if (playMode == 3) {
			praiseCountView.setText(eventDetail.getShowPraise_num());
			downCountView.setText(eventDetail.getShowDegrade_num());

			my_praise_record = eventDetail.getMy_praise_record();

		} else {
			praiseCountView.setText(videoDetail.getShowPraise_num());
			downCountView.setText(videoDetail.getShowDegrade_num());

			my_praise_record = videoDetail.getMy_praise_record();

		}
		switch (my_praise_record) {
		case 0:
			downIconView.setText(getResources().getString(
					R.string.icon_detail_down_selected));
			downIconView.setTextColor(getResources().getColor(
					AppConfig.themeColor));
			break;
		case 1:
			upIconView.setText(getResources().getString(
					R.string.icon_detail_up_selected));
			upIconView.setTextColor(getResources().getColor(
					AppConfig.themeColor));
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the rate key to its label, with unknown keys using the label for normal. Without rates
	 * the button is grey and unclickable.
	 */
	private void updateQualityText() {
		if (rate.equals("shd")) {
			rateButton.setText("超清");
		} else if (rate.equals("hd")) {
			rateButton.setText("高清");
		} else if (rate.equals("sd")) {
			rateButton.setText("标清");
		} else if (rate.equals("ld")) {
			rateButton.setText("流畅");
		} else {
			rateButton.setText("原画");
		}

		if (rateList == null || rateList.size() == 0) {
			rateButton.setClickable(false);
			rateButton.setTextColor(getResources().getColor(R.color.gray));
		} else {
			rateButton.setClickable(true);
		}
	}

	/**
	 * Called from onResume. When the download manager holds more than two tasks, status 1 tasks go
	 * to episodeItems and status 0 tasks to extraItems and are removed from the manager; looping
	 * over a copy allows the removal. restoreEpisodes puts them back on pause.
	 */
	private void splitEpisodesByType() {
		episodeItems = new ArrayList<DownloadTask>();
		extraItems = new ArrayList<DownloadTask>();

		if (dataManager == null || dataManager.getTasks() == null)
			return;

		if (dataManager.getTasks().size() <= 2)
			return;

		for (DownloadTask item : new ArrayList<DownloadTask>(dataManager.getTasks())) {
			if (item.status == 1) {
				episodeItems.add(item);
				dataManager.removeTask(item);
			} else if (item.status == 0) {
				extraItems.add(item);
				dataManager.removeTask(item);
			}
		}
	}

	/**
	 * Re-adds the tasks taken out by splitEpisodesByType, then asks PlayUrlLoader for a play URL
	 * for every task with status -1.
	 */
	private void restoreEpisodes() {
		if (episodeItems != null && episodeItems.size() > 0) {
			for (DownloadTask task : episodeItems) {
				dataManager.addTask(task);
			}
		}

		if (extraItems != null && extraItems.size() > 0) {
			for (DownloadTask task : extraItems) {
				dataManager.addTask(task);
			}
		}

		if (dataManager == null || dataManager.getTasks() == null)
			return;

		if (dataManager.getTasks().size() <= 0)
			return;

		for (DownloadTask task : dataManager.getTasks()) {
			if (task.status == -1) {
				PlayUrlLoader.getInstance().fetchPlayUrl(task);
			}
		}
	}

	/**
	 * Keeps the position in seconds in offTime and drops the completion listener; playUrl installs
	 * it again on the next play.
	 */
	private void savePlayback() {
		playing = false;

		long breakPoint = videoSurface.getCurrentPosition() / 1000L;
		System.out.println("doPause,breakPoint:" + breakPoint);

		offTime = breakPoint;
		videoSurface.setOnCompletionListener(null);
	}

	/**
	 * Returns to portrait. The fullscreen flag and the seek help dialog are cleared first; while
	 * seeking or locked it stops there and keeps the orientation. Otherwise it rotates, shows the
	 * list and a 16:9 video area, shows the controller (hiding the ad back button during ads),
	 * dismisses visible dialogs and hides the full-screen-only controls and image ads.
	 */
	void exitFullScreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (autoPlayNext) {
			DialogFragment tip = (DialogFragment) getSupportFragmentManager()
					.findFragmentByTag(9 + "");
			if (tip != null) {
				tip.dismiss();
				autoPlayNext = false;
			}
		}
		if (mediaController.isSeeking()) {
			return;
		}

		if (mediaController.isLocked()) {
			return;
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		mediaController.setScreenMode(MediaControllerView.SCREEN_PORTAL);

		listView.setVisibility(View.VISIBLE);

		View videoWrap = findViewById(R.id.video_wrap);
		ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
		params.height = getResources().getDimensionPixelSize(
						R.dimen.frag_sub_program_list_video_height);

		// 16:9 height for the portrait screen width
		params.height = (int) (Math.min(ScreenInfo.get(this).getWidth(),
				ScreenInfo.get(this).getHeight()) * 0.5625);
		// For example a screen 1080 pixels wide gives 607 pixels (1080 × 0.5625 = 607.5,
		// truncated).
		videoWrap.setLayoutParams(params);

		ViewGroup.LayoutParams paramsC = bottomController.getLayoutParams();
		paramsC.height = getResources().getDimensionPixelSize(
				R.dimen.videoview_control_bottom);

		bottomController.setLayoutParams(paramsC);

		// During ads the controller is shown without the plain show() call, and the ad back button
		// is hidden since back already leaves full screen.
		if (playState == STATE.movie) {
			mediaController.show(3600000);
			mediaController.show();
		} else {
			mediaController.show(3600000);
			adBackText.setVisibility(View.GONE);
		}

		// dismiss every visible dialog
		if (getSupportFragmentManager().getFragments() != null) {
			int fragmentCount = getSupportFragmentManager().getFragments()
					.size();
			System.out.println("DialogFragmentsize:" + fragmentCount);
			for (int i = 0; i < fragmentCount; i++) {
				Fragment fragment = getSupportFragmentManager().getFragments().get(i);
				if (fragment != null) {
					if (fragment instanceof DialogFragment) {
						DialogFragment dialog = (DialogFragment) fragment;
						if (dialog != null) {
							if (dialog.isVisible()) {
								dialog.dismiss();
								System.out.println("count:" + i + "   tag:"
										+ dialog.getTag());
							}
						}
					}
				}
			}
		}

		fullPortalText.setVisibility(View.VISIBLE);

		pushView.setVisibility(View.GONE);
		fullScreenView.setVisibility(View.GONE);
		rateButton.setVisibility(View.GONE);

		topControlBar.setVisibility(View.GONE);
		shootScreenView.setVisibility(View.GONE);
		// 0 is View.VISIBLE; the close button and corner icon are hidden with the switcher.
		if (adImageSwitcher.getVisibility() == 0) {

			adImageSwitcher.setVisibility(View.GONE);
			adCloseImage.setVisibility(View.GONE);
			adIconSecond.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches to full screen in the given orientation unless a seek is in progress: hides the
	 * list, fills the window with the video, enlarges the bottom bar and shows the full-screen
	 * controls. The episode button shows only when the series tag is "1". While "show_full_screen"
	 * is on (the default), the seek help dialog opens each time, which also pauses playback.
	 */
	void enterFullScreen(int rotation) {
		if (mediaController.isSeeking()) {
			return;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(rotation);
		orientation = rotation;

		listView.setVisibility(View.GONE);

		View videoWrap = findViewById(R.id.video_wrap);
		ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		videoWrap.setLayoutParams(params);

		mediaController.setScreenMode(MediaControllerView.SCREEN_FULL);

		ViewGroup.LayoutParams paramsC = bottomController.getLayoutParams();
		paramsC.height = getResources().getDimensionPixelSize(
				R.dimen.videoview_control_bottom_fullscreen);
		bottomController.setLayoutParams(paramsC);

		if (playState == STATE.movie) {
			mediaController.show(3600000);
			mediaController.show();
			if (remindHolderView.getVisibility() == View.VISIBLE) {
				mediaController.show(36000);
			}

		} else {
			// During ads the image ad is hidden and the ad back button shown so back leaves full
			// screen.
			adImageView.setVisibility(View.GONE);
			mediaController.show(3600000);
			adBackText.setVisibility(View.VISIBLE);
		}
		fullPortalText.setVisibility(View.GONE);
		fullScreenView.setVisibility(View.VISIBLE);
		pushView.setVisibility(View.VISIBLE);
		rateButton.setVisibility(View.VISIBLE);
		topControlBar.setVisibility(View.VISIBLE);
		// A tag of "1" (a series of more than one episode) shows episodeText.
		if (episodeText.getTag().toString().equals("1")) {
			episodeText.setVisibility(View.VISIBLE);
		} else {
			episodeText.setVisibility(View.GONE);
		}
		autoPlayNext = prefs.getBoolean("show_full_screen", true);
		if (autoPlayNext) {
			mediaController.show(3600000);
			showFragment(9);
		}

	}

	/**
	 * Binds the praise block: a tap on the icon or the count of either side calls setPraise for
	 * videoId with 1 or 0. The views are clickable only for user ids of 0 and above.
	 */
	void bindPraiseViews(View praiseView) {
		android.view.View.OnClickListener praiseCl = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {

				case R.id.up_icon:
				case R.id.up_text:
					setPraise(videoId, 1);
					break;
				case R.id.down_icon:
				case R.id.down_text:
					setPraise(videoId, 0);
					break;

				default:
					break;
				}
			}
		};

		upIconView = (TextView) praiseView.findViewById(R.id.up_icon);
		praiseCountView = (TextView) praiseView.findViewById(R.id.up_text);
		downIconView = (TextView) praiseView.findViewById(R.id.down_icon);
		downCountView = (TextView) praiseView.findViewById(R.id.down_text);

		ViewStyler.setIconFont(upIconView);
		ViewStyler.setIconFont(downIconView);

		upIconView.setOnClickListener(praiseCl);
		praiseCountView.setOnClickListener(praiseCl);

		downIconView.setOnClickListener(praiseCl);
		downCountView.setOnClickListener(praiseCl);

		upIconView.setClickable(AppConfig.userId >= 0);
		praiseCountView.setClickable(AppConfig.userId >= 0);
		downIconView.setClickable(AppConfig.userId >= 0);
		downCountView.setClickable(AppConfig.userId >= 0);

		updatePraiseState();
	}

	/**
	 * Shows message dialog style 106; the parameter is the text shown.
	 */
	public void showAutoTipDialog(final String id) {
		MessageDialog dialog = MessageDialog.create(106, id);
		dialog.show(getSupportFragmentManager(), "autotipDialog");
	}

	/**
	 * Builds frame thumbnail URLs at even steps of one percent of the length, starting at 5
	 * percent. For an event the time is in absolute seconds and the URL adds a folder from
	 * DATE_FORMAT; for a video it is seconds from the start. A 3600-second video with count 8
	 * gives times 180, 216, up to 432. Returns an empty list when the detail for playMode is
	 * missing.
	 */
	List<String> getFrameThumbnailUrls(int count) {
		if ((playMode == 3 && eventDetail == null)
				|| (playMode != 3 && videoDetail == null)) {
			return new ArrayList<String>();
		}

		List<String> urls = new ArrayList<String>();
		if (playMode == 3) {
			double mulriple = 1d
					* (eventDetail.getEnd_time() - eventDetail.getStart_time())
					/ 100d;
			String iUrl = eventDetail.getIframe_url();

			for (int i = 0; i < count; i++) {
				long time = (long) (eventDetail.getStart_time() + (i + 5)
						* mulriple);

				urls.add(iUrl + FrameThumbnail.DATE_FORMAT.format(new Date(
						time * 1000L)) + "/" + time + ".jpg");
			}
		} else {

			double mulriple = 1d * videoDetail.getDuration() / 100d;

			String iUrl = videoDetail.getIframe_url();

			for (int i = 0; i < count; i++) {
				long time = (long) ((i + 5) * mulriple);
				urls.add(iUrl + time + ".jpg");
			}
		}

		// urls is empty only when count is 0 or less, and then a fresh empty list is returned.
		return urls.size() > 0 ? urls : new ArrayList<String>();
	}

	/**
	 * Adds the episode block when the series has more than one item. When both ends have
	 * series_idx under eight characters the items are numbered episodes: ten or fewer go in one
	 * grid, more in a tabbed pager of ten per tab. Longer values get a horizontal strip of items
	 * under a header that opens the full list, scrolled to the current item.
	 */
	void showSeriesList() {
		if (seriesInfo == null || seriesInfo.getVideo_list() == null) {
			return;
		}

		if (seriesInfo.getVideo_list().size() <= 1) {
			return;
		}

		List<SeriesInfoListObject.SeriesInfoListItem> ls = seriesInfo.getVideo_list();

		View v = null;

		String idStr = ls.get(ls.size() - 1).getSeries_idx();

		if (ls.get(0).getSeries_idx().length() < 8
				&& ls.get(ls.size() - 1).getSeries_idx().length() < 8) {

			createHeader("剧集", 104, false);
			if (seriesInfo.getSeries_num() <= 10) {

				seriesAdapter = new SeriesNumberAdapter(this, ls);
				blockAdapter.addAdapter(seriesAdapter);
			} else {
				// The pager view is rebuilt only when missing or built for another seriesId;
				// otherwise the existing view is added to the new adapter.
				if (seriesPagerView == null
						|| TextUtils.isEmpty((CharSequence) seriesPagerView.getTag())
						|| !seriesPagerView.getTag().equals(seriesId)) {

					seriesPagerView = LayoutInflater.from(this).inflate(
							R.layout.home_viewpager_with_tab_indicator,
							listView, false);
					ViewPager seriesPager = (ViewPager) seriesPagerView
							.findViewById(R.id.viewpager);
					TabPageIndicator seriesIndicator = (TabPageIndicator) seriesPagerView
							.findViewById(R.id.indicator);
					// The last item's series_idx is taken as the episode count, so 25 gives three
					// tabs.
					int index = Integer.parseInt(idStr);
					seriesPager.setAdapter(new SeriesPagerAdapter(ls, index));
					seriesIndicator.setViewPager(seriesPager);
					String pageIndex;
					int page = 0;
					if (playMode == 3) {
						// Episode numbers start at 1, so index 15 gives 14 / 10 = tab 1, the 11-20
						// range; index 0 stays on tab 0.
						if (Integer.parseInt(eventDetail.getEvent_idx()) != 0) {
							pageIndex = eventDetail.getEvent_idx();
							page = Integer.parseInt(pageIndex) - 1;
						} else {
							pageIndex = eventDetail.getEvent_idx();
							page = Integer.parseInt(pageIndex);
						}
					} else {
						if (Integer.parseInt(videoDetail.getVideo_idx()) != 0) {
							pageIndex = videoDetail.getVideo_idx();
							page = Integer.parseInt(pageIndex) - 1;
						} else {
							pageIndex = videoDetail.getVideo_idx();
							page = Integer.parseInt(pageIndex);
						}
					}

					// ten episodes per page
					seriesPager.setCurrentItem(page / 10);
				}
				seriesPagerView.setTag(seriesId);
				v = seriesPagerView;

				blockAdapter.addView(v);
			}

		} else {
			// Items with long indexes get a header whose tap opens MyHomeActivity with the whole
			// series.
			createHeader("选期", 101, true);
			v = LayoutInflater
					.from(this)
					.inflate(R.layout.home_viewpager_with_circle_indicator,
							listView, false);
			ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
			ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
			// The strip is fixed at 115 dp high.
			layoutParams.height = (int) AppConfig.dpToPx(115.0F);
			pager.setLayoutParams(layoutParams);
			CirclePageIndicator indicator = (CirclePageIndicator) v
					.findViewById(R.id.indicator);
			indicator.setVisibility(View.GONE);
			MovieShowAdapter adapter = new MovieShowAdapter(ls);
			pager.setAdapter(adapter);
			int item = 0;
			// The current event (or video, outside play mode 3) is looked up; if it is not in the
			// list, item ends at ls.size() and the pager stays
			// on its first page.
			while (item < ls.size()) {
				if (playMode == 3 ? eventDetail != null
						&& eventDetail.getEvent_idx().equals(
								ls.get(item).getSeries_idx())
						: videoDetail != null && videoDetail.getVideo_idx().equals(ls.get(item).getSeries_idx())) {
					break;
				}
				item++;
			}
			// item is never below 0 here; the upper check leaves the pager on its first page when
			// nothing matched.
			if (item >= 0 && item < ls.size()) {
				pager.setCurrentItem(item);
			}
			blockAdapter.addView(v);
		}
	}
	private int screenMode = 1;
	int playStyle = 0;
	boolean moreOption = false;
	TextView infoText;
	TextView statusText;
	TextView noticeText;
	View headerPanel;
	View footerPanel;
	boolean networkAllowed = true;
	private String currentPlayUrl;
	
	
	/**
	 * Results for request codes 10103 and 10104 with RESULT_OK go to the Tencent SDK with a
	 * QqShareUiListener before the usual handling.
	 */
	@Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if ((requestCode == 10103 || requestCode == 10104) && resultCode == RESULT_OK) {
         Tencent.onActivityResultData(requestCode,resultCode,data,new QqShareUiListener());
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

	/**
	 * Back in full screen only returns to portrait; back in portrait leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			exitFullScreen();
		}
		else
		super.onBackPressed();
	}

	/**
	 * Reads the intent extras that drive the first load: "type" for playMode (default 2), "vodid",
	 * "series_id", "offtime" and "action_param". Music playback is stopped and the volume recorded
	 * before any ad can mute it. The sensor listener is created here and registered in onResume;
	 * initViews runs last, once the layout is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityRegistry.init();
		ActivityRegistry.add(this);

		audioManager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		MusicService.stop(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		playMode = getIntent().getIntExtra("type", 2);
		videoId = getIntent().getStringExtra("vodid");
		seriesId = getIntent().getStringExtra("series_id");
		offTime = getIntent().getIntExtra("offtime", 0);
		actionParam = getIntent().getIntExtra("action_param", 0);

		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		setContentView(R.layout.activity_video_view__movie);

		prefs = this.getSharedPreferences(AppConfig.prefsName,
		      Context.MODE_PRIVATE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 选择加速度传感
		orientationListener = new OrientationSensorListener(panelListener);

		dataManager = DownloadManager.getInstance();
		initViews();
	}

	@Override
	protected void onDestroy() {
		ActivityRegistry.remove(this);
		super.onDestroy();
	}

	/**
	 * Unregisters what onResume registered, then saves the break point. During an ad the break
	 * point is the ad's insert_time and the ad second goes to adOffTime; in the movie it is the
	 * playback second. Action 19 carries "1" when the break point reaches 90 percent of the
	 * duration, 4860 for 5400 seconds. The break point goes to set_offtime for videos (modes 2 and
	 * 98) or events, and reportExit runs after the server answers.
	 */
	@Override
	protected void onPause() {
		sensorManager.unregisterListener(orientationListener);
		// A muted ad gives back the device volume while away; onResume mutes it again.
		unregisterReceiver(networkReceiver);
		// A muted ad gives the device its volume back while away; onResume mutes it again.
		if ("1".equals(adVoiceView.getTag()))
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);

		// 记录播放点
      long breakPoint;
		// The size check keeps adIndex inside the list before its insert_time is parsed.
		if (playState != STATE.movie && adList != null && adList.list != null && adList.list.size() > adIndex) {
			breakPoint = Integer.parseInt(adList.list.get(adIndex).insert_time);// 广告时表示的广告偏移时间
			if (adPlayer != null && adOffTime == 0) {
				adOffTime = adPlayer.getCurrentPosition() / 1000;
			}
		} else {
			// 获取当前正在播放的 断点时间
			breakPoint = videoSurface.getCurrentPosition() / 1000;
		}
		System.out.println("onPause,breakPoint:" + breakPoint);
		System.out.println("onPause,adOfftime:" + adOffTime);
		postUserAction(19,
	       (breakPoint >= videoSurface.getDuration() / 1000L * 0.9) ? "1" : "0", 7);

		String url = AppConfig.serverAddress;
		if (playMode == 2 || playMode == 98)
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
				reportExit();
			}
		});
		// An earlier offTime is kept; the break point is used only when it was 0.
		if (offTime == 0) {
			offTime = breakPoint;
		}

		// The start position is reset, tasks split off in onResume are restored and statistics are
		// submitted before the activity pauses.
		videoSurface.setStartPosition(0);	
		restoreEpisodes();		
		PlayStatistics.submit();
		
		super.onPause();
	}

	/**
	 * Runs the whole load again on each resume: restores the layout for the kept orientation,
	 * mutes again if the ad was muted (after capturing the volume), loads series or video by
	 * playMode, registers the sensor and connectivity receiver, and makes the push button
	 * clickable only for a non-negative account status. After super.onResume, action 1 is posted
	 * for videos with an id when actionParam is not -1.
	 */
	@Override
	protected void onResume() {
		splitEpisodesByType();
		System.out.println("VideoView_Movie,onResume,offtime-type:" + offTime + "-" + playMode);
		PlayStatistics.active = true;
		playStyle = prefs.getInt("playstyles", 0);
		// The portrait layout stays; full screen is entered again in the orientation it had.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
		   exitFullScreen();
		}
		else
		{
		   enterFullScreen(orientation);
		}
		if ("1".equals(adVoiceView.getTag()))
		{
		   originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		   audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
		if (playMode == 3)
		{
		   loadSeriesInfo();
		}
		else if (playMode == 2)
		{
		   selectSeriesVideo();
		}
		else
		{
		   loadSeriesInfoCompact();
		}
		sensorManager.registerListener(orientationListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
		registerReceiver(networkReceiver, new IntentFilter(
		      ConnectivityManager.CONNECTIVITY_ACTION));
		networkAllowed = true;
		if (AppConfig.accountStatus < 0) {
			pushView.setClickable(false);
		} else {
			pushView.setClickable(true);
		}

		super.onResume();
		
		if (actionParam != -1 && !TextUtils.isEmpty(videoId) && playMode != 3) {
			postUserAction(1, actionParam + "", 0);
		}
	}

	/**
	 * Asks for three recommendations for the id with 246x138 posters for every kind and the
	 * channel size prefix from AppConfig; the first recommendation list fills recommendAdapter.
	 */
	void loadRecommendations(String sid) {
		String url = AppConfig.serverAddress + "recommend/get_recommend_by_id";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("id", sid);
		params.put("num", "3");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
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
		// With a series of more than one item, the next episode plays unless this is the last one
		// or "auto_play_recommend" is off; then the video stops. With a single item and the
		// preference on, the first recommendation loads; if its id equals its series id, videoId
		// is cleared so the series loader picks the episode. With no recommendations a toast
		// appears and playback is left as it is. With the preference off, the video stops.
		boolean currentPlayOrder = prefs.getBoolean("auto_play_recommend", true);
		System.out.println("VideoView_Movie,currentPlayOrder=" + currentPlayOrder);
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
			// Exit and action 19 are reported before the switch so they name the finished title.
			reportExit();
			postUserAction(19, null, 7);
			if (recommendAdapter != null && recommendAdapter.getCount() != 0)
			{
				RecommendData.RecommendInfo ri = recommendAdapter.getItem(0); //选中index为0的第一个推荐
				if (!ri.getId().equals(ri.getSeries_id()))
				{
					videoId = ri.getId();
				}
				else{
				   videoId = null;
				}
				seriesId = ri.getSeries_id();
				// Loading a series by recommendation does not reuse a previous play URL.
				currentPlayUrl = null;
				if (playMode == 3)
				{
				   loadSeriesInfo();
				}
				else
				{
				   loadSeriesInfoCompact();
				}
				actionParam = 9; // 9:推荐播放
				if (!TextUtils.isEmpty(videoId) && playMode != 3)
				{
					postUserAction(1, "9", 0);
				}
				return;
			}
			Toast.makeText(this, "暂无推荐影片", Toast.LENGTH_SHORT).show();
			return;
		}
		stopAndHideVideo();
	}
	
	
	/**
	 * Adds the synopsis header, a collapsed description that the header toggles between zero lines
	 * and all lines, a strip of eight frame thumbnails and the praise block. Nothing below the
	 * header is added for an empty id or a missing eventDetail.
	 */
	void addEventDetailBlock(String sid) {
		// 剧情简介 和
		// 相关剧照
		View header = createHeader("剧情和剧照",
				   102, true);
		final TextView more = (TextView) header
				.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.more);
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
					// Full-width spaces used as indents are removed before the text is shown.
					String desc = eventDetail.getDesc().trim().replace("　　", "");
					content.setText(TextUtils.isEmpty(desc) ? "剧情： 暂无"
							: "剧情： " + desc);
					// maxLines 0 hides the text at first; the tag tracks the state, "1" collapsed
					// and "2" expanded.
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
					pager.setAdapter(new PosterAdapter(getFrameThumbnailUrls(8)));
					blockAdapter.addView(view);
			      final View  praiseView = LayoutInflater.from(this).inflate(R.layout.view_praise, listView, false);
			      bindPraiseViews(praiseView);
				blockAdapter.addView(praiseView);
		}
	}
	
	/**
	 * Video version of addEventDetailBlock, reading videoDetail instead of eventDetail.
	 */
	void addDetailBlock(String sid) {
		// 剧情简介 和
		// 相关剧照
		View header = createHeader("剧情和剧照",
				   102, true);
		final TextView more = (TextView) header
				.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.more);
		if (!TextUtils.isEmpty(sid)) {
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
					// Starts collapsed; the header tap switches between zero lines and the full
					// line count.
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
					pager.setAdapter(new PosterAdapter(getFrameThumbnailUrls(8)));
					blockAdapter.addView(view);
			      final View  praiseView = LayoutInflater.from(this).inflate(R.layout.view_praise, listView, false);
			      bindPraiseViews(praiseView);
				blockAdapter.addView(praiseView);
		}
	}
	
	
	/**
	 * The comment box opens the comment popup for videoId with no parent comment; refreshListener
	 * reloads the list after a post.
	 */
	void bindCommentButton(){
		
		TextView icon = (TextView) findViewById(R.id.input_icon);
		ViewStyler.apply(icon);
		commentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					new CommentPopupWindow2(VideoView_Movie.this, videoId, null, refreshListener).showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);	
			}
		});
	}
	

		/**
		 * Opens one dialog per flag, tagged with the flag number, after popping the back stack. A
		 * dialog of the same class already under that tag is not opened again. Flags: 1
		 * MoreFragment, 2 TVShowFragment, 3 RecomendFragment, 6 DownloadFragment or a direct
		 * download, 7 VideoSetFragment, 8 PushHelpFragment, 9 SeekHelpFragment, which also pauses
		 * playback; 4 and 5 do nothing.
		 */
		public void showFragment(int flag)
		{
			DialogFragment prev = (DialogFragment) getSupportFragmentManager().findFragmentByTag(""+flag);
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			switch(flag)
			{
			case 1:
				if(prev instanceof MoreFragment&&prev!=null) {
					return;
				}
				MoreFragment more = MoreFragment.newInstance(moreOption,playMode,playbackCallback);
					more.show(ft, ""+flag);
				return;
			case 6:
				if(prev instanceof DownloadFragment && prev != null)
					return;
				// A title with at most one episode (a single video loads no series) is queued
				// directly instead of opening the episode picker. Result 0 and unlisted codes
				// return without a toast.
				if (seriesInfo == null || seriesInfo.getVideo_list().size() <= 1)
				{
				   // The direct download uses the current rate without asking.
				   String mode = rate;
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
				// The episode download dialog gets the play mode, series and available rates.
				new DownloadFragment(playMode,seriesInfo,rateList).show(ft, ""+flag);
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
				mediaController.pausePlayback(false);
				return;
			}
		}
		
		
	/**
	 * Starts the main surface on a full URL: the start position is reset, the surface shown, the
	 * three player listeners installed and loading hidden. The "playstyles" preference picks the
	 * second setVideoURI argument, 3 for 0 and 4 otherwise. Marks go to the controller and
	 * thumbnail view, for events with the event length and start as offset, for videos with the
	 * duration and 0, and play statistics are filled for the mode.
	 */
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
				if (playStyle == 0)
				videoSurface.setVideoURI(Uri.parse(url), 3);
				else
				{
				videoSurface.setVideoURI(Uri.parse(url), 4);
				}
		if (playMode == 3) {

			if (markInfo != null && markInfo.getMark_list() != null
					&& markInfo.getMark_list().size() > 0) {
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
			if (markInfo != null && markInfo.getMark_list() != null
					&& markInfo.getMark_list().size() > 0) {
				mediaController.setMarkInfo(markInfo, videoDetail.getDuration(), 0);
				frameThumbnail.setMarkInfo(markInfo);
			}

			frameThumbnail.updateFromVideo(videoDetail);
			// 统计点播详情
			PlayStatistics.mode = 4;
			PlayStatistics.channelId = videoId;

		}
	}

	/**
	 * Network type 0 shows a toast and remind 4. Types 1 to 3 show remind 2 when "nonwifiremind"
	 * is 1, or only the first time when it is 0, storing "isRemind" then; other values play at
	 * once. Type 4 plays at once. The remind's play button plays pendingVideoId, which every
	 * caller sets to this same URL first.
	 */
	public void checkNetworkThenPlay(String url) {
		switch (NetworkUtil.getNetworkType(this)) {
		case 0:
			Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
			showRemind(4);
			break;
		case 1:
		case 2:
		case 3:
			SharedPreferences.Editor editor = prefs.edit();
			int nonWifiRemind = prefs.getInt("nonwifiremind", 1);
			Boolean isRemind = prefs.getBoolean("isRemind", false);
			if (nonWifiRemind == 1 || (nonWifiRemind == 0 && !isRemind)) {
				if (nonWifiRemind == 0) {
					editor.putBoolean("isRemind", true).commit();
				}
				showRemind(2); // Wifi提示
			} else {
				playUrl(url);
			}
			break;
		case 4:
			playUrl(url);
			break;
		}
	}

	/**
	 * Shows message dialog style 105 with the given text.
	 */
	public void showTipDialog(String tips)
	{
	   MessageDialog dialog = MessageDialog.create(105, tips);
	   dialog.show(getSupportFragmentManager(), "tipDialog");
	}
    TextView titleText;

    // Touch Event
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // While the remind panel is showing, or there is no surface, every touch is consumed without
        // acting. remindHolderView itself must not be null.
        if (remindHolderView.getVisibility() == View.VISIBLE || videoSurface == null) {
             return true;
        }
        // Ads take no gestures. A drag longer than touchSlop picks a mode once: mostly horizontal
        // seeks, vertical on the left half changes brightness, vertical on the right half volume.
        // Later moves pass the distance from the touch-down point. Width and height swap when not
        // portrait so halves and height match the screen as seen; with height 1080, an upward move
        // of 108 pixels gives brightness +0.1 and volume +0.15. Every event is consumed.
        if (playState != STATE.movie) return true;

        // Screen width/height
        int tw = AppConfig.screenWidth;
        int th = AppConfig.screenHeight;
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            tw = AppConfig.screenHeight;
            th = AppConfig.screenWidth;
        }

        switch (me.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A new touch clears the mode, so each drag chooses again.
            adCursor = 0;
            touchDownX = me.getX();
            touchDownY = me.getY();
            break;
        case MotionEvent.ACTION_MOVE: {
            float xMove = me.getX() - touchDownX;
            float yMove = me.getY() - touchDownY;
            if (Math.abs(xMove) > touchSlop || Math.abs(yMove) > touchSlop) {
                if (adCursor == 0) {
                    if (Math.abs(xMove) >= Math.abs(yMove)) {
                        // 屏幕水平方向移动： 快进/快退
                        adCursor = 1;
                    } else if (touchDownX < tw/2) {
                        // 左侧调整亮度
                        adCursor = 2;
                    } else {
                        // 右侧调整音量
                        adCursor = 3;
                    }
                    // The move that picks the mode only shows the gesture display; changes start
                    // with the next move.
                    mediaController.showGesture(adCursor);
                    return true;
                }
                if (adCursor == 1) {
                    // The horizontal distance divided by ten is passed, so 200 pixels to the right
                    // passes 20.
                    mediaController.seekByPercent(xMove/10);
                    return true;
                }
                if (adCursor == 2) {
                    mediaController.adjustBrightness(-yMove / th);
                    return true;
                }
                if (adCursor == 3) {
                    mediaController.adjustVolume((float) (-1.5 * yMove / th));
                    return true;
                }
            }
        }
            break;
        case MotionEvent.ACTION_UP:
            // Lifting the finger hides the gesture display for the mode in use and resets it.
            if (adCursor != 0) {
                mediaController.hideGesture(adCursor);
            }
            adCursor = 0;
            return true;
        }
        return true;
    }

    /**
     * Adapter for comments and their nested replies
     */
    class CommentAdapter2 extends BaseListAdapter<CommentChild> {
    	
    	/**
    	 * Owning activity; must be set before rows are drawn, because reply rows inflate with it
    	 * and open popups with its videoId and refreshListener. The adapter lists top-level
    	 * comments with nested reply rows.
    	 */
    	VideoView_Movie activity;

        class CommentViewHolder {
            RoundImageView avatarView;
            TextView labelView;
            TextView contentView;
            TextView dateView;
            TextView showMoreButton;
            LinearLayout repliesLayout;
            TextView replyIcon;
            LinearLayout contentLayout;
			LinearLayout replyContainer;
        }

        protected CommentAdapter2() {
            super(null, 0, null);
        }

        /**
         * Counts direct replies plus their replies; the tree from loadHistoryComments has no
         * deeper levels. Two replies with one and two sub-replies give 5.
         */
        private int countAllReplies(CommentChild data) {
            List<CommentChild> child = data.getChildren();
            int count = 0;
            if (child != null) {
                for (CommentChild child1 : data.getChildren()) {
                	count++;
                    if(child1.getChildren() != null){
                    	count += child1.getChildren().size(); 
                    }
                }
            }
            return count;
        }
        
        /**
         * Rebuilds the reply rows each bind, since the holder may have shown another comment;
         * needAll false limits the rows.
         */
        private void bindReplies(CommentViewHolder holder, CommentChild data, boolean needAll) {
            if (data.getChildren() != null && data.getChildren().size() > 0) {
            	holder.replyContainer.setPadding(0, 0, 0, (int)AppConfig.dp2px(10));
                holder.repliesLayout.removeAllViews();
                holder.repliesLayout.setVisibility(View.VISIBLE);
                for (CommentChild child : data.getChildren()) {
                	addReplies(holder.repliesLayout, child, needAll);
                }
            } else {
            	holder.repliesLayout.setVisibility(View.GONE);
            	holder.replyContainer.setPadding(0, 0, 0, 0);
            }
        }
        
        // Without AddViewreal, at most three reply rows are shown.
        private void addReplies(LinearLayout comViewLayout, CommentChild data, boolean AddViewreal) {
        	
        	if (data == null)      return;
            
        	// The cap counts every row already in the layout, including rows of earlier replies,
        	// and the reply itself is added before the check, so only sub-replies are cut.
        	addReplyView(comViewLayout, data, true);
        	if (data.getChildren() == null        ||
    			data.getChildren().size() <= 0) {
    			return;
    		}
			for (CommentChild child : data.getChildren()) {
				if (!AddViewreal && comViewLayout.getChildCount() >= 3) {
					return;
                }
				addReplyView(comViewLayout, child, false);
				if (AddViewreal || comViewLayout.getChildCount() < 3) continue;
				return;
			}
    	}

		/**
		 * Inflates one reply row. isFirst rows are direct replies: a tap opens the reply popup and
		 * the date and parent name are hidden. Other rows are sub-replies: the reply icon is
		 * hidden and the parent's nickname shown when it has one.
		 */
		void addReplyView(LinearLayout comViewLayout, CommentChild data, boolean isFirst) {
			View view = LayoutInflater.from(activity).inflate(R.layout.replycommentview, comViewLayout, false);
			TextView replyIcon = (TextView) view.findViewById(R.id.reply_icon);
			ViewStyler.style(replyIcon);
			TextView nameText = (TextView) view.findViewById(R.id.reply_text1);
			TextView parentNameText = (TextView) view.findViewById(R.id.reply_text3);
			TextView textDate = (TextView) view.findViewById(R.id.reply_text2);
			TextView timeText = (TextView) view.findViewById(R.id.reply_text4);

			final CommentListObject.CommentListItem info = data.getCommentInfo();
			nameText.setText(info.getNick_name());
			timeText.setText(TimeFormatter.format(info.getTime()));

			TextView contentText = (TextView) view.findViewById(R.id.reply_content);
			contentText.setText(info.getComment());
			
			View.OnClickListener goReplay = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new CommentPopupWindow2(activity, activity.videoId,
							""+info.getComment_id(), activity.refreshListener).showAtLocation(
	    						activity.videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};
			
			if (isFirst) {
				view.findViewById(R.id.linear_content).setOnClickListener(
						goReplay);
				textDate.setVisibility(View.GONE);
				parentNameText.setVisibility(View.GONE);
			} else {
				replyIcon.setVisibility(View.GONE);
				textDate.setVisibility(View.VISIBLE);
				parentNameText.setVisibility(View.VISIBLE);
				
				if(data.getParent() != null &&
				   !TextUtils.isEmpty(data.getParent().getCommentInfo().getNick_name())) {
					parentNameText.setText(data.getParent().getCommentInfo().getNick_name());
				}
			}

			comViewLayout.addView(view);
		}

        public void setComments(List<CommentChild> list) {
            clearItems();
            addItems(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View root, ViewGroup parent) {
            final CommentViewHolder holder;
            if (root == null) {
                root = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_comment, parent, false);
                holder = new CommentViewHolder();
                holder.replyContainer = (LinearLayout) root.findViewById(R.id.linear);
                holder.avatarView = (RoundImageView) root.findViewById(R.id.comment_read_img);
                holder.contentView = (TextView) root.findViewById(R.id.comment_read_content);
                holder.labelView = (TextView) root.findViewById(R.id.comment_read_label);
                holder.dateView = (TextView) root.findViewById(R.id.comment_date);
                holder.replyIcon = (TextView)root.findViewById(R.id.reply_icon);
                ViewStyler.style(holder.replyIcon);
                holder.repliesLayout = (LinearLayout) root.findViewById(R.id.commentView);
                holder.contentLayout = (LinearLayout) root.findViewById(R.id.linear_content);
                holder.showMoreButton = (TextView)root.findViewById(R.id.btn_show);
                root.setTag(holder);
            } else {
                holder = (CommentViewHolder) root.getTag();
            }
            final CommentChild b = getItem(position);
            holder.contentView.setText(b.getCommentInfo().getComment());
            if(!TextUtils.isEmpty(b.getCommentInfo().getNick_name())) {
                holder.labelView.setText(b.getCommentInfo().getNick_name());
            } 
            holder.dateView.setText(TimeFormatter.format(b.getCommentInfo().getTime()));
            if (!TextUtils.isEmpty(b.getCommentInfo().geticon())) {
            	ImageLoader3.getInstance(holder.avatarView.getContext()).displayImage(b.getCommentInfo().geticon(), holder.avatarView);
            }
            
            bindReplies(holder, b, false);
            
            int count = countAllReplies(b);
            if (b.getChildren() == null || count <= 3) {
                holder.showMoreButton.setVisibility(View.GONE);
            } else {
                holder.showMoreButton.setVisibility(View.VISIBLE);
                holder.showMoreButton.setText("查看全部回复("+count+")");

            }
           
            final CommentViewHolder current = holder;
            holder.showMoreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bindReplies(current, b, true);
					current.showMoreButton.setVisibility(View.GONE);
				}
			});

            View.OnClickListener goReply = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new CommentPopupWindow2(activity, activity.videoId,
							""+b.getCommentInfo().getComment_id(), activity.refreshListener).showAtLocation(
    						activity.videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};
            holder.contentLayout.setOnClickListener(goReply);
            return root;
        }
    }
    /**
     * Rows for recommended programs. A tap on a subject (type 21) opens SubjectInfoActivity and
     * closes this screen. Any other tap reports exit, switches to the item and loads its series;
     * type 4 switches to play mode 3, type 2 to 98, and other types keep playMode. When the id
     * equals the series id, videoId is cleared so the series loader picks the episode.
     */
    class RecommendAdapter extends BaseListAdapter<RecommendData.RecommendInfo> {

        public RecommendAdapter(Context context, List<RecommendData.RecommendInfo> objects) {
            super(context, 0, objects);
        }

        public void setRecommendations(List<RecommendData.RecommendInfo> list) {
            clearItems();
            addItems(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View root, ViewGroup parent) {
            final RecommendViewHolder holder;
            if (root == null) {
                root = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_program, parent, false);
                holder = new RecommendViewHolder();
                holder.posterView = (ImageView) root.findViewById(R.id.poster);
                holder.nameView = (TextView) root.findViewById(R.id.name);
                holder.scoreView = (TextView) root.findViewById(R.id.score);
                holder.descView = (TextView) root.findViewById(R.id.desc);
                holder.sourceView = (TextView) root.findViewById(R.id.program_source);
                ViewStyler.style(holder.sourceView);
                holder.playTimesView = (TextView) root.findViewById(R.id.play_times);
                holder.playIcon = (TextView) root.findViewById(R.id.play_icon);
                ViewStyler.style(holder.playIcon);
                holder.subjectFlagView = (ImageView) root.findViewById(R.id.subject_flag);
                root.setTag(holder);
            } else {
                holder = (RecommendViewHolder) root.getTag();
            }
            final RecommendData.RecommendInfo info = getItem(position);
            holder.nameView.setText(info.getName());
            // The score is divided by ten before the points unit is added.
            holder.scoreView.setText(info.getScore() / 10 + "分");
            holder.sourceView.setText(ChannelCodes.getInstance().getCode(info.getSource()));
            if(!TextUtils.isEmpty(info.getDesc())) {
                holder.descView.setText(info.getDesc());
            }
            holder.playTimesView.setText(info.getShowTimes()+"次");

            if (info.getPoster_list() != null && !TextUtils.isEmpty(info.getPoster_list().getPostUrl())) {
                ImageLoader3.getInstance(holder.posterView.getContext()).displayImage(info.getPoster_list().getPostUrl(), holder.posterView);
            }
            holder.subjectFlagView.setVisibility(info.getType() == 21 ? View.VISIBLE : View.GONE);
            root.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (info.getType() == 21) {
                        Intent intent = new Intent(VideoView_Movie.this, SubjectInfoActivity.class);
                        intent.putExtra("id", info.getId());
                        startActivity(intent);
                        finish();
                    } else {
                        reportExit();
                        postUserAction(19, null, 7);

                        if (!info.getId().equals(info.getSeries_id())) {
                            videoId = info.getId();
                        }else{
                            videoId = null;
                        }
                        seriesId = info.getSeries_id();
                        pendingVideoId = null;
                        if (info.getType() == 4) {
                            playMode = 3;
                        }else if(info.getType() == 2){
                            playMode = 98;
                        }
                        if (playMode == 3) {
                            loadSeriesInfo();
                        } else {
                            loadSeriesInfoCompact();
                        }
                        actionParam = 9;
                        if (!TextUtils.isEmpty(videoId) && playMode != 3) {
                             postUserAction(1, ""+9, 0);
                        }
                    }
                }
            });
            return root;
        }

        class RecommendViewHolder {

            ImageView posterView;
            TextView nameView;
            TextView scoreView;
            TextView descView;
            TextView sourceView;
            TextView playTimesView;
            TextView playIcon;
            ImageView subjectFlagView;
        }
    }

    // Splits the episodes into pages of ten.
    class SeriesPagerAdapter extends PagerAdapter implements ItemStateProvider {
        /**
         * Every episode of the series; each page filters them by number.
         */
        List<SeriesInfoListObject.SeriesInfoListItem> seriesItems;
        /**
         * Episode count from the last series_idx, used only for the page count.
         */
        int seriesCount;

        public SeriesPagerAdapter(List<SeriesInfoListObject.SeriesInfoListItem> items,
                                  int count) {
            super();
            seriesItems = items;
            seriesCount = count;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // Pages cover ten episodes each and there is always at least one page. For example, a
            // count of 25 gives 3 pages, 20 gives 2; a count of 0 still gives 1 page.
            return Math.max(1, (seriesCount + 9) / 10);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles show the number range, so position 2 reads 21-30.
            String prefix = "";
            return prefix + (position*10 + 1) + "-" + ((position+1)*10);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView view = (ListView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.homed_listview, container, false);
            view.setDividerHeight(0);

            // Items are chosen by series_idx parsed as a number, not by list position, so gaps in
            // numbering leave gaps on the page.
            List<SeriesInfoListObject.SeriesInfoListItem> list = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
            int startIdx = position*10+1;
            int endIdx = (position+1)*10;
            for(SeriesInfoListObject.SeriesInfoListItem item : seriesItems) {
                if (Integer.parseInt(item.getSeries_idx()) >= startIdx &&
                        Integer.parseInt(item.getSeries_idx()) <= endIdx) {
                    list.add(item);
                }
            }
            view.setAdapter(new SeriesNumberAdapter(VideoView_Movie.this, list));
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public boolean isSelectable(int index) { return true; }
    }

    /**
     * Numbered episode buttons. The current episode is selected, drawn in the theme colour and
     * marked viewed; others are coloured by whether last_viewed_time is 0. A tap on another
     * episode reports exit, switches videoId, redraws the grid and loads that video or event.
     */
    class SeriesNumberAdapter extends BaseGridAdapter<SeriesInfoListObject.SeriesInfoListItem> implements View.OnClickListener {

        public SeriesNumberAdapter(Activity activity, List<SeriesInfoListObject.SeriesInfoListItem> list) {
            super(activity, 5);
            addAll(list);
        }

        @Override
        protected View getItemView(View convertView, int position, SeriesInfoListObject.SeriesInfoListItem item, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_number, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.series_idx);
            TextView mark_new_series= (TextView)convertView.findViewById(R.id.new_icon);

            ViewStyler.style(mark_new_series);
            convertView.findViewById(R.id.newview);

            textView.setText(item.getPlayShowEvent_idx());


            textView.setTag(item);
            textView.setOnClickListener(this);

            textView.setSelected(item.getVideo_id().equals(videoId));

            final long lastVTime=item.getLast_viewed_time();
            System.out.println("lastlast: "+lastVTime);

            if(item.getVideo_poster_list()!=null&&!TextUtils.isEmpty(item.getVideo_poster_list().getPostUrl())) {
                Log.i(TAG, "post 35"+item.getVideo_poster_list().getPostUrl());
            }else if(!TextUtils.isEmpty(seriesInfo.getPostUrl(item.getVideo_id()))){
                Log.i(TAG, "post 36"+seriesInfo.getPostUrl(item.getVideo_id()));
            }

            if (item.getVideo_id().equals(videoId)) {
                // Marks the current item as viewed, so it keeps the viewed colour after another
                // episode is chosen.
                item.setLast_viewed_time(1);
                textView.setTextColor(getResources().getColor(AppConfig.themeColor));
            } else {
                if (lastVTime==0) {
                    textView.setTextColor(getResources().getColor(R.color.color_3));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.color_9));
                }
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            SeriesInfoListObject.SeriesInfoListItem item = (SeriesInfoListObject.SeriesInfoListItem)v.getTag();
            if (item.getVideo_id().equals(videoId)) {
                return;
            }
            reportExit();
            postUserAction(19, null, 7);
            videoId = item.getVideo_id();
            pendingVideoId = null;
            notifyDataSetChanged();
            if (playMode == 3) {
                loadEvent(true);
            } else {
                loadInfo(true);
            }
            if (playMode != 3) {
                postUserAction(1, ""+19, 0);
            }
        }
    }
    boolean needPlayEffect = true;

    /**
     * Horizontal strip for series with long indexes. Each page is 40 percent of the pager width,
     * so two and a half items fit. Padding is 10 dp on the outer side of the first and last items
     * and 5 dp elsewhere. The current item's name is highlighted, and a tap on another item
     * switches to it.
     */
    class MovieShowAdapter extends PagerAdapter {

        List<SeriesInfoListObject.SeriesInfoListItem> items = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();

        public MovieShowAdapter(List<SeriesInfoListObject.SeriesInfoListItem> items) {
            this.items = items;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            return 40 / 100f;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_movieshow, container, false);
            final SeriesInfoListObject.SeriesInfoListItem item = items.get(position);

            ImageView img = (ImageView) itemView.findViewById(R.id.img);
            TextView eipzode = (TextView) itemView.findViewById(R.id.epizode);
            ViewStyler.style((TextView) itemView.findViewById(R.id.icon));
            TextView name = (TextView) itemView.findViewById(R.id.name);
            TextView playTimes = (TextView) itemView.findViewById(R.id.play_times);

            playTimes.setVisibility(View.GONE);
            itemView.findViewById(R.id.icon).setVisibility(View.GONE);

            if (position == 0) {
                itemView.setPadding((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(0));
            } else if (position == getCount() - 1) {
                itemView.setPadding((int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(0));
            } else {
                itemView.setPadding((int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(0));
            }

            name.setText(item.getVideo_name());

            // Only indexes of eight or more characters get the issue label.
            if (item.getShowEvent_idx().length() >= 8) {
                eipzode.setVisibility(View.VISIBLE);
                eipzode.setText("第" + item.getShowEvent_idx() + "期");
            }

            name.setTextColor(item.getVideo_id().equals(videoId) ? getResources().getColor(AppConfig.highlightColor) : getResources().getColor(R.color.black_textcolor));
            // The item's own poster is used first, then the series poster for that video id.
            if (item.getVideo_poster_list() != null && !TextUtils.isEmpty(item.getVideo_poster_list().getPostUrl())) {
                ImageLoader3.with(VideoView_Movie.this).display(item.getVideo_poster_list().getPostUrl(), img);
            } else if(!TextUtils.isEmpty(seriesInfo.getPostUrl(item.getVideo_id()))) {
                ImageLoader3.with(VideoView_Movie.this).display(seriesInfo.getPostUrl(item.getVideo_id()), img);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getVideo_id().equals(videoId))
                        return;
                    reportExit();
                    postUserAction(19, null, 7);
                    videoId = item.getVideo_id();
                    pendingVideoId = null;
                    if (playMode == 3)
                        loadEvent(true);
                    else
                        loadInfo(true);
                    if (playMode != 3)
                        postUserAction(1, "19", 0);
                }
            });

            // Views are added at child index 0; the pager matches pages by the returned object,
            // not by child order.
            container.addView(itemView, 0);
            return itemView;
        }
    }

    /**
     * Strip of frame thumbnails, each 40 percent of the pager width. Tapping any one opens
     * MyHomeActivity type 107 with 60 thumbnail URLs of the same title.
     */
    class PosterAdapter extends PagerAdapter {

        List<String> posterUrls;

        public PosterAdapter(List<String> posterUrls) {
            this.posterUrls = posterUrls;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            return 40 / 100f;
        }

        @Override
        public int getCount() {
            return posterUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.grid_item_poster, container, false);
            RatioImageView img = (RatioImageView) itemView.findViewById(R.id.img);
            if (!TextUtils.isEmpty(posterUrls.get(position)))
                ImageLoader3.with(img.getContext()).display(posterUrls.get(position), img);
            if (position == 0) {
                itemView.setPadding((int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VideoView_Movie.this, MyHomeActivity.class);
                    intent.putExtra("type", 107);
                    Bundle datas = new Bundle();
                    // getFrameThumbnailUrls builds an ArrayList, which the cast relies on.
                    datas.putStringArrayList("urls", (ArrayList<String>)getFrameThumbnailUrls(60));
                    intent.putExtra("datas", datas);
                    startActivity(intent);
                }
            });

            container.addView(itemView);
            return itemView;
        }
    }
}
