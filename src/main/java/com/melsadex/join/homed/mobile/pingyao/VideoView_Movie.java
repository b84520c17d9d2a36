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

public class VideoView_Movie extends BasePageIndicatorActivity {
    /**
     * Ad slots before, in the middle of and after the movie; the handler and the remind dialog
     * choose adDurations[0], [1] or [2] from this state.
     */
    private enum STATE {movie,ad_before,ad_middle,ad_after};
    public static String TAG = "VideoView_Movie";
    private float touchDownX;
    private float touchDownY;
    private int touchSlop;
    private String pendingVideoId;
    private OrientationSensorListener playerOverlayHolder;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    SharedPreferences prefs;
	private MarkInfo markInfo;
    /* 广告 */
    private View adOverlay;
    View adContainer;
    TextView skipAdView;
			TextView adTimerView;
			TextView adDetailText;
			TextView adFullScreenText;
			TextView adBackText;
	ImageView adImageView;
	ImageView backImage; AdImageSwitcher adImageSwitcher;
	ImageView adCloseImage;
	ImageView adIconSecond;
    /* UI组件 */
    HeaderAdapter blockAdapter;
    HFreeListView listView;
    View loadingView;
    View headerView;
	GifView loadingGif;
    private AudioManager audioManager;
	DownloadManager dataManager;
    int retryCount = 0;
    ToastHelper loadingHelper;

    MediaControllerView mediaController;
    /* 视频播放 */
    VideoSurface videoSurface;
    long pendingTime;
    String rate = "normal";
    FrameThumbnail adControlPanel;
    VideoSurface adPlayer;
    String lastRate;

    /* 视频信息 */
    int playMode = 2;
    String videoId = null,seriesId;
    VideoDetail videoDetail = null;
    EventDetail eventDetail = null;
	AdListResp adList;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    SeriesInfoListObject seriesInfo;

    TextView favoriteButton;
    TextView episodeText,homeseeText,downloadText,durationText;
    View commentButton,contentView2;
    TextView upIconView,downIconView,upCountView,downCountView,nameView,castView,episodeView,subtitleView,fullPortalText,durationView,infoView,contentView;
    TextView shareView,downloadView,homedSeeView;
    private TextView rateLabelView;
    boolean autoPlayNext;
    View bottomBar,bottomController;
    boolean showControls = true;

	long offTime = 0;
	SeriesAdapter seriesAdapter;
    RecommendAdapter recommendAdapter;
    private CommentListObject commentList = null;
    List<String> rateList = null;
    private CommentAdapter2 commentAdapter;
    /* 广告控制状态 */
    boolean isFavourite = false;
    STATE playState = STATE.movie;
    private int adIndex = 0;
    /**
     * Configured length in seconds of the before, middle and after ad, indexed as STATE.ad_before,
     * ad_middle and ad_after.
     */
    private int[] adDurations = new int[]{0,0,0};
    private long adOffTime = 0;
    private int originalVolume = -1;
    private boolean isVipChecking = false;
    private boolean adSkipReady = false;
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
						// While the ad overlay is visible, the tick returns without rescheduling
						// itself, so the countdown stops there.
						if (adOverlay.getVisibility()==View.VISIBLE)
							return;
						// Stays 0 when playState is movie, which makes lastSecond negative.
						int total = 0;
						if (playState == STATE.ad_before) {
							total = adDurations[0];
						}else if(playState == STATE.ad_middle){
							total = adDurations[1];
						}else if(playState == STATE.ad_after){
							total = adDurations[2];
						}
						// Whole seconds from the configured length. For example, total 15 and a
						// position of 12.4 s give cur 12 and lastSecond 3.
						long cur = adPlayer.getCurrentPosition()/1000L;
						long lastSecond = total-cur;
						// Seconds left in the actual clip, clamped at 0. This, not lastSecond,
						// decides when the countdown ends.
						long lastSecond1 = (adPlayer.getDuration()/1000L)-(adPlayer.getCurrentPosition()/1000L);
						if (lastSecond1<0)
							lastSecond1=0;
						// 1 ends the ad, 3 shows "0" and then sends 1, 4 shows "1" and then sends
						// 3. Each step is one second apart.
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
							// Message 0 ticks every second while at least 2 s of the clip remain.
							// With 1 s left it hands off to the final steps according to the
							// configured remaining time.
							if (lastSecond1 >=2) {
								skipAdView.setText(lastSecond + " 跳过广告>>");
								adHandler.sendEmptyMessageDelayed(0, 1 * 1000);
							}else if (lastSecond1 == 1) {
								skipAdView.setText(lastSecond + " 跳过广告>>");
								System.out.println("0lastSecond: " + lastSecond);
								if (lastSecond==1) {
									adHandler.sendEmptyMessageDelayed(3, 1 * 1000);
								}else if (lastSecond==2) {
									adHandler.sendEmptyMessageDelayed(4, 1 * 1000);
								}else {
									adHandler.sendEmptyMessageDelayed(1, 1 * 1000);
								}
							}
						}
					}
					break;
				case 2:
					// Each ad image stays for url_times[adSlotIndex] milliseconds. Rescheduling
					// stops once adSlotIndex passes the last URL of the current ad.
					adSlotIndex ++;
					if (adSlotIndex<adList.list.get(adIndex).urls.length)
					adHandler.sendEmptyMessageDelayed(2,adList.list.get(adIndex).url_times[adSlotIndex]);
					break;
				default:
					break;
			}
		}
	};
	private int adCursor = 0;
	PopupWindow popupWindow;
    View.OnClickListener qualityClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            // The view tag holds the rate key. Picking the current rate does nothing.
            if (rate.equals(v.getTag().toString()))
            	return;
            // The position in seconds is stored before reloading so the new stream can resume
            // there.
            pendingTime = videoSurface.getCurrentPosition()/1000;
			offTime = pendingTime;
			lastRate = rate;
            rate = v.getTag().toString();
            updateQualityText();
			// playMode 3 is an event and reloads eventDetail. Every other mode reloads the movie
			// detail.
			if (playMode == 3){
				loadEventDetail(false, true);
			}else {
				fetchMovieInfo(false, true);
			}
            if (!rate.equals("normal"))
            	postUserAction(12, rate, 0);
		}
	};

    List<RelatedItem> extraItems, episodeItems;
    long actionParam = -1;
    View.OnClickListener actionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.add_download:
					// A series with more than one episode opens the episode download popup. A
					// series_idx shorter than 8 characters selects popup mode 3, otherwise 2.
					if (seriesInfo!=null&&seriesInfo.getVideo_list()!=null&&seriesInfo.getSeries_num()>1) {
						int arg=2;
						String id = seriesInfo.getVideo_list().get(0).getSeries_idx();
						if (id.length()<8) {
							arg = 3;
						}
							new DownloadPortalPopup(VideoView_Movie.this, rateList, rate, arg, playMode, seriesInfo).showAsDropDown(videoSurface);
						return;
					}
					if (rateList!=null&&rateList.size()>1) {
						// Labels are built in rateList order, so rateList.indexOf(rate) marks the
						// current choice in the dialog.
						List<String> ratelist = new ArrayList<String>();
						for (String s : rateList) {
							ratelist.add(DownloadPortalPopup.RATE_LABELS.get(DownloadPortalPopup.RATE_KEYS.indexOf(s)));
						}
							showCacheDialog(ratelist,rateList.indexOf(rate));
						return;
					}
					int ifSuccess = PlayUrlLoader.getInstance().downloadVideo(videoId,rate);
					// 0 gives no message, 1 means downloading is blocked on non-WiFi networks, 2
					// means the video is already queued, 100 means it was added.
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
					mediaController.hide();
					showFragment(6);
					break;
				case R.id.video_rate:
					showRateMenu(v);
					break;
				case R.id.video_favorite:
				case R.id.add_favorite:
					toggleFavorite();
					break;
                case R.id.add_homedsee:
                    if (AppConfig.userId > 0) {
						// Type 4 is shared for events (playMode 3), type 2 for other videos. The
						// share case below uses the same mapping.
						ShareToFamilyDialog shareToFamilyDailog = ShareToFamilyDialog.newInstance(videoId,playMode==3?4:2);
						shareToFamilyDailog.show(getSupportFragmentManager(),"ShareToFamilyDialog");
                    } else {
                        showTipDialog("登录才能使用此功能，请先登录！");
                    }
                    break;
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

    RemindFragment.RemindActionListener remindListener = new RemindFragment.RemindActionListener() {

        @Override
        public void onSecondaryClick(int mode) {
			// The overlay is hidden before either action so the countdown check in adHandler no
			// longer sees it as visible.
			adOverlay.setVisibility(View.INVISIBLE);
			switch (mode)
			{
				case 6:
					// adOffTime of 0 means no pause position was recorded, so the skip text keeps
					// its current value.
					if (adOffTime !=0) {
						int total = 0;
						if (playState == STATE.ad_before) {
							total = adDurations[0];
						}else if(playState == STATE.ad_middle){
							total = adDurations[1];
						}else if(playState == STATE.ad_after){
							total = adDurations[2];
						}
						// Remaining seconds of the current slot, for example 15 - 6 = 9.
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
			adOverlay.setVisibility(View.INVISIBLE);
			mediaController.hide();
			Intent intent;
            // Modes 1 and 6 build an intent and fall through to startActivity. Modes 2, 3 and 4
            // handle themselves and return.
            switch (mode) {
                case 1:
                    intent = new Intent(VideoView_Movie.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 2:
                    playUrl(pendingVideoId);
                    return;
				case 3:
					// programtype is 3 for events and 2 for other videos.
					int type = playMode == 3 ? 3 : 2;
					String url = AppConfig.serverUrl + "feemanager/ordermanager/get_price_info?accesstoken="+AppConfig.accessToken+"&programid=" + videoId + "&programtype=" + type;
					JSONApiHelper.callJSONAPI(VideoView_Movie.this, JSONApiHelper.CallbackType.NoCache, url, null,
							new JSONApiHelper.StringResponseListener() {

								@Override
								public void onResponse(String response) {
									// A null response means the request failed. A null parse
									// result means the body held no package info.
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
				case 4:
					// playMode 3 loads the series from the event, 2 shows the series video
					// chooser, and any other mode uses the compact series load.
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

    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pushing to a set-top box needs a logged-in user and a non-empty videoId.
            if (AppConfig.userId <= 0) {
				loadingHelper.showToast("登录才能使用此功能，请先登录！");
                return;
            }
			String idString = videoId;
			if (TextUtils.isEmpty(idString))
				return;
			OnlineDeviceHelper.fetchOnlineDevices(new OnlineDeviceHelper.DeviceListCallback() {
				@Override
				public void onDevicesLoaded(List<RespDevList.Device> list) {
					// Pushing needs at least two online devices. Otherwise the device fragment (8)
					// is shown.
					boolean b = list != null && list.size() >= 2;
					if (b) {
						 mediaController.pause();
						try {
							// The push control is disabled for 3 s so repeated taps cannot send
							// the command again.
							setPushEnabled(false);
							contentView.postDelayed(new Runnable() {
								@Override
								public void run() {
									setPushEnabled(true);
								}
							}, 3000);
							if (playMode!=3) {
							JSONObject vodObj = new JSONObject();
							// The id is sent as a number, so videoId must parse as a long.
							vodObj.put("videoid", Long.parseLong(videoId));
							// A position of 0 s falls back to offTime, the last saved position,
							// such as the one saved on a rate switch.
							vodObj.put("offtime", videoSurface.getCurrentPosition() / 1000L == 0 ? offTime : videoSurface.getCurrentPosition() / 1000L);
								final JSONArray jsonArr3 = new JSONArray();
								jsonArr3.put(vodObj);
							// Command 10102 with type 2 carries a videoid. The event branch sends
							// type 4 with an eventid.
							StbController.getInstance(VideoView_Movie.this).sendCommand(10102L, 2, jsonArr3);
							}else{
								JSONObject vodObj = new JSONObject();
								vodObj.put("eventid", Long.parseLong(videoId));
								vodObj.put("offtime", videoSurface.getCurrentPosition() / 1000L == 0 ? offTime : videoSurface.getCurrentPosition() / 1000L);
								final JSONArray jsonArr3 = new JSONArray();
								jsonArr3.put(vodObj);
								StbController.getInstance(VideoView_Movie.this).sendCommand(10102L, 4, jsonArr3);
							}
							postUserAction(11, null,0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
					} else {
						mediaController.hide();
						showFragment(8);
					}
				}
			});

		}
    };
    View.OnClickListener fullScreenListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any orientation other than portrait counts as full screen.
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                exitFullScreen();
            } else {
                enterFullScreen(0);
            }
        }
    };
	int adSlotIndex = 0;
	View.OnClickListener adDetailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every level (list, current ad, its URLs and current slot) is bounds-checked before
			// the detail page opens. Any gap shows the "no ad detail" toast.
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

}
