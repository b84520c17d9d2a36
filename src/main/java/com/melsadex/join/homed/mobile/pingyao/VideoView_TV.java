/*
 * Plays one TV channel in three modes picked by playType: live (1), timeshift (4) and lookback of
 * a past event (5). Server ads play on a second surface before, during and after the program. A
 * load runs loadChannelInfo, then checkPurchase checks purchase and play limits and calls
 * startPlay, which builds a stream URL through playLive, playTimeshift or loadEventDetail and
 * playLookback and hands it to playByNetwork. Ad breaks run loadAdList, loadAdDetail and
 * playAdVideo, count down through the handler and advance through playNextAd until hideAdLayout
 * shows the program again. Network replies arrive in callbacks that read and write shared fields
 * such as playType, channelDetail, currentEvent, eventId, seekTime, adIndex and playState, so most
 * steps need channelDetail loaded first.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.util.ScreenSize;
import cn.melsadex.android.widget.HeaderAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.PlayStatistics;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.LimitInfo;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.utils.NetworkUtil;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.control.StbController;
import com.melsadex.join.homed.mobile.pingyao.media.ChannelListFragment;
import com.melsadex.join.homed.mobile.pingyao.media.EpgActivity;
import com.melsadex.join.homed.mobile.pingyao.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.pingyao.share.QqShareUiListener;
import com.melsadex.join.homed.mobile.pingyao.util.IntentLauncher;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.MoreListener;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.ChannelSwitchFragment;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.PortalShareDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.pingyao.widget.FrameThumbnail;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MediaControllerView;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.mobile.pingyao.widget.ToastHelper;
import com.melsadex.join.homed.mobile.pingyao.widget.sensor.OrientationCallback;
import com.melsadex.join.homed.mobile.pingyao.widget.sensor.OrientationSensorListener;
import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.service.MusicService;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.tencent.tauth.Tencent;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here. onCreate reads the intent extras and calls initUI. onResume
 * attaches the player listeners, sensor and network receiver. onResumeFragments loads the channel
 * and resumes any ad break. onPause saves positions and stops playback. The receiver and sensor
 * listener registered in onResume are removed in onPause, so the two methods must stay paired.
 */
public class VideoView_TV extends BaseActivity {

    public static String TAG = "VideoView_TV";
    public static boolean unusedFlag;

    // 提醒类型
    private static final int REMIND_NEED_LOGIN = 1;
    /**
     * Reminder types passed to showRemind; RemindFragment shows the matching prompt, and
     * remindListener branches on the same value when one of its buttons is tapped.
     */
    private static final int REMIND_MOBILE_NETWORK = 2;
    private static final int REMIND_BUY = 3;
    private static final int REMIND_APPLICATION_ERROR = 4;
    private static final int REMIND_SKIP_AD = 6;

    // 手势类型
    private static final int GESTURE_NONE = 0;
    /**
     * Gesture modes chosen by onTouchEvent on the first move past the touch slop; the mode then
     * stays fixed for that touch until ACTION_UP clears it back to GESTURE_NONE.
     */
    private static final int GESTURE_SEEK = 1;
    private static final int GESTURE_BRIGHTNESS = 2;
    private static final int GESTURE_VOLUME = 3;
    private static final int GESTURE_LIVE_SEEK = 4;

    /**
     * Page size of the recommendation strip: pickRecommendList returns at most this many items,
     * and RecommendAdapter advances pageOffset by it on each update.
     */
    static final int RECOMMEND_PAGE_SIZE = 3;

    TextView videoNameView;
    TextView channelNameView;
    TextView favoriteIconView;
    TextView favoriteTextView;
    View favoriteLayout;
    HFreeListView channelDescList;
    SharedPreferences prefs;
    /**
     * Program surface; showAdLayout hides it while adVideoView plays an ad, and hideAdLayout shows
     * it again.
     */
    VideoSurface videoView;
    /**
     * Separate surface for ads, so the program player keeps its own listeners and URL while an ad
     * break runs.
     */
    VideoSurface adVideoView;
    MediaControllerView mediaController;
    FrameThumbnail frameThumbnail;
    ToastHelper toastHelper;
    View topControlBar;
    View bottomControlBar;
    /**
     * Ads for the current program, sorted by insert_time in loadAdList, with adIndex pointing into
     * its list. insert_time "0" marks the break before the program, "-1" the break after it, and
     * any other value a break in the middle.
     */
    AdListResp adList;
    PortalShareDialog eventShareDialog;
    PortalShareDialog channelShareDialog;
    AudioManager audioManager;

    //ads
    View adView;
    TextView adTimeView;
    TextView adVoiceView;
    TextView adDetailView;
    TextView adFullScreenView;
    TextView adBackView;
    ImageView vipImageView;
    AdImageSwitcher adImageSwitcher;
    ImageView adCloseView;
    ImageView angleView;
    RelativeLayout errorLayout;
    /**
     * Timeshift limit for this channel, stored by checkPurchase from an entry whose first
     * forbit_info has service "1" and device type "3" or "0". Null means no limit; goTSPlay and
     * playTimeshift both read it.
     */
    LimitInfo.Limit_list limitInfoItem;

    private MarkInfo markInfo;
    private TextView shootScreenView;
    private View remindHolderView;
    private View channelInfoView;
    private EventListAdapter eventAdapter;
    private RecommendAdapter recommendAdapter;
    private float touchDownX;
    private float touchDownY;
    private OrientationSensorListener orientationListener;
    private SensorManager sensorManager;
    private Sensor sensor;
    private int touchSlop;

    // video info
    String channelId;
    String label;
    /**
     * Holds a base stream URL and then the full URL built from it. goTSPlay sets it to tstvUrl
     * before playTimeshift appends its query, while playLive and playLookback replace it from
     * channel or event data.
     */
    String playUrl;
    String liveUrl;
    String tstvUrl;
    String eventId;
    String startTime;
    String endTime;
    String playToken;

    TextView pushView;
    TextView shareView;
    TextView channelListView;
    TextView favoriteView;
    TextView fullScreenView;
    TextView portalScreenView;
    TextView rateView;
    ImageView posterView;
    PopupWindow ratePopup;

    /**
     * Play mode: 1 live, 4 timeshift, 5 lookback. onCreate overwrites the default from the "type"
     * extra, and the mode changes at run time when the user switches channel, jumps to timeshift,
     * reaches the live edge or taps an event.
     */
    int playType = 1;
    /**
     * Stream protocol, read from the "playstyles" preference in onResume: 0 requests "http" and
     * passes transport 3 to setVideoURI; any other value requests "hls" and passes 4.
     */
    int protocolType = 0;
    int recommendIndex = 0;
    /**
     * Lookback position in seconds to restore after the stream restarts; preparedListener seeks to
     * it when positive and then clears it to 0.
     */
    private long seekOffTime = 0L;
    private Boolean isFavorite = false;
    /**
     * Set by a channel switch from the channel list; exitFullscreen reloads the event list once
     * while it is true and then clears it.
     */
    private Boolean needRefreshEvents = false;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * 时移播放指定开始结束时间
     */
    private Boolean isTimeshift = false;
    /**
     * When false, the next 5225/404 error is swallowed and the flag goes back to true. It is
     * cleared each time timeshift switches to live, so one such error right after that switch is
     * ignored.
     */
    private Boolean ignoreAd404 = true;
    List<EventListObject.EventListItem> titleViews = new ArrayList<>();
    private EventListObject.EventListItem currentEvent = null;
    private ChannelDetail channelDetail = null;
    private EventDetail eventDetail = null;
    List<RecommendData.RecommendInfo> recommendList = new ArrayList<>();
    /**
     * Position kept as a decimal string. In timeshift it is seconds from the stream start, as
     * saved by onPause, onNetworkLost, the rate menu and goTSPlay. In lookback the push button
     * sends it while the player position is still below one second. It is null when the "seektime"
     * extra is absent.
     */
    String seekTime = "0";
    /**
     * From the "shifttype" extra, default 0. When it is not 1 and the switch did not come from
     * goTSPlay, a timeshift push sends starttime and endtime as 0.
     */
    int shiftType = 1;
    /**
     * Device clock minus server clock in seconds, set by loadServerTime and 0 until that reply
     * arrives. It shifts the live-edge test in refreshProgress and the mark offset set by the
     * mobile-network reminder.
     */
    private long timeDelay = 0L;
    /**
     * Current rate key: "shd", "hd", "sd", "ld" or "normal". URL builders omit the rate parameter
     * for "normal", and playLive and playLookback also omit it for "org".
     */
    String rate = "normal";
    List<String> rateList = null;
    int screenWidth = -1;
    int screenHeight = -1;
    Boolean isPaused = false;
    boolean networkAvailable = true;
    /**
     * Counts onStopLoading calls; the loading fragment is hidden on every second call and the
     * count starts over from 0.
     */
    public int renderCount = 0;
    /**
     * Break or program that the countdown and skip logic work against; playAdVideo stores the
     * break it starts here.
     */
    STATE playState = STATE.movie;
    /**
     * Index into adList.list of the ad playing or last played; hasNextAd and playNextAd advance it
     * inside one break.
     */
    int adIndex = 0;
    /**
     * Seconds into the current ad where it was stopped, saved by a skip tap or by onPause. The
     * prepared listener set in showAdLayout seeks there and resets it to 0.
     */
    long adOffTime = 0L;
    /**
     * Music volume saved before muting ads; it is restored on unmute, in hideAdLayout and in
     * onPause. It is -1 until the first mute.
     */
    int savedVolume = -1;
    boolean isVip = false;
    /**
     * Remaining seconds of each break (index 0 before, 1 middle, 2 after), summed in loadAdDetail.
     * The handler subtracts the seconds already played of the current ad to show the countdown.
     */
    int[] adDurations = {0, 0, 0};
    /**
     * Source code for user action reports from the "action_param" extra, -1 meaning none. A
     * channel switch sets 5 and a recommendation tap sets 9.
     */
    long actionParam = -1L;
    String lastPlayName = "";
    /**
     * True once the break before the program has ended; onActivityResult reads it to decide
     * whether to reload the middle ad.
     */
    boolean adFinishedFlag = false;
    boolean unusedAdFlag = false;
    String adId = "";
    /**
     * Guards the start action report sent from loadChannelInfo and loadEventList so it goes out
     * once per loaded channel or event; reset whenever a new one is loaded.
     */
    boolean actionCollected = false;
    /**
     * Set by onResume so the loading fragment appears only for the first channel load after each
     * resume.
     */
    boolean firstLoad = true;
    /**
     * Set when checkPurchase refuses a lookback because of a limit; errorListener then skips its
     * deleted-resource toast.
     */
    boolean limitedFlag = false;

    private enum STATE {
        movie, ad_before, ad_middle, ad_after
    }

    /**
     * 广告倒计时
     */
    private Handler handler = new Handler() {
        // Message codes: 0 ticks the ad countdown each second, 4 and 3 show the last "1" and "0",
        // 1 shows a final value and moves to the next ad, and 2 rotates to the current ad's next
        // detail URL. Codes 0, 1, 3 and 4 stop when the ad surface is missing or a reminder is
        // visible, and the chain then stays stopped until showAdLayout's prepared listener posts 0
        // again.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long surplusTime;
            long last;
            switch (msg.what) {
                case 0:
                case 1:
                case 3:
                case 4:
                    if (adVideoView == null) {
                        return;
                    }
                    if (remindHolderView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    surplusTime = 0;
                    if (playState == STATE.ad_before) {
                        surplusTime = adDurations[0];
                    } else if (playState == STATE.ad_middle) {
                        surplusTime = adDurations[1];
                    } else if (playState == STATE.ad_after) {
                        surplusTime = adDurations[2];
                    }
                    // Countdown of the whole break: its total minus the seconds played of this ad.
                    // Example: adDurations[0] of 30 and a position of 12000 ms give 18.
                    surplusTime = surplusTime - (adVideoView.getCurrentPosition()) / 1000;
                    // Seconds left in the current clip, never negative: a duration of 15000 ms and
                    // a position of 12000 ms give 3.
                    last = Math.max(0, adVideoView.getDuration() / 1000 - adVideoView.getCurrentPosition() / 1000);
                    if (msg.what == 1) {
                        adTimeView.setText((surplusTime - 1) + " 跳过广告>>");
                        playNextAd();
                    } else if (msg.what == 3) {
                        System.out.println("lastSecond: " + surplusTime);
                        adTimeView.setText("0" + " 跳过广告>>");
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else if (msg.what == 4) {
                        adTimeView.setText("1" + " 跳过广告>>");
                        handler.sendEmptyMessageDelayed(3, 1000);
                    } else if (msg.what == 0) {
                        // With two or more seconds left in the clip, the countdown is shown and
                        // checked again in one second.
                        if (last >= 2) {
                            adTimeView.setText(surplusTime + " 跳过广告>>");
                            handler.sendEmptyMessageDelayed(0, 1000);
                        } else if (last == 1) {
                            adTimeView.setText(surplusTime + " 跳过广告>>");
                            System.out.println("0lastSecond: " + surplusTime);
                            if (surplusTime == 1) {
                                handler.sendEmptyMessageDelayed(3, 1000);
                            } else if (surplusTime == 2) {
                                handler.sendEmptyMessageDelayed(4, 1000);
                            } else
                                handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                    break;
                // Each URL stays for its url_times entry in milliseconds, as handler delays are;
                // rotation stops after the last URL of the ad.
                case 2:
                    // 切换广告详情链接
                    adUrlIndex += 1;
                    if (adUrlIndex < adList.list.get(adIndex).urls.length) {
                        handler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[adUrlIndex]);
                    }
                    break;
            }
        }
    };

    private int gestureMode = GESTURE_NONE;

    RemindFragment.RemindActionListener remindListener = new RemindFragment.RemindActionListener() {
        @Override
        public void onPrimaryClick(int type) {
            // Hiding the reminder first lets the handler's countdown checks pass again.
            remindHolderView.setVisibility(View.INVISIBLE);
            mediaController.hide();
            // Skipping moves adIndex to the last ad of the current break, so playNextAd finds no
            // next ad and ends the break.
            if (type == REMIND_SKIP_AD) {
                while (hasNextAd(playState)) {
                    adIndex++;
                }
                playNextAd();
                return;
            }
            switch (type) {
                case REMIND_NEED_LOGIN:
                    Intent intent = new Intent(VideoView_TV.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                // 提醒使用流量
                case REMIND_MOBILE_NETWORK:
                    // Mobile data accepted: restarts the stream with playUrl (transport 3 for
                    // http, 4 for hls) and realigns the mark offset to server time minus
                    // timeDelay.
                    if (videoView != null)
                        videoView.reset();
                    if (protocolType == 0)
                        videoView.setVideoURI(Uri.parse(playUrl), 3);
                    else
                        videoView.setVideoURI(Uri.parse(playUrl), 4);
                    updateStatistics();
                    mediaController.setMarkOffset(TimeFormatter.getServerTime() - timeDelay);
                    break;
                case REMIND_BUY:
                    // Looks up prices for eventId as program type 3 and buys the first target
                    // returned. A reply without targets shows a toast and leaves the activity.
                    String priceUrl = AppConfig.API_URL + "feemanager/ordermanager/get_price_info" + "?accesstoken=" + AppConfig.ACCESS_TOKEN
                            + "&programid=" + eventId + "&programtype=3";
                    JSONApiHelper.callJSONAPI(VideoView_TV.this, JSONApiHelper.CallbackType.NoCache, priceUrl, null, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String results) {
                            if (results != null) {
                                Log.i(TAG, " get price info: " + results);
                                List<PriceInfoObject.PriceTargetItem> priceList = new Gson().fromJson(results, PriceInfoObject.class).getTarget_list();
                                if (priceList != null && priceList.size() > 0) {
                                    buyProduct(eventId, priceList.get(0).getTarget_id(), priceList.get(0).getTarget_type());
                                } else {
                                    Toast.makeText(VideoView_TV.this, "获取套餐列表失败！", Toast.LENGTH_SHORT).show();
                                    onBackPressed();
                                }
                            }
                        }
                    });
                    break;
                case REMIND_APPLICATION_ERROR:
                    // Retry reloads the whole channel, which runs the purchase and limit checks
                    // again.
                    loadChannelInfo(channelId);
                    break;
            }
        }

        @Override
        public void onSecondaryClick(int type) {
            remindHolderView.setVisibility(View.INVISIBLE);
            if (type == REMIND_SKIP_AD) {
                // Declining the skip restores the countdown text from where the ad was stopped: a
                // 30-second break stopped at 12 shows 18. The same ad is then loaded again, and
                // the prepared listener from showAdLayout resumes it at adOffTime.
                if (adOffTime != 0) {
                    int duration = 0;
                    if (playState == STATE.ad_before) {
                        duration = adDurations[0];
                    } else if (playState == STATE.ad_middle) {
                        duration = adDurations[1];
                    } else if (playState == STATE.ad_after) {
                        duration = adDurations[2];
                    }
                    long surplusTime = duration - adOffTime;
                    adTimeView.setText(surplusTime + " 跳过广告>>");
                }
                String adId = adList.list.get(adIndex).adid;
                loadAdDetail(playState, adId);
            }
        }
    };

    /**
     * Sends what is playing to the set-top box through StbController command 10102, with sub-type
     * 1 for live, 3 for timeshift and 4 for lookback. Channel and event ids are sent as longs.
     */
    View.OnClickListener pushClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any logged-out state (user id 0 or below) stops here, before the button is disabled.
            if (AppConfig.USER_ID <= 0) {
                toastHelper.showToast("登录才能使用此功能，请先登录！");
                return;
            }
            mediaController.show(3 * 1000);
            try {
                // The button is greyed and unclickable for three seconds, so repeated taps do not
                // send repeated commands.
                setPushEnabled(false);
                pushView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPushEnabled(true);
                    }
                }, 3000);
                if (playType == 1) {
                    JSONObject obj = new JSONObject();
                    obj.put("channelid", Long.parseLong(channelId));
                    JSONArray array = new JSONArray();
                    array.put(obj);
                    StbController.getInstance(VideoView_TV.this).sendCommand(10102L, 1, array);
                } else if (playType == 4) {
                    JSONObject obj = new JSONObject();
                    obj.put("channelid", Long.parseLong(channelId));
                    System.out.println("pushListener,eventid=" + currentEvent.getEvent_id());
                    // The event id must be non-empty and all digits before it is parsed; otherwise
                    // nothing is sent and no action is reported.
                    if (TextUtils.isEmpty(currentEvent.getEvent_id())) {
                        return;
                    }
                    if (!TextUtils.isDigitsOnly(currentEvent.getEvent_id())) {
                        return;
                    }
                    obj.put("eventid", Long.parseLong(currentEvent.getEvent_id()));
                    // offtime is seconds from the stream start. Only with shiftType 1 or after a
                    // switch from goTSPlay are the real start and end times sent, in seconds.
                    if (shiftType != 1 && !isTimeshift) {
                        Log.i(TAG, "getPresentTime :" + videoView.getPresentTime() + "  getStartTime" + videoView.getStartTime());
                        obj.put("offtime", (videoView.getPresentTime() - videoView.getStartTime()) / 1000);
                        obj.put("starttime", 0);
                        obj.put("endtime", 0);
                    } else {
                        obj.put("offtime", (videoView.getPresentTime() - videoView.getStartTime()) / 1000);
                        obj.put("starttime", videoView.getStartTime() / 1000);
                        obj.put("endtime", videoView.getEndTime() / 1000);
                    }
                    // Sends the first three timeshift URLs of the channel, so its list must hold
                    // at least three entries.
                    JSONArray urlArray = new JSONArray();
                    urlArray.put(channelDetail.getTstv_url().get(0));
                    urlArray.put(channelDetail.getTstv_url().get(1));
                    urlArray.put(channelDetail.getTstv_url().get(2));
                    obj.put("url", urlArray);
                    JSONArray array = new JSONArray();
                    array.put(obj);
                    StbController.getInstance(VideoView_TV.this).sendCommand(10102L, 3, array);
                } else if (playType == 5) {
                    if (currentEvent == null) {
                        Toast.makeText(VideoView_TV.this, "获取播放节目失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("eventid", Long.parseLong(currentEvent.getEvent_id()));
                    // Below one second of played position, the saved seekTime is sent as the
                    // offset instead.
                    if (TextUtils.isEmpty(seekTime))
                        seekTime = "0";
                    if (videoView.getCurrentPosition() / 1000 == 0)
                        obj.put("offtime", Long.parseLong(seekTime));
                    else
                        obj.put("offtime", videoView.getCurrentPosition() / 1000);
                    JSONArray array = new JSONArray();
                    array.put(obj);
                    StbController.getInstance(VideoView_TV.this).sendCommand(10102L, 4, array);
                }
                // 用户行为上报-电视推送
                postUserAction(11, null, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    public boolean shareShown = false;

    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Network type 0 means no connection here, as in playByNetwork.
            if (NetworkUtil.getNetworkType(VideoView_TV.this) == 0) {
                ToastUtil.showCustomToast(Gravity.CENTER, VideoView_TV.this, "网络已断开，请连接网络后再试", Toast.LENGTH_SHORT);
                return;
            }
            // Lookback shares the current event with its 640x338 poster and type 4; the other
            // modes share the channel with type 1. The current rate goes with both.
            if (playType == 5) {
                if (currentEvent == null) {
                    Log.i(TAG, "分享失败  eventitem=null");
                    return;
                }
                eventShareDialog = PortalShareDialog.newInstanceWithPlayRate(currentEvent.getDesc(),
                        currentEvent.getPoster_list().getPostUrl(),
                        eventId, currentEvent.getEvent_name(),
                        currentEvent.getPoster_list().getPostUrlBySize("640x338"), 4, rate);
                eventShareDialog.show(getSupportFragmentManager(), "PortalShareDialog");
            } else {
                if (channelDetail == null) {
                    Log.i(TAG, "分享失败  mChannelDetail=null");
                    return;
                }
                channelShareDialog = PortalShareDialog.newInstanceWithPlayRate(channelDetail == null ? "" : channelDetail.getDesc(),
                        channelDetail.getPoster_list().getRealtimePostUrl(),
                        channelId, channelDetail.getChnl_name(),
                        channelDetail.getPoster_list().getRealtimePostUrlBySize(AppConfig.SHARE_POSTER_SIZE), 1, rate);
                channelShareDialog.show(getSupportFragmentManager(), "PortalShareDialog");
            }
            shareShown = true;
        }
    };

    View.OnClickListener rateMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ratePopup != null && ratePopup.isShowing()) {
                ratePopup.dismiss();//隐藏
            }
            // The tag of the tapped menu item is the rate key, so tapping the current rate only
            // closes the menu.
            if (rate.equals(view.getTag().toString()))//如果没有变化，不用改
            {
                return;
            }
            // The position is saved before the restart: timeshift keeps the seconds since the stream
            // start, and lookback keeps the play position for preparedListener to seek back to.
            if (playType == 4)
                seekTime = (videoView.getPresentTime() - videoView.getStartTime()) / 1000 + "";
            if (playType == 5) {
                long seek = videoView.getCurrentPosition() / 1000;
                seekOffTime = seek;
            }
            // The restart follows the play mode: live rebuilds the live URL; timeshift rebuilds
            // the timeshift URL and preparedListener seeks to seekTime; lookback reloads the event
            // with preRate true, so no ads play and seekOffTime is restored.
            rate = view.getTag().toString();
            updateRateText();
            if (playType == 1) {
                playLive();
            } else if (playType == 4) {
                playTimeshift();
            } else if (playType == 5) {
                loadEventDetail(false, true);
            }
        }
    };

    View.OnClickListener rateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showRatePopup(v);
        }

    };

    View.OnClickListener channelListClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mediaController.hide();
            // A null lookup also fails instanceof, so a new switcher is shown whenever no
            // ChannelSwitchFragment holds tag "2".
            DialogFragment currentChannel = (DialogFragment) getSupportFragmentManager().findFragmentByTag("2");
            // 已经存在时不再加载，防止快速双击重复添加
            if (!(currentChannel instanceof ChannelSwitchFragment) || currentChannel == null) {
                ChannelSwitchFragment.newInstance(channelId, playerCallback).show(getSupportFragmentManager().beginTransaction(), "2");
            }
        }

    };

    View.OnClickListener screenShotClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }

    };

    View.OnClickListener fullScreenClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any orientation other than portrait counts as full screen, so the button leaves it;
            // from portrait it always enters plain landscape.
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                exitFullscreen();
                return;
            }
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    };

    /**
     * Index into the current ad's urls array; setupAdSkip resets it to 0 for each ad, and handler
     * message 2 advances it.
     */
    int adUrlIndex = 0;

    View.OnClickListener adDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks every step of the lookup, from a missing list to an empty URL at adUrlIndex,
            // before anything is launched.
            if (adList == null || adList.list == null || adIndex >= adList.list.size() ||
                    adList.list.get(adIndex).urls == null ||
                    adUrlIndex >= adList.list.get(adIndex).urls.length ||
                    TextUtils.isEmpty(adList.list.get(adIndex).urls[adUrlIndex])) {
                Toast.makeText(VideoView_TV.this, "暂无广告详情", Toast.LENGTH_LONG).show();
                return;
            }
            int type[] = adList.list.get(adIndex).link_types;
            String link[] = adList.list.get(adIndex).urls;
            // IntentLauncher receives the whole type and URL arrays of the ad, not only the entry
            // at adUrlIndex.
            IntentLauncher.launch(VideoView_TV.this, type, link);
        }
    };

    View.OnClickListener adVoiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag records mute state: "0" sound on, "1" muted. hideAdLayout and onPause
            // restore savedVolume when it is "1".
            if (adVoiceView.getTag().toString().equals("0")) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                adVoiceView.setText(getResources().getString(R.string.icon_videoview_novoice));
                adVoiceView.setTag("1");
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                adVoiceView.setText(getResources().getString(R.string.icon_videoview_voice));
                adVoiceView.setTag("0");
            }
        }
    };

    View.OnClickListener favoriteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only a negative user id is sent to the login tip here, while the push button treats
            // 0 as logged out too.
            if (AppConfig.USER_ID < 0) {
                showLoginTip();
                return;
            }
            String url;
            if (!isFavorite) {
                url = AppConfig.API_URL + "favorite/set?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + channelId;
            } else {
                url = AppConfig.API_URL + "favorite/cancel?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + channelId;
            }
            JSONApiHelper.callJSONAPI(VideoView_TV.this, JSONApiHelper.CallbackType.NoCache, url,
                    null, new JSONApiHelper.StringResponseListener() {

                        @Override
                        public void onResponse(String data) {
                            try {
                                JSONObject root = new JSONObject(data);
                                int ret = root.getInt("ret");
                                String message = root.getString("ret_msg");
                                // Success is judged by ret_msg being "success"; the state then
                                // flips locally, user action 2 (favorited) or 3 is reported, and
                                // both heart icons are redrawn.
                                if (message.equals("success")) {
                                    isFavorite = !isFavorite;
                                    postUserAction(isFavorite ? 2 : 3, null, 0);
                                    refreshFavoriteIcon();
                                    return;
                                }
                                Toast.makeText(VideoView_TV.this, "操作失败", Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(VideoView_TV.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    };

    /**
     * 通过接口回调来调用activity中的方法
     */
    MoreListener playerCallback = new MoreListener() {

        // Receives callbacks from MediaControllerView and ChannelSwitchFragment; the empty methods
        // are events this activity does not act on.
        @Override
        public void onShareClick() {
        }

        @Override
        public void goTSPlay(long playposition) {
            // Timeshift needs a channel flagged is_tstv == 1 and a known current event. playposition
            // is the offset in seconds from the event start and becomes seekTime.
            if (channelDetail.getIs_tstv() == 1 && currentEvent != null) {
                postUserAction(19, null, 7);
                // Mode and URL change before the limit check, so a refused switch still leaves
                // playType 4 and playUrl set to tstvUrl.
                playType = 4;
                playToken = channelDetail.getPlay_token();
                isTimeshift = true;
                playUrl = tstvUrl;
                seekTime = "" + playposition;
                System.out.println("timetiem00000tiem     " + playposition);
                showAutoTip("正在切换到时移，请稍后...");
                // Absolute target time: event start plus the requested offset.
                long targetTime = currentEvent.getStart_time() + playposition;
                //没有限播
                if (limitInfoItem == null) {
                    playTimeshift();
                    postUserAction(1, "", 0);
                    return;
                }
                // A stored timeshift limit blocks the switch while the target time is before the
                // limit end. Example: event start 1000 and offset 300 give targetTime 1300, so a limit
                // ending at 1500 refuses it. Only the first forbit_info entry is read, and it must
                // exist.
                String starttime = limitInfoItem.getStart_time();
                String endtime = limitInfoItem.getEnd_time();
                //比较播放时间和限播时间、节目（限播）结束时间
                if (targetTime < Long.valueOf(endtime) + Long.valueOf(limitInfoItem.getForbit_info().get(0).getPlayback_delay())
                        && targetTime < Long.valueOf(endtime)) {
                    String message = "限播时间：" + TimeFormatter.formatHourMinute(Long.parseLong(starttime))
                            + "-" + TimeFormatter.formatHourMinute(Long.parseLong(endtime));
                    showLimitDialog("此节目时移暂时限播", message);
                    return;
                }
                playTimeshift();
                postUserAction(1, "", 0);
                return;
            }
            showTip("本频道不支持时移播放！");
        }

        @Override
        public void onPlayAd(String id) {
            // Saves the lookback position in seconds before the middle break, so the reload after
            // the break seeks back to it.
            seekOffTime = (videoView.getCurrentPosition()) / 1000;
            System.out.println("00000000000000000onPlayAd,offtime:  " + seekOffTime);
            mediaController.togglePlayPause();
            showAdLayout();
            // Finds this ad's position in the sorted list so hasNextAd can walk the rest of its
            // break; an unknown id leaves adIndex unchanged.
            for (int i = 0; i < adList.list.size(); i++) {
                if (adList.list.get(i).adid.equals(id)) {
                    adIndex = i;
                    break;
                }
            }
            adId = id;
            loadAdDetail(STATE.ad_middle, id);
        }

        @Override
        public void onSeriesItemClick(String name, String id, String rate) {
            postUserAction(19, null, 7);
            // Marks the event list stale; exitFullscreen refreshes it when the user returns to
            // portrait.
            needRefreshEvents = true;
            // 当前播放类型是直播，回看，时移，只要是直接切了频道就都是直播
            if (playType == 1 || playType == 4 || playType == 5) {
                playType = 1;
                channelId = id;
                if (videoView != null) {
                    videoView.stopPlayback(0);
                }
                actionCollected = false;
                // 5 is recorded as the source of the start report for this switch.
                actionParam = 5L;
                loadChannelInfo(channelId);
                lastPlayName = name;
            }
        }

        @Override
        public void onNextClick(boolean fail) {
            // From timeshift, return to live; from live, reload the events and restart live; any
            // other mode does nothing.
            if (playType == 4) {
                ignoreAd404 = false;
                playType = 1;
                showAutoTip("追上直播");
            } else if (playType == 1) {
                loadEventList();
            } else
                return;
            playLive();
        }

        // Same toggle as favoriteClickListener, but without the icon refresh or the action report.
        @Override
        public void onFavoriteClick() {
            //收藏与取消
            String url;
            if (!isFavorite) {
                url = AppConfig.API_URL + "favorite/set?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + channelId;
            } else {
                url = AppConfig.API_URL + "favorite/cancel?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + channelId;
            }
            JSONApiHelper.callJSONAPI(VideoView_TV.this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String data) {
                    try {
                        if (new JSONObject(data).getString("ret_msg").equals("success")) {
                            isFavorite = !isFavorite;
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(VideoView_TV.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // true reports action 15 with source 3, false reports action 16 with source 4.
        @Override
        public void onSeek(boolean state) {
            postUserAction(state ? 15 : 16, null, state ? 3 : 4);
        }

        @Override
        public void onDetailClick() {
        }

        @Override
        public void onScreenChanged() {
            exitFullscreen();
        }

        // Two calls are needed before the loading fragment hides; renderCount then restarts from
        // 0.
        @Override
        public void onStopLoading() {
            renderCount = renderCount + 1;
            if (renderCount == 2) {
                hideLoadingFragment();
                renderCount = 0;
            }
        }

        // Only timeshift without a network shows the retry reminder here.
        @Override
        public void onStartLoading() {
            if (NetworkUtil.getNetworkType(VideoView_TV.this) == 0 && playType == 4) {
                showRemind(REMIND_APPLICATION_ERROR);
            }
        }

        @Override
        public void onCloseSeekHelpFragment() {
        }

        @Override
        public void onRecomendClick() {
        }

        @Override
        public void onStart() {
            // 用户行为上报-点播
            postUserAction(18, null, 6);
        }

        @Override
        public void onPause() {
            // 用户行为上报-发送日志
            postUserAction(28, null, 0);
        }

        @Override
        public void onTryWatchEnd() {
        }

        @Override
        public void onChannelSwitch(boolean isNext) {
        }

        @Override
        public void onOfflineClick() {
        }
    };

    /**
     * Runs for each program start. In timeshift, seekTime holds seconds from the stream start:
     * "300" with a start time of 1,000,000 ms gives a target of 1,300,000 ms, and the seek happens
     * only if that is before the stream end. In lookback, a positive seekOffTime is seconds from
     * the start and is cleared after use.
     */
    Player.OnPreparedListener preparedListener = new Player.OnPreparedListener() {
        @Override
        public void onPrepared(Player mp) {
            hideLoadingFragment();
            videoView.start();
            if (playType == 4 && !TextUtils.isEmpty(seekTime)) {
                long seekFlag = Long.parseLong(seekTime) * 1000 + videoView.getStartTime();
                System.out.println("seekto---" + TimeFormatter.formatFullTime(seekFlag / 1000));
                //只有返回的时间小于结束时间才会把时间重新定位到该位置
                if (seekFlag < videoView.getEndTime()) {
                    videoView.seekTo(Long.parseLong(seekTime) * 1000 + videoView.getStartTime());
                }
            }
            if (playType == 5) {
                if (seekOffTime > 0)
                    videoView.seekTo(seekOffTime * 1000);
                seekOffTime = 0;
            }
            mediaController.show();
            // Reports play state 0 for the current mode.
            postPlayState(0);
        }
    };

    Player.OnErrorListener errorListener = new Player.OnErrorListener() {
        @Override
        public boolean onError(Player mp, int what, int extra) {
            // Every error reports play state 9 and returns true, so the player treats it as
            // handled.
            Log.i(TAG, "OnErrorListener,out:  " + String.valueOf(ignoreAd404));
            postPlayState(9);
            // The error pair 5225/2222 during live resets the player, attaches both listeners
            // again and reloads the channel.
            if (what == 5225 && extra == 2222 && playType == 1) {
                System.out.println("解码器已崩溃,播放器将重新打开，请稍后。。。");
                videoView.reset();
                videoView.setOnPreparedListener(preparedListener);
                videoView.setOnErrorListener(errorListener);
                loadChannelInfo(channelId);
                return true;
            }

            if (what == 5225 && extra == 404) {
                // The first such error after a timeshift-to-live switch is ignored once.
                if (!ignoreAd404) {
                    ignoreAd404 = true;
                    return true;
                }
                // In timeshift this error turns playback into live.
                if (playType == 4) {
                    ignoreAd404 = false;
                    playType = 1;
                    Log.i(TAG, "追上直播");
                    playLive();
                    return true;
                }
                // A lookback already refused by a limit gets no further message.
                if (limitedFlag) {//限播优先，不再提示资源已被删除
                    return true;
                }
                Toast.makeText(VideoView_TV.this, "资源已被删除", Toast.LENGTH_SHORT).show();
                return true;
            }

            Toast.makeText(VideoView_TV.this, "播放异常【" + what + ":" + extra + "】", Toast.LENGTH_SHORT).show();
            return true;
        }
    };

    Player.OnCompletionListener completionListener = new Player.OnCompletionListener() {
        @Override
        public void onCompletion(Player mp) {
            Log.i(TAG, "onCompletion");
            videoView.stopPlayback(0);
            // 查找片尾广告
            String afterAdId = "";
            // The first ad with insert_time "-1" starts the break after the program.
            if (adList != null && adList.list != null && adList.list.size() > 0) {
                for (int i = 0; i < adList.list.size(); i++) {
                    if (adList.list.get(i).insert_time.equals("-1")) {
                        afterAdId = adList.list.get(i).adid;
                        adIndex = i;
                        break;
                    }
                }
            }

            // Without such an ad, the program goes straight to what follows it.
            if (TextUtils.isEmpty(afterAdId)) {
                resumeAfterAds();
                return;
            }

            showAdLayout();
            loadAdDetail(STATE.ad_after, afterAdId);
        }
    };

    /**
     * 网络变化
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Only Wi-Fi state is read: whenever Wi-Fi is not connected, including on mobile data,
        // onNetworkLost runs.
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!info.isConnected()) {
                onNetworkLost();
                return;
            }
            if (info.isConnected()) {
                boolean available = networkAvailable;
            }
        }
    };

    /**
     * The sensor listener calls these. Each enters the new orientation only if it differs from the
     * current one, and portrait goes through exitFullscreen, which refuses while seeking or
     * locked.
     */
    OrientationCallback orientationCallback = new OrientationCallback() {
        @Override
        public void onLandscape() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onReverseLandscape() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }

        @Override
        public void onPortrait() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                exitFullscreen();
            }
        }

        @Override
        public void onFaceDown() {
        }
    };

    /**
     * While true, setScreenOrientation does nothing, so the error panel stays in the portrait
     * layout.
     */
    private boolean errorShown = false;
    /**
     * Each error toast is shown once until a successful channel load clears these flags.
     */
    boolean dataErrorShown = false;
    boolean networkErrorShown = false;
    boolean serverErrorShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance in ActivityRegistry; onDestroy removes it.
        ActivityRegistry.init();
        ActivityRegistry.add(this);
        MusicService.stop(this);
        // Missing extras give null strings, 0 for "shifttype", -1 for "action_param" and live for
        // "type".
        playType = getIntent().getIntExtra("type", 1);
        channelId = getIntent().getStringExtra("channelid");
        eventId = getIntent().getStringExtra("eventid");
        startTime = getIntent().getStringExtra("starttime");
        endTime = getIntent().getStringExtra("endtime");
        seekTime = getIntent().getStringExtra("seektime");
        shiftType = getIntent().getIntExtra("shifttype", 0);
        actionParam = getIntent().getLongExtra("action_param", -1L);
        label = getIntent().getStringExtra("label");
        setContentView(R.layout.activity_video_view_tv);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new OrientationSensorListener(this.orientationCallback);
        prefs = getSharedPreferences(AppConfig.PREFS_NAME, MODE_PRIVATE);
        initUI();
    }

    /**
     * Builds a header row for the list. Type 0 opens the EPG for the loaded channel; any other
     * type pages the recommendations, but only when more than five are loaded.
     */
    private View addHeaderView(String title, String more, final HeaderAdapter adapter, final int type) {
        View output = LayoutInflater.from(this).inflate(R.layout.home_header, channelDescList, false);
        ((TextView) output.findViewById(R.id.name)).setText(title);
        ((TextView) output.findViewById(R.id.more)).setText(more);
        output.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 0) {
                    if (channelDetail == null) {
                        return;
                    }
                    Intent intent = new Intent(VideoView_TV.this, EpgActivity.class);
                    intent.putExtra("channel_id", channelId);
                    intent.putExtra("channel_name", channelDetail.getChnl_name());
                    startActivity(intent);
                    return;
                }
                // 下一组推荐
                if (recommendList != null) {
                    if (recommendList.size() <= 5) {
                        return;
                    }
                    recommendAdapter.updateRecommend(pickRecommendList());
                }
            }
        });
        adapter.addHeader(output);
        return output;
    }

    /**
     * 用户行为统计,视频id，播放方式以及行为
     *
     * @param act  用户行为
     * @param para 行为参数
     * @param from 行为来源
     */
    private void postUserAction(int act, String para, int from) {
        // Reports one user action for the current mode; nothing is sent until channelDetail is
        // loaded. Timeshift and lookback also need the current event, and any mode other than 1
        // and 4 is reported as lookback.
        Log.i(TAG, "postUserAction : " + act);
        if (channelDetail == null) {
            return;
        }
        // An empty or "0" label is replaced by the app's current label id when one exists.
        if ((TextUtils.isEmpty(label) || label.equals("0")) && MobileApplication.instance.currentLabel != null) {
            label = MobileApplication.instance.currentLabel.getId() + "";
        }
        if (playType == 1) {
            UserActionPoster.getInstance(this).postLiveAction(
                    protocolType == 0 ? "http" : "hls",
                    channelId,
                    label,
                    channelDetail.getChnl_name(),
                    channelDetail.getChnl_num() + "", act + "", para, from + ""
            );
            return;
        }
        if (playType == 4) {
            if (currentEvent == null) {
                return;
            }
            UserActionPoster.getInstance(this).postTimeshiftAction(
                    protocolType == 0 ? "http" : "hls",
                    channelId, "" + currentEvent.getStart_time(), "" + currentEvent.getEnd_time(), label, channelDetail.getChnl_name() == null ? "" : channelDetail.getChnl_name(),
                    channelDetail.getChnl_num() + "", act + "", para, from + ""
            );
            return;
        }
        if (currentEvent == null) {
            return;
        }
        UserActionPoster.getInstance(this).postLookbackAction(
                currentEvent.getEvent_id(), rate, label, act + "", currentEvent.getStart_time() + "", currentEvent.getEnd_time() + "", para, from + "", channelId);
    }

    /**
     * Builds a new rate menu on each call. Only rates in rateList are made visible, plus "normal"
     * when the list exists, and the current rate is marked selected.
     */
    private void showRatePopup(View view) {
        mediaController.hide();
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_window, null, false);
        // Width is an eighth of AppConfig.SCREEN_HEIGHT.
        ratePopup = new PopupWindow(popView, AppConfig.SCREEN_HEIGHT / 8, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部消失
        ratePopup.setFocusable(true);
        ratePopup.setOutsideTouchable(true);
        //设置为空的背景 以实现点击外部的时候自动消失
        ratePopup.setBackgroundDrawable(new BitmapDrawable());
        TextView shd = (TextView) popView.findViewById(R.id.shd);
        shd.setSelected(false);
        shd.setOnClickListener(rateMenuClickListener);
        TextView hd = (TextView) popView.findViewById(R.id.hd);
        hd.setSelected(false);
        hd.setOnClickListener(rateMenuClickListener);
        TextView sd = (TextView) popView.findViewById(R.id.sd);
        sd.setSelected(false);
        sd.setOnClickListener(rateMenuClickListener);
        TextView ld = (TextView) popView.findViewById(R.id.ld);
        ld.setSelected(false);
        ld.setOnClickListener(rateMenuClickListener);
        TextView normal = (TextView) popView.findViewById(R.id.normal);
        normal.setSelected(false);
        normal.setOnClickListener(rateMenuClickListener);
        if (rateList != null) {
            if (rateList.contains("shd")) {
                shd.setVisibility(View.VISIBLE);
            }
            if (rateList.contains("hd")) {
                hd.setVisibility(View.VISIBLE);
            }
            if (rateList.contains("sd")) {
                sd.setVisibility(View.VISIBLE);
            }
            if (rateList.contains("ld")) {
                ld.setVisibility(View.VISIBLE);
            }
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
        } else if (rate.equals("normal")) {
            normal.setSelected(true);
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Opens above the anchor by 30 dp per listed rate plus one: three rates put it 120 dp
        // above.
        ratePopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - (int) AppConfig.dpToPx(30f * ((rateList == null ? 0 : rateList.size()) + 1)));
        // The popup closes itself after three seconds.
        view.postDelayed(new Runnable() {//延时任务，三秒后关闭
            @Override
            public void run() {
                ratePopup.dismiss();
            }
        }, 3000);
    }

    /**
     * 播放广告
     */
    private void playAdVideo(VideoDetail info, String advid, STATE state) {
        // A missing or empty first URL skips to the next ad, so one bad ad does not stop the
        // break.
        if (info.getDemand_url() == null
                || TextUtils.isEmpty(info.getDemand_url().get(0))) {
            Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
            playNextAd();
            return;
        }
        // Uses the ad's first listed rate; "normal" leaves the rate parameter out.
        String rate = "normal";
        if (info.getRate_list() != null && info.getRate_list().size() > 0) {
            rate = info.getRate_list().get(0);
        }
        Uri.Builder builder = Uri.parse(info.getDemand_url().get(0)).buildUpon();
        builder.appendQueryParameter("playtype", "demand");
        builder.appendQueryParameter("protocol", "http");
        builder.appendQueryParameter("accesstoken", AppConfig.ACCESS_TOKEN);
        builder.appendQueryParameter("programid", advid);
        builder.appendQueryParameter("playtoken", info.getPlay_token());
        builder.appendQueryParameter("verifycode", AppConfig.DEVICE_ID + "");
        if (!rate.equals("normal")) {
            builder.appendQueryParameter("rate", rate);
        }
        String videoUrl = builder.build().toString();
        System.out.println("adPlayUrl:  " + videoUrl);
        hideLoadingFragment();
        // Resets the detail URL index and installs the skip handler for this ad before the stream
        // starts.
        setupAdSkip();
        if (adVideoView.getVisibility() != View.VISIBLE) {
            adVideoView.setVisibility(View.VISIBLE);
        }
        adVideoView.setVideoURI(Uri.parse(videoUrl), 3);
        // playState is set only now, after the URL has been handed to the surface.
        if (playState != state) {
            playState = state;
        }
        updateStatistics();
    }

    /**
     * 根据广告id获取广告详情
     */
    private void loadAdDetail(final STATE state, final String adid) {
        // Fetches one ad's details, fills in the break length and plays it. A non-zero ret moves
        // to the next ad; a null reply shows the retry reminder.
        String url = AppConfig.API_URL + "media/video/get_info?accesstoken=" + AppConfig.ACCESS_TOKEN +
                "&videoid=" + adid + "&verifycode=" + AppConfig.DEVICE_ID;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String results) {
                if (results != null) {
                    Gson gson = new Gson();
                    VideoDetail info = gson.fromJson(results, VideoDetail.class);
                    if (info == null || info.getRet() != 0) {
                        Toast.makeText(VideoView_TV.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                        playNextAd();
                        return;
                    }
                    // 累计同一插播位置剩余广告的时长
                    if (state == STATE.ad_before) {
                        // Example: ads at indices 0, 1 and 2 all have insert_time "0"; this ad
                        // lasts 15 seconds and the others list "10" and "5", giving adDurations[0]
                        // = 30. Only ads after adIndex are added.
                        adDurations[0] = info.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem adItem = adList.list.get(i);
                            if (adItem.insert_time.equals("0")) {
                                adDurations[0] += Long.parseLong(adItem.duration);
                            }
                        }
                    } else if (state == STATE.ad_middle) {
                        // A middle break matches ads by the same insert_time as the ad at adIndex.
                        adDurations[1] = info.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem adItem = adList.list.get(i);
                            if (adItem.insert_time.equals(adList.list.get(adIndex).insert_time + "")) {
                                adDurations[1] += Long.parseLong(adItem.duration);
                            }
                        }
                    } else if (state == STATE.ad_after) {
                        adDurations[2] = info.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem adItem = adList.list.get(i);
                            if (adItem.insert_time.equals("-1")) {
                                adDurations[2] += Long.parseLong(adItem.duration);
                            }
                        }
                    }
                    // The detail button shows only when the current ad has a non-empty URL at
                    // adUrlIndex.
                    if (adList != null && adList.list != null && adIndex < adList.list.size() && adList.list.get(adIndex).urls != null && adUrlIndex < adList.list.get(adIndex).urls.length && !TextUtils.isEmpty(adList.list.get(adIndex).urls[adUrlIndex])) {
                        adDetailView.setVisibility(View.VISIBLE);
                    } else {
                        adDetailView.setVisibility(View.GONE);
                    }
                    playAdVideo(info, adid, state);
                } else {
                    showRemind(REMIND_APPLICATION_ERROR);
                }
            }
        });
    }

    /**
     * @param resetRate 为true时重置码率列表
     * @param preRate   为true时不加载广告
     */
    private void loadEventDetail(final Boolean resetRate, final boolean preRate) {
        // Loads the event for lookback. An empty eventId shows the server error panel instead.
        if (TextUtils.isEmpty(eventId)) {
            Toast.makeText(VideoView_TV.this, "eventid为空，请检查网络", Toast.LENGTH_SHORT).show();
            showErrorView(0);
            return;
        }
        String url = AppConfig.API_URL + "media/event/get_info?accesstoken=" + AppConfig.ACCESS_TOKEN
                + "&eventid=" + eventId + "&verifycode=" + AppConfig.DEVICE_ID;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String results) {
                if (results != null) {
                    Gson gson = new Gson();
                    eventDetail = gson.fromJson(results, EventDetail.class);
                    // A failed event reply leaves the activity.
                    if (eventDetail == null || eventDetail.getRet() != 0) {
                        Toast.makeText(VideoView_TV.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                        return;
                    }
                    // resetRate takes the rate list from the event and starts at its first entry;
                    // otherwise the rate chosen by the user is kept.
                    if (resetRate) {
                        rateList = eventDetail.getRate_list();
                        rate = "normal";
                        if (rateList != null && rateList.size() > 0)
                            rate = rateList.get(0);
                        updateRateText();
                    }
                    if (eventDetail.getMark_info() != null) {
                        // 将 "mark_list:[...]" 转换为JSON对象
                        String jsontext = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
                        jsontext = "{" + jsontext + "}";
                        System.out.println("jsontext:" + jsontext);
                        Gson markGson = new Gson();
                        // A parse failure leaves markInfo null, and playLookback then sets no
                        // marks.
                        try {
                            markInfo = markGson.fromJson(jsontext, MarkInfo.class);
                        } catch (JsonSyntaxException e) {
                            markInfo = null;
                            Log.d(TAG, e.toString());
                        }
                    }
                    // No play token means the event cannot be played yet. A logged-out user
                    // (negative id) gets the login reminder; others get the buy reminder, which
                    // showRemind turns into login for id 0.
                    if (TextUtils.isEmpty(eventDetail.getPlay_token())) {
                        if (AppConfig.USER_ID < 0)
                            showRemind(REMIND_NEED_LOGIN);// 用户登录过期
                        else
                            showRemind(REMIND_BUY);
                        return;
                    }
                    // Unless preRate is set, an event that needs ads fetches them first, and
                    // loadAdList starts the program. Restarts pass preRate, so a rate change or a
                    // finished middle break skips the ads.
                    if (!preRate && eventDetail.getAd_needed() == 1) {
                        loadAdList(false);
                        return;
                    }
                    // Plays the first demand URL, so the event must list at least one.
                    playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());//没有广告直接播放
                    return;
                }
                Toast.makeText(VideoView_TV.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
                showErrorView(1);
            }
        });
    }

    /**
     * Plays url only when the network allows it. Type 0 shows a toast and stops; types 1 to 3 go
     * through the "nonwifiremind" preference; type 4 plays directly; any other type does nothing.
     */
    void playByNetwork(String url, int protocolType) {
        int type = NetworkUtil.getNetworkType(this);
        Log.i(TAG, "getNetWorkType:  " + type);
        switch (type) {
            case 0:
                Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
                return;
            case 1:
            case 2:
            case 3:
                SharedPreferences prefs = getSharedPreferences(AppConfig.PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // "nonwifiremind" 1, the default, asks every time; 0 asks once and then plays; any
                // other value plays without asking. Trace for 0: with isRemind false the condition
                // fails, isRemind is set to true and the reminder shows; the next call finds
                // isRemind true and plays.
                int netType = prefs.getInt("nonwifiremind", 1);
                Boolean isRemind = prefs.getBoolean("isRemind", false);
                if (netType != 1 && (netType != 0 || isRemind)) {
                    if (protocolType == 0)
                        videoView.setVideoURI(Uri.parse(url), 3);
                    else
                        videoView.setVideoURI(Uri.parse(url), 4);
                    break;
                }
                if (netType == 0)
                    editor.putBoolean("isRemind", true).commit();
                showRemind(REMIND_MOBILE_NETWORK);
                return;
            case 4:
                if (protocolType == 0)
                    videoView.setVideoURI(Uri.parse(url), 3);
                else
                    videoView.setVideoURI(Uri.parse(url), 4);
                break;
            default:
                return;
        }
        // Statistics update only when a stream was started; every early return skips this.
        updateStatistics();
    }

    /**
     * @param vipNeedPriceInfo 播放节目时为false，登录返回后为true
     */
    private void loadAdList(final boolean vipNeedPriceInfo) {
        // Fetches the program's ads. vipNeedPriceInfo is false when playing and true when
        // onActivityResult returns with result code 1.
        String url = AppConfig.API_URL + "ad/get_list?";
        // The label comes straight from the intent extra here, not from the label field.
        String label = getIntent().getStringExtra("label");
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        params.put("programid", eventId);
        params.put("project", "2");
        if (!TextUtils.isEmpty(label)) {
            params.put("label", label);
        }
        Log.i(TAG, "getAdListByProgramId-params:" + params.getParams().toString());
        ServiceHelper serviceHelper = ServiceHelper.getHelper();
        serviceHelper.setSerializerType(ServiceHelper.SerializerType.JSON);
        serviceHelper.setRootUrl(url);
        serviceHelper.callServiceAsync(this, params, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean success, AdListResp response) {
                if (!success) {
                    showRemind(REMIND_APPLICATION_ERROR);
                    return;
                }
                // is_vip 1 in the reply marks the user as VIP, which allows skipping and shows the
                // VIP badge.
                if (response != null && response.list != null && response.list.size() > 0) {
                    if (response.is_vip == 1) {
                        isVip = true;
                    } else
                        isVip = false;
                    adList = response;
                    // Sorting by insert_time keeps each break's ads next to each other, which
                    // hasNextAd relies on.
                    adList.sortAdByInsertTime();//按照时间进行排序
                    mediaController.setAdList(adList.list);
                    System.out.println("mVideoAdList.list.size:  " + adList.list.size());
                    System.out.println("currentAdIndex: " + adIndex);
                    System.out.println("adofftime: " + adOffTime);
                    // If the ad at adIndex opens the program, its break starts; otherwise lookback
                    // plays at once, with the list already handed to the controller above.
                    if (adList.list.get(adIndex).insert_time.equals("0")) {
                        String adid = adList.list.get(adIndex).adid;
                        showAdLayout();
                        loadAdDetail(STATE.ad_before, adid);
                    } else if (playType == 5) {
                        playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
                    }
                    // After a return with vipNeedPriceInfo, non-VIP users are sent to
                    // OrderVipActivity and VIP users move on through playNextAd.
                    if (vipNeedPriceInfo) {
                        if (!isVip) {
                            Intent intent = new Intent(VideoView_TV.this, OrderVipActivity.class);
                            intent.putExtra("vodid", channelId);
                            intent.putExtra("series_id", eventId);
                            intent.putExtra("type", playType);
                            intent.putExtra("name", "");
                            startActivity(intent);
                            return;
                        }
                        playNextAd();
                    }
                } else {
                    // With no ads, the return path does nothing; otherwise lookback plays
                    // directly.
                    if (vipNeedPriceInfo)
                        return;
                    // 不需要播放广告或广告信息为空
                    if (playType == 5)
                        playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
                }
            }
        });
    }

    /**
     * 判断该执行广告状态的下一个广告是否存在
     */
    private boolean hasNextAd(STATE stateIn) {
        // Tells whether the next ad in the sorted list belongs to the same break. Example: with
        // insert times "0", "0", "300", "-1" before the program, adIndex 0 gives true and adIndex
        // 1 gives false. The last index always gives false.
        if (stateIn == STATE.ad_before) {
            return adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals("0");
        }
        if (stateIn == STATE.ad_after) {
            return adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals("-1");
        }
        if (stateIn == STATE.ad_middle) {
            String insertTime = adList.list.get(adIndex).insert_time;
            return adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals(insertTime);
        }
        return false;
    }

    /**
     * Play-state report codes: "0101" for live with the channel, "0102" for timeshift with the
     * channel, and "0103" for any other mode with the current event id, which then must not be
     * null.
     */
    private void postPlayState(int state) {
        UserActionPoster poster = UserActionPoster.getInstance(this);
        if (playType == 1) {
            poster.post("0101", channelId, state + "", protocolType == 0 ? "http" : "hls");
        } else if (playType != 4) {
            poster.post("0103", currentEvent.getEvent_id(), state + "", "http");
        } else {
            poster.post("0102", channelId, state + "", protocolType == 0 ? "http" : "hls");
        }
    }

    /**
     * The only button dismisses the dialog and leaves through onBackPressed, so a limit ends
     * playback in this activity.
     */
    private void showLimitDialog(String title, String content) {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(MobileApplication.instance);
        View v = inflater.inflate(R.layout.dialog_limit_time, null);
        TextView tv = (TextView) v.findViewById(R.id.dialog_content);
        tv.setText(content);
        TextView titleView = (TextView) v.findViewById(R.id.dialog_title);
        titleView.setText(title);
        v.findViewById(R.id.dialog_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Grey text marks the button as unavailable while it is unclickable.
     */
    private void setPushEnabled(boolean enabled) {
        pushView.setClickable(enabled);
        pushView.setTextColor(Color.parseColor(enabled ? "#FFFFFF" : "#666666"));
    }

    /**
     * Shows the reminder over the video. A buy reminder while logged out (id 0 or below) becomes
     * the login reminder.
     */
    private void showRemind(int type) {
        if (type == REMIND_BUY && AppConfig.USER_ID <= 0) {
            showRemind(REMIND_NEED_LOGIN);
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.remind_fragmentholder);
        remindHolderView.setVisibility(View.VISIBLE);
        // Keeps the controls up for an hour (3,600,000 ms) while the reminder is visible.
        mediaController.show(3600000);
        RemindFragment remindFragment;
        // An existing RemindFragment is reused with the new type, and the listener is set again in
        // both cases.
        if (!(fragment instanceof RemindFragment)) {
            remindFragment = RemindFragment.newInstance(type);
        } else {
            remindFragment = (RemindFragment) fragment;
            remindFragment.setType(type);
        }
        remindFragment.setListener(remindListener);
        fragmentManager.beginTransaction().replace(R.id.remind_fragmentholder, remindFragment).commitAllowingStateLoss();
    }

    /**
     * 加载频道的直播流信息。
     */
    private void loadChannelInfo(final String chnlId) {
        // Loads the channel and drives the rest of the start: the purchase and limit check, the
        // event list, the name and the poster. The loading fragment shows only on the first call
        // after onResume.
        if (firstLoad) {
            showLoadingFragment();
        }
        firstLoad = false;
        String url = AppConfig.API_URL + "media/channel/get_info?accesstoken=" + AppConfig.ACCESS_TOKEN
                + "&chnlid=" + chnlId + "&verifycode=" + AppConfig.DEVICE_ID;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String results) {
                if (results != null) {
                    Gson gson = new Gson();
                    channelDetail = gson.fromJson(results, ChannelDetail.class);
                    // A non-zero ret shows the server error panel; a start report is still sent
                    // once if actionParam is set.
                    if (channelDetail.getRet() != 0) {
                        if (!actionCollected && actionParam != -1) {
                            UserActionPoster.getInstance(VideoView_TV.this).postLiveAction("http", "" + channelId, label, "", "", "1", "" + actionParam, "0");
                            if (playType == 1 || currentEvent != null)
                                actionCollected = true;
                            else
                                actionCollected = false;
                        }
                        showErrorView(0);
                        Log.i(TAG, results);
                        return;
                    }
                    Log.i(TAG, "bb actioncollect: " + actionCollected + "  action_param: " + actionParam);
                    // actionCollected stays false when a non-live mode has no current event yet,
                    // so loadEventList can report once the event is known.
                    if (!actionCollected && actionParam != -1) {
                        postUserAction(1, "" + actionParam, 0);
                        if (playType == 1 || currentEvent != null)
                            actionCollected = true;
                        else
                            actionCollected = false;
                    }
                    // A successful load lets each error toast show again the next time.
                    dataErrorShown = false;
                    networkErrorShown = false;
                    serverErrorShown = false;
                    lastPlayName = channelDetail.getChnl_name();
                    playToken = channelDetail.getPlay_token();
                    // A hidden channel stops here, before any stream or event list is loaded.
                    if (channelDetail.getIs_hide() != 0) {
                        showTip("频道已被隐藏，暂时无法播放！");
                        return;
                    }
                    rate = "normal";
                    rateList = channelDetail.getRate_list();
                    if (rateList != null && rateList.size() > 0) {
                        rate = rateList.get(0);
                    }
                    updateRateText();
                    if (!TextUtils.isEmpty(playToken)) {
                        // Requires at least two live URLs with the first starting with "http"; the
                        // second is kept as liveUrl and playLive uses the first.
                        if (channelDetail.getLivetv_url() == null || channelDetail.getLivetv_url().size() < 2 || !channelDetail.getLivetv_url().get(0).startsWith("http")) {
                            Toast.makeText(VideoView_TV.this, "播放地址有误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        liveUrl = channelDetail.getLivetv_url().get(1);
                        // tstvUrl is the first timeshift URL when the channel allows timeshift,
                        // otherwise null, which playTimeshift rejects as empty.
                        tstvUrl = channelDetail.getIs_tstv() == 1 ? channelDetail.getTstv_url().get(0) : null;
                        isFavorite = channelDetail.getIs_favorite() == 0 ? false : true;
                        refreshFavoriteIcon();
                        // The purchase check, and with it playback, runs from here only when the
                        // reply carries a play token.
                        checkPurchase(chnlId);
                    }
                    loadEventList();
                    channelNameView.setText(channelDetail.getChnl_name());
                    if (channelDetail.getPoster_list().getPostUrl() != null) {
                        ImageLoader3.getInstance(posterView.getContext()).load(channelDetail.getPoster_list().getPostUrl(), posterView);
                    }
                } else {
                    if (!actionCollected && actionParam != -1) {
                        UserActionPoster.getInstance(VideoView_TV.this).postLiveAction("http", "" + channelId, label, "", "", "1", "" + actionParam, "0");
                        if (playType == 1 || currentEvent != null)
                            actionCollected = true;
                        else
                            actionCollected = false;
                    }
                    showRemind(REMIND_APPLICATION_ERROR);
                }
            }
        });
    }

    /**
     * Replaces the video and list with an error panel: 1 for a data error, -1 for no network, any
     * other value for a server error. Its retry button rebuilds the UI and calls onResume again.
     */
    private void showErrorView(int typeFlag) {
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
        findViewById(R.id.video_wrap).setVisibility(View.GONE);
        channelDescList.setVisibility(View.GONE);
        ImageView backView = (ImageView) findViewById(R.id.netword_disable_image);
        TextView tv = (TextView) findViewById(R.id.error_msg);
        TextView errorText = (TextView) findViewById(R.id.netword_disable_text);
        if (typeFlag == 1) {
            backView.setBackground(getResources().getDrawable(R.drawable.image_service_exception));
            tv.setText("数据异常，请稍后重试");
            errorText.setText("数据异常");
            if (!dataErrorShown) {
                showToast("数据访问异常");
                dataErrorShown = true;
            }
        } else if (typeFlag == -1) {
            backView.setBackground(getResources().getDrawable(R.drawable.image_network_not_connection));
            tv.setText("网络未连接，请稍后重试");
            errorText.setText("网络未连接");
            if (!networkErrorShown) {
                showToast("网络未连接，检查网络设置");
                networkErrorShown = true;
            }
        } else {
            backView.setBackground(getResources().getDrawable(R.drawable.image_server_return_false));
            tv.setText("后台返回错误，请稍后重试");
            errorText.setText("后台返回错误");
            if (!serverErrorShown) {
                serverErrorShown = true;
                showToast("页面后台返回错误");
            }
        }
        findViewById(R.id.refresh_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView();
                initUI();
                onResume();
            }
        });
    }

    /**
     * 检查频道是否购买，已购买时再检查限播信息
     */
    private void checkPurchase(final String chnlId) {
        // Plays the channel only if it is purchased, after checking play limits. is_purchased 0
        // shows the buy reminder and resets the player.
        if (channelDetail.getIs_purchased() != 0) {
            System.out.println("已购买此频道，" + channelDetail.getIs_purchased());
            String buyed = AppConfig.API_URL + "media/channel/get_limit_info";
            RequestParams params = new RequestParams();
            params.put("accesstoken", AppConfig.ACCESS_TOKEN);
            params.put("chnlid", chnlId);
            JSONApiHelper.callJSONAPI(BaseApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, buyed, params, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String results) {
                    if (results != null) {
                        Gson gson = new Gson();
                        LimitInfo limitInfo = gson.fromJson(results, LimitInfo.class);
                        if (limitInfo.getRet() == 0) {
                            // itemTime is when playback is about to happen, in seconds: the
                            // "starttime" extra when it is all digits, otherwise now, plus two
                            // minutes. Example: an extra of 5000 gives 5120.
                            long currentTime = System.currentTimeMillis() / 1000;
                            long serverTime = TimeFormatter.getServerTime();
                            long itemTime;
                            if (!TextUtils.isEmpty(startTime) && TextUtils.isDigitsOnly(startTime))
                                itemTime = Long.parseLong(startTime);
                            else
                                itemTime = currentTime;
                            itemTime += 2 * 60;// itemtime为即将播放的时间
                            for (int i = 0; i < limitInfo.getLimit_list().size(); i++) {
                                List<LimitInfo.Forbit_info> forbitInfo = limitInfo.getLimit_list().get(i).getForbit_info();
                                // Only the first forbit_info of each limit is read, and it must
                                // exist. Entries apply only to device types "3" and "0".
                                String serviceType = forbitInfo.get(0).getService();
                                // Service "0" limits live: playback is refused when itemTime lies
                                // strictly inside the limit window.
                                if (serviceType.equals("0")) {
                                    String equipmentType = forbitInfo.get(0).getDevice_type();//设备类型
                                    if (equipmentType.equals("3") || equipmentType.equals("0")) {
                                        String limitStart = limitInfo.getLimit_list().get(i).getStart_time();
                                        String limitEnd = limitInfo.getLimit_list().get(i).getEnd_time();
                                        if (!TextUtils.isEmpty(limitStart) && itemTime > Long.valueOf(limitStart) && itemTime < Long.valueOf(limitEnd)) {
                                            String message = "限播时间：" + TimeFormatter.formatHourMinute(Long.parseLong(limitStart)) + "-" + TimeFormatter.formatHourMinute(Long.parseLong(limitEnd));
                                            showLimitDialog("此直播节目暂时限播", message);
                                            return;
                                        }
                                    }
                                } else if (serviceType.equals("2")) {
                                    String equipmentType = forbitInfo.get(0).getDevice_type();
                                    if (equipmentType.equals("3") || equipmentType.equals("0")) {
                                        String limitStart = limitInfo.getLimit_list().get(i).getStart_time();
                                        String limitEnd = limitInfo.getLimit_list().get(i).getEnd_time();
                                        long totalTime = Long.valueOf(limitEnd) + Long.valueOf(forbitInfo.get(0).getPlayback_delay());
                                        // Service "2" limits lookback: refused while server time
                                        // is before the limit end plus playback_delay and itemTime
                                        // lies in [start, end). Example: window 1000 to 2000,
                                        // delay 600, server time 2400 and itemTime 1500 are
                                        // refused, and limitedFlag is set.
                                        if (serverTime < totalTime && itemTime >= Long.valueOf(limitStart) && itemTime < Long.valueOf(limitEnd)) {
                                            String message = "限播时间：" + TimeFormatter.formatHourMinute(Long.parseLong(limitStart)) + "-" + TimeFormatter.formatHourMinute(Long.parseLong(limitEnd)) + ",延迟时间:" + TimeFormatter.formatHourMinute(totalTime);
                                            showLimitDialog("此回看节目暂时限播", message);
                                            limitedFlag = true;
                                            return;
                                        }
                                    }
                                } else if (serviceType.equals("1")) {
                                    String equipmentType = forbitInfo.get(0).getDevice_type();
                                    if (equipmentType.equals("3") || equipmentType.equals("0")) {
                                        // Service "1" entries are kept for timeshift; a later
                                        // match overwrites an earlier one.
                                        limitInfoItem = limitInfo.getLimit_list().get(i);
                                    }
                                }
                            }
                        }
                        // Playback starts once the reply is not null and no limit refused it, even
                        // when ret is not 0; a null reply leaves it unstarted.
                        startPlay();
                    }
                }
            });
            return;
        }
        System.out.println("未购买此频道， " + channelDetail.getIs_purchased());
        showRemind(REMIND_BUY);
        videoView.reset();
    }

    /**
     * 获取推荐信息
     */
    private void loadRecommend(String channelId) {
        // Fetches up to 20 recommendations for the channel and keeps the first list; the page
        // index restarts at 0 when an adapter is present.
        String url = AppConfig.API_URL + "recommend/get_recommend_by_id";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        params.put("id", channelId);
        params.put("num", "20");
        params.put("sdsize", "246x138");
        params.put("hdsize", "246x138");
        params.put("vodsize", "246x138");
        params.put("chnlsize", AppConfig.CHANNEL_POSTER_SIZE + "|246x138");
        params.put("appsize", "246x138");
        params.put("livesize", "246x138");
        params.put("musicsize", "246x138");
        params.put("option", "1");
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String results) {
                if (results != null) {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    RecommendData recommendData = gson.fromJson(results, RecommendData.class);
                    if (recommendData.getRecommendList() == null)
                        return;
                    recommendList = recommendData.getListByIndex(0);
                    if (recommendAdapter != null) {
                        recommendIndex = 0;
                        recommendAdapter.updateRecommend(pickRecommendList());
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, 2000);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Binds every view and listener, creates a new MediaControllerView and requests the server
     * time. It runs in onCreate and again from both retry buttons, so anything added here runs
     * again on each retry.
     */
    private void initUI() {
        System.out.println("VideoView_TV,initUI");
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        videoNameView = (TextView) findViewById(R.id.video_name);
        remindHolderView = findViewById(R.id.remind_fragmentholder);
        remindHolderView.setVisibility(View.INVISIBLE);
        channelInfoView = findViewById(R.id.channel_info);
        toastHelper = new ToastHelper(this);
        pushView = (TextView) findViewById(R.id.video_push);
        ViewStyler.applyIconFont(pushView);
        pushView.setOnClickListener(pushClickListener);
        shareView = (TextView) findViewById(R.id.video_share);
        ViewStyler.applyIconFont(shareView);
        shareView.setOnClickListener(shareClickListener);
        rateView = (TextView) findViewById(R.id.video_rate);
        rateView.setText("原画");
        rateView.setOnClickListener(rateClickListener);
        channelListView = (TextView) findViewById(R.id.video_channel_list);
        channelListView.setOnClickListener(channelListClickListener);
        favoriteView = (TextView) findViewById(R.id.video_favorite);
        ViewStyler.applyIconFont(favoriteView);
        favoriteView.setOnClickListener(favoriteClickListener);

        shootScreenView = (TextView) findViewById(R.id.video_screen_shot);
        ViewStyler.applyIconFont(shootScreenView);
        shootScreenView.setOnClickListener(screenShotClickListener);

        fullScreenView = (TextView) findViewById(R.id.video_full);
        ViewStyler.applyIconFont(fullScreenView);
        fullScreenView.setOnClickListener(fullScreenClickListener);

        channelNameView = (TextView) findViewById(R.id.channel_name);

        favoriteIconView = (TextView) findViewById(R.id.channel_favoriteicon);
        favoriteTextView = (TextView) findViewById(R.id.channel_favoritetext);
        favoriteLayout = findViewById(R.id.channel_favorite);
        favoriteLayout.setOnClickListener(favoriteClickListener);

        channelDescList = (HFreeListView) findViewById(R.id.channel_desc);

        ViewStyler.applyIconFont(favoriteIconView);
        topControlBar = findViewById(R.id.controller_top_fullscreen);
        bottomControlBar = findViewById(R.id.controller_bottom);

        portalScreenView = (TextView) findViewById(R.id.video_full_portalscreen);

        ViewStyler.applyIconFont(portalScreenView);
        portalScreenView.setOnClickListener(fullScreenClickListener);

        posterView = (ImageView) findViewById(R.id.channel_poster);

        videoView = (VideoSurface) findViewById(R.id.videoview_video);
        adVideoView = (VideoSurface) findViewById(R.id.ad_videoview_video);
        adVideoView.setDrawingCacheEnabled(false);
        adImageSwitcher = (AdImageSwitcher) findViewById(R.id.ad_pause_switcher);
        vipImageView = (ImageView) findViewById(R.id.vip_image);
        adCloseView = (ImageView) findViewById(R.id.ad_close);
        angleView = (ImageView) findViewById(R.id.angle);
        // Pause-screen ads are loaded only for lookback.
        if (playType == 5)
            loadPauseAd();
        adView = findViewById(R.id.ad_view);
        adTimeView = (TextView) findViewById(R.id.ad_time);
        adFullScreenView = (TextView) findViewById(R.id.ad_full_screen);
        ViewStyler.applyIconFont(adFullScreenView);
        adDetailView = (TextView) findViewById(R.id.ad_detail);
        adDetailView.setOnClickListener(adDetailClickListener);

        adVoiceView = (TextView) findViewById(R.id.ad_voice);
        ViewStyler.applyIconFont(adVoiceView);
        adVoiceView.setOnClickListener(adVoiceClickListener);
        adVoiceView.setTag("0");

        adBackView = (TextView) findViewById(R.id.ad_back);
        ViewStyler.applyIconFont(adBackView);

        adBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        adFullScreenView.setOnClickListener(fullScreenClickListener);
        // This skip handler covers taps before the first ad plays; setupAdSkip replaces it for
        // each ad.
        adTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adList != null) {
                    if (adList.list.size() == 0) {
                        return;
                    }
                    if (AppConfig.USER_ID <= 0) {
                        showAutoTip("登录会员才能跳过广告！");
                        return;
                    }
                    adOffTime = adVideoView.getCurrentPosition() / 1000;
                    Log.i(TAG, "adOfftime:  " + adOffTime);
                    System.out.println("adSecond ,adOfftime:" + adOffTime);
                    adVideoView.stopPlayback(0);
                    if (!isVip) {
                        showRemind(REMIND_SKIP_AD);
                        return;
                    }
                    playNextAd();
                }
            }
        });
        // refreshProgress is overridden to leave timeshift once it nears live. With timeDelay 5,
        // the test is a position at or after now minus 5,000 ms minus 120,000 ms, so within two
        // minutes of the server-adjusted live edge the activity switches to live and reports the
        // change.
        videoView.setMediaController(mediaController = new MediaControllerView(this, findViewById(R.id.video_controller), playType) {
            @Override
            protected int refreshProgress() {
                // 时移追上直播时切换为直播
                if (VideoView_TV.this.playType == 4 && VideoView_TV.this.videoView.getEndTime() != 0
                        && VideoView_TV.this.videoView.getPresentTime() >= System.currentTimeMillis() - VideoView_TV.this.timeDelay * 1000 - 2 * 60 * 1000) {
                    VideoView_TV.this.postUserAction(19, null, 7);
                    VideoView_TV.this.ignoreAd404 = false;
                    VideoView_TV.this.playType = 1;
                    VideoView_TV.this.showAutoTip("追上直播");
                    Log.i(TAG, "追上直播");
                    VideoView_TV.this.playLive();
                    VideoView_TV.this.postUserAction(1, "", 0);
                    return 0;
                }
                return super.refreshProgress();
            }
        });
        mediaController.setLockButton((Button) findViewById(R.id.videoview_movie_lock));
        mediaController.setLoadingView(findViewById(R.id.videoview_movie_buffering));
        mediaController.setGestureViews((TextView) findViewById(R.id.videoview_movie_message_img), (TextView) findViewById(R.id.videoview_movie_message_text));
        mediaController.setCallback(playerCallback);
        mediaController.setScreenMode(MediaControllerView.SCREEN_FULL);
        // The thumbnail helper gets "1" for lookback and "2" otherwise; like the controller, it
        // takes the playType current when initUI runs.
        mediaController.setControlListener(frameThumbnail = new FrameThumbnail((ImageView) findViewById(R.id.videoview_movie_iframe), (TextView) findViewById(R.id.videoview_movie_markinfo), null,
                playType == 5 ? "1" : "2"));

        // The list holds a header for the event list followed by the event adapter; the header's
        // type 0 opens the EPG.
        channelDescList.setVisibility(View.VISIBLE);
        HeaderAdapter adapter = new HeaderAdapter();
        addHeaderView("节目单", "更多 >", adapter, 0);
        adapter.addAdapter(eventAdapter = new EventListAdapter(new ArrayList<EventListObject.EventListItem>()));
        channelDescList.setAdapter(adapter);
        // Server time is requested on each UI build, so timeDelay reaches the new controller.
        loadServerTime();
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        // Retry from this panel repeats the full initUI and onResume sequence.
        findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideErrorView();
                VideoView_TV.this.initUI();
                VideoView_TV.this.onResume();
            }
        });
        ViewStyler.applyIconFont((TextView) findViewById(R.id.back));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoView_TV.this.onBackPressed();
            }
        });
    }

    /**
     * 获取暂停广告
     */
    private void loadPauseAd() {
        // Loads pause ads for ad slot 3022 with the intent label; the switcher is filled only when
        // the first item has an image URL.
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        params.put("adslotid", "3022");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("label"))) {
            params.put("label", getIntent().getStringExtra("label"));
        }
        params.put("project", "2");
        ServiceHelper serviceHelper = ServiceHelper.getHelper();
        serviceHelper.setRootUrl(AppConfig.API_URL + "ad/get_list?");
        serviceHelper.setSerializerType(ServiceHelper.SerializerType.JSON);
        serviceHelper.callServiceAsync(this, params, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean success, AdListResp object) {
                if (object != null && object.list != null && object.list.size() > 0 && !TextUtils.isEmpty(object.list.get(0).ad_url)) {
                    adImageSwitcher.setImageUrls(object.list, 2);
                    mediaController.setAdViews(adImageSwitcher, adCloseView, angleView);
                }
            }
        });
    }

    /**
     * Starts the current mode after the purchase check. Timeshift needs is_purchased 2, otherwise
     * the buy dialog shows; lookback loads the event with a rate reset and ads.
     */
    private void startPlay() {
        if (playType == 1) {
            playLive();
        } else if (playType == 4) {
            if (channelDetail.getIs_purchased() == 2) {
                playTimeshift();
            } else {
                showBuyTimeshiftDialog();
            }
        } else if (playType == 5) {
            loadEventDetail(true, false);
        }
    }

    /**
     * 获取节目单
     */
    private void loadEventList() {
        // Loads up to 100 events of the channel, from the start of today (or from a numeric
        // "starttime") to the start of tomorrow, then picks the current event. Nothing happens
        // without a channel id.
        if (channelId == null) {
            return;
        }
        String url = AppConfig.API_URL + "media/event/get_list";
        long startTime_live = TimeFormatter.getDayStart(0);
        long start = startTime_live;
        if (!TextUtils.isEmpty(startTime) && TextUtils.isDigitsOnly(startTime)) {
            start = Long.parseLong(startTime);
        }
        final long end = TimeFormatter.getDayStart(1);
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        params.put("pageidx", "1");
        params.put("pagenum", "100");
        params.put("chnlid", channelId);
        params.put("repeat", "1");
        params.put("starttime", start + "");
        params.put("endtime", end + "");
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    EventListObject eventObj = gson.fromJson(response, EventListObject.class);
                    List<EventListObject.EventListItem> events = eventObj.getEvent_list();
                    List<EventListObject.EventListItem> needRemoveEvents = new ArrayList<EventListObject.EventListItem>();
                    // For live and timeshift, status "-1" events and events starting after the
                    // window are dropped. The removal changes the list inside eventObj too, so the
                    // loop below sees the filtered list.
                    if ((playType == 1 || playType == 4) && events != null) {
                        for (EventListObject.EventListItem item : events) {
                            if (item.getStatus().equals("-1") || item.getStart_time() > end) {
                                needRemoveEvents.add(item);
                            }
                        }
                        events.removeAll(needRemoveEvents);
                    }

                    if (events != null && events.size() > 0) {
                        eventAdapter.updateEvents(events);
                        boolean needCheck = false;
                        // Lookback without an event id plays the first event. If its status is
                        // "0", the mode turns into live, and the purchase check runs after the
                        // current event is chosen.
                        if (TextUtils.isEmpty(eventId) && playType == 5) {
                            eventId = events.get(0).getEvent_id();
                            if (events.get(0).getStatus().equals("0"))
                                playType = 1;
                            needCheck = true;
                        }
                        // Live and timeshift take the first status "0" event as current and adopt
                        // its id; lookback takes the event matching eventId.
                        for (EventListObject.EventListItem item : eventObj.getEvent_list()) {
                            if (playType == 1 || playType == 4) {
                                if (item.getStatus().equals("0")) {
                                    currentEvent = item;
                                    eventId = currentEvent.getEvent_id();
                                    mediaController.setEventItem(currentEvent);
                                    PlayStatistics.eventId = eventId;
                                    break;
                                }
                            } else if (playType == 5) {
                                if (item.getEvent_id().equals(eventId)) {
                                    currentEvent = item;
                                    mediaController.setEventItem(currentEvent);
                                    break;
                                }
                            }
                        }
                        if (needCheck)
                            checkPurchase(channelId);
                    } else if (playType == 4 || playType == 5)
                        Toast.makeText(VideoView_TV.this, "获取频道节目信息失败", Toast.LENGTH_SHORT).show();
                }
                // Sends the deferred start report once a current event exists; updateStatistics
                // runs for any reply.
                if (!actionCollected && currentEvent != null && actionParam != -1) {
                    VideoView_TV.this.postUserAction(1, "" + actionParam, 0);
                    actionCollected = true;
                }
                updateStatistics();
            }
        });
    }

    /**
     * 显示广告界面
     */
    private void showAdLayout() {
        // Prepares the ad surface and hides the program. The prepared listener seeks to adOffTime
        // when one was saved, clears it and starts the countdown one second later.
        if (adVideoView != null) {
            adVideoView.stopPlayback(0);
        }
        adVideoView.setOnPreparedListener(new Player.OnPreparedListener() {
            @Override
            public void onPrepared(Player mp) {
                if (adOffTime != 0) {
                    adVideoView.seekTo(adOffTime * 1000);
                }
                adOffTime = 0;
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        });
        adVideoView.setOnErrorListener(new Player.OnErrorListener() {
            @Override
            public boolean onError(Player mp, int what, int extra) {
                Toast.makeText(VideoView_TV.this, "广告播放出错", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        // In lookback the ad bar shows the event name, plus its index text when event_idx has
        // eight or more characters.
        if (playType == 5) {
            TextView adNameView;
            if (eventDetail.getEvent_idx().length() >= 8) {
                adNameView = (TextView) findViewById(R.id.ad_name);
                adNameView.setText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
            } else {
                adNameView = (TextView) findViewById(R.id.ad_name);
                adNameView.setText(eventDetail.getEvent_name());
            }
        }
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.INVISIBLE);
        }
        if (adView.getVisibility() != View.VISIBLE) {
            adView.setVisibility(View.VISIBLE);
        }
        // The VIP badge needs both the VIP flag and a logged-in user.
        if (isVip && AppConfig.USER_ID > 0)
            vipImageView.setVisibility(View.VISIBLE);
        else
            vipImageView.setVisibility(View.GONE);
        if (adVideoView.getVisibility() != View.VISIBLE) {
            adVideoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳过广告
     */
    private void setupAdSkip() {
        // Installs the skip handler for the ad now starting. An ad flagged is_vip 1 ends the whole
        // list; otherwise logged-out users get a tip, non-VIP users the skip reminder, and VIP
        // users jump to the last ad of the break.
        adUrlIndex = 0;
        adTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting adIndex to the last index makes hasNextAd false in every state, so
                // playNextAd ends the break.
                if (adList.list.get(adIndex).is_vip == 1) {
                    hideAdLayout();
                    adOffTime = 0;
                    adIndex = adList.list.size() - 1;
                } else {
                    if (AppConfig.USER_ID <= 0) {
                        showAutoTip("登录会员才能跳过广告！");
                        return;
                    }
                    adOffTime = adVideoView.getCurrentPosition() / 1000;
                    adVideoView.stopPlayback(0);
                    Log.i(TAG, "adOfftime:  " + adOffTime);
                    System.out.println("adSecond ,adOfftime:" + adOffTime);
                    if (!isVip) {
                        showRemind(REMIND_SKIP_AD);
                        return;
                    }
                    while (hasNextAd(playState)) {
                        adIndex++;
                    }
                }
                playNextAd();
            }
        });
        // Detail URLs rotate only when the ad has more than one; the first switch happens after
        // url_times[0] ms.
        if (adList.list.get(adIndex).urls != null && adList.list.get(adIndex).urls.length > 1) {
            handler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[0]);
        }
    }

    /**
     * 广告播放完成，播放下一个广告或继续节目
     */
    private void playNextAd() {
        // Ends one ad. It either loads the next ad of the same break, or closes the break and
        // resumes according to which break it was.
        System.out.println("adplayer,onCompletion:" + playState);
        if (hasNextAd(playState)) {
            String adid = adList.list.get(adIndex + 1).adid;
            adIndex++;
            loadAdDetail(playState, adid);
            return;
        }
        hideAdLayout();
        // After the opening break, lookback starts the program.
        if (playState == STATE.ad_before) {
            adFinishedFlag = true;
            if (playType == 5) {
                playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
            }
        }
        // After the closing break, resumeAfterAds decides what follows and adIndex returns to 0.
        if (playState == STATE.ad_after) {
            resumeAfterAds();
            adIndex = 0;
        }
        // After a middle break the controller resumes the program, and lookback reloads the event
        // without ads so seekOffTime is restored.
        if (playState == STATE.ad_middle) {
            mediaController.togglePlayPause();
            if (playType == 5) {
                loadEventDetail(false, true);
            }
        }
    }

    /**
     * 关闭广告界面
     */
    private void hideAdLayout() {
        // Restores the volume if ads were muted, swaps the surfaces back, stops the ad player and
        // cancels the pending countdown tick and URL rotation.
        adTimeView.setText("");
        if ("1".equals(adVoiceView.getTag())) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            adVoiceView.setText(getResources().getString(R.string.icon_videoview_voice));
            adVoiceView.setTag("0");
        }
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
        }
        if (videoView.getVisibility() != View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
        }
        adVideoView.stopPlayback(0);
        if (adVideoView.getVisibility() != View.GONE) {
            adVideoView.setVisibility(View.GONE);
        }
        handler.removeMessages(0);
        handler.removeMessages(2);
    }

    /**
     * 获取服务器时间，计算时差
     */
    private void loadServerTime() {
        // Sets timeDelay from the server clock. Example: a device time of 1,000,100 s and a server
        // utc of 1,000,000 give 100. A failed reply leaves the previous value.
        String url = AppConfig.API_URL + "system/get_current_utc?accesstoken=" + AppConfig.ACCESS_TOKEN;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("ret") == 0) {
                            long utc = jsonObject.getInt("utc");
                            timeDelay = System.currentTimeMillis() / 1000 - utc;
                            System.out.println("enw timeDelay: " + timeDelay);
                            mediaController.setTimeDelay(timeDelay);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 购买时移
     */
    private void showBuyTimeshiftDialog() {
        // executePendingTransactions shows the dialog at once, before its texts and buttons are
        // set.
        MessageDialog dialog = MessageDialog.create(100);
        dialog.show(getSupportFragmentManager(), "buy ts");
        getSupportFragmentManager().executePendingTransactions();
        dialog.setTexts("本频道暂未购买时移套餐，是否立即购买？", "暂不处理", "", "立即购买");
        dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
    }

    /**
     * Copies the mode into PlayStatistics as 1 live, 2 timeshift, 3 lookback; lookback sets its
     * event id and start time only when a current event exists.
     */
    private void updateStatistics() {
        if (playType == 1) {
            PlayStatistics.playType = 1;
        } else if (playType == 4) {
            PlayStatistics.playType = 2;
        } else {
            PlayStatistics.playType = 3;
            PlayStatistics.channelId = channelId;
            if (currentEvent != null) {
                PlayStatistics.eventId = eventId;
                PlayStatistics.startTime = currentEvent.getStart_time() + "";
            }
            return;
        }
        PlayStatistics.channelId = channelId;
        PlayStatistics.eventId = eventId;
    }

    /**
     * Maps the rate key to its label; an unknown key leaves the text unchanged.
     */
    private void updateRateText() {
        if (rate.equals("shd")) {
            rateView.setText("超清");
        }
        if (rate.equals("hd")) {
            rateView.setText("高清");
        }
        if (rate.equals("sd")) {
            rateView.setText("标清");
        }
        if (rate.equals("ld")) {
            rateView.setText("流畅");
        }
        if (rate.equals("normal")) {
            rateView.setText("原画");
        }
    }

    /**
     * 节目播放结束后切回直播或下一个节目
     */
    private void resumeAfterAds() {
        // Runs when the program and its closing ads end. Live does nothing; timeshift reloads the
        // channel as live; lookback loads the events from the end of the finished one with eventId
        // cleared, so loadEventList picks the first of them.
        if (playType == 1) {
            return;
        }
        if (playType == 4) {
            playType = 1;
            postUserAction(19, null, 7);
            actionCollected = false;
            loadChannelInfo(channelId);
            return;
        }
        if (playType == 5) {
            postUserAction(19, null, 7);
            startTime = eventDetail.getEnd_time() + "";
            eventId = "";
            actionCollected = false;
            loadEventList();
        }
    }

    /**
     * Shows a new loading fragment over the video on each call, replacing whatever the holder
     * showed.
     */
    private void showLoadingFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentById(R.id.remind_fragmentholder);
        remindHolderView.setVisibility(View.VISIBLE);
        mediaController.hide();
        boolean alreadyLoading = frag instanceof PlayLoadingFragment;
        PlayLoadingFragment fragment = new PlayLoadingFragment();
        fm.beginTransaction().replace(R.id.remind_fragmentholder, fragment).commitAllowingStateLoss();
    }

    /**
     * Acts only while the loading fragment is current and the holder is visible.
     */
    private void hideLoadingFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentById(R.id.remind_fragmentholder);
        if (frag instanceof PlayLoadingFragment && remindHolderView.getVisibility() == View.VISIBLE) {
            fm.beginTransaction().remove(frag);
            remindHolderView.setVisibility(View.INVISIBLE);
            mediaController.hide();
        }
    }

    /**
     * 处理网络断开
     */
    private void onNetworkLost() {
        // Timeshift keeps its position in seekTime and detaches the completion listener; other
        // modes reset the player, and live also shows the retry reminder.
        networkAvailable = false;
        if (playType == 4) {
            seekTime = (videoView.getPresentTime() - videoView.getStartTime()) / 1000 + "";
            videoView.setOnCompletionListener(null);
            return;
        }
        videoView.reset();
        if (playType == 1) {
            showRemind(REMIND_APPLICATION_ERROR);
        }
    }

    /**
     * 刷新预约列表并设置提醒
     */
    private void refreshOrderList() {
        // Reads the first booking and sets an alarm for the first one that starts more than
        // ORDER_ADVANCE_TIME after server time.
        String url = AppConfig.API_URL + "media/event/get_order_list?accesstoken=" + AppConfig.ACCESS_TOKEN
                + "&pageidx=1&pagenum=1";
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache,
                url, null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            GsonBuilder builder = new GsonBuilder();
                            Gson gson = builder.create();
                            OrderListObject orderListObject = gson.fromJson(response, OrderListObject.class);
                            if (orderListObject.getOrderInfoList() != null) {
                                Iterator<OrderListObject.OrderInfo> iterator = orderListObject.getOrderInfoList().iterator();
                                while (iterator.hasNext()) {
                                    OrderListObject.OrderInfo orderInfoItem = iterator.next();
                                    if ((orderInfoItem.getStart_time() - TimeFormatter.getServerTime()) > AppConfig.ORDER_ADVANCE_TIME) {
                                        MobileApplication.instance.setAlarm(orderInfoItem);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Reverses showErrorView, which also allows orientation changes again.
     */
    private void hideErrorView() {
        errorShown = false;
        findViewById(R.id.video_wrap).setVisibility(View.VISIBLE);
        channelDescList.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        findViewById(R.id.error_layout_buttom).setVisibility(View.GONE);
    }

    /**
     * 凑足3个推荐项
     */
    List<RecommendData.RecommendInfo> pickRecommendList() {
        // Returns the next three recommendations, wrapping to the start. Example: five items with
        // recommendIndex 4 give items 4, 0 and 1 and leave the index at 2. Lists of three or fewer
        // give an empty page.
        if (recommendList != null && recommendList.size() > RECOMMEND_PAGE_SIZE) {
            List<RecommendData.RecommendInfo> output = new ArrayList<RecommendData.RecommendInfo>();
            while (true) {
                if (recommendIndex >= recommendList.size() && recommendList.size() > RECOMMEND_PAGE_SIZE) {
                    recommendIndex = 0;
                }
                if (output.size() == RECOMMEND_PAGE_SIZE) {
                    return output;
                }
                if (output.size() == recommendList.size()) {
                    return output;
                }
                output.add(recommendList.get(recommendIndex));
                recommendIndex++;
            }
        }
        return new ArrayList<RecommendData.RecommendInfo>();
    }

    /**
     * Enters full screen with the given orientation unless the error panel is up. The video fills
     * the window, the bottom bar takes its full-screen height, and the top bar, rate and push
     * buttons appear.
     */
    void setScreenOrientation(int orientation) {
        // 正在显示错误面板时不切换
        if (errorShown) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(orientation);
        this.orientation = orientation;
        mediaController.setScreenMode(MediaControllerView.SCREEN_FULL);
        channelInfoView.setVisibility(View.GONE);
        View videoWrap = findViewById(R.id.video_wrap);
        ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoWrap.setLayoutParams(params);
        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(videoParams);
        adFullScreenView.setText(getResources().getString(R.string.icon_videoview_to_portalscreen));
        params = bottomControlBar.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.videoview_control_bottom_fullscreen);
        bottomControlBar.setLayoutParams(params);
        // During the program the controls are shown again, for 36 seconds while a reminder is
        // visible; during ads they hide and the ad back button appears.
        if (playState == STATE.movie) {
            mediaController.hide();
            mediaController.show();
            if (remindHolderView.getVisibility() == View.VISIBLE)
                mediaController.show(36000);
        } else {
            mediaController.hide();
            adBackView.setVisibility(View.VISIBLE);
        }
        portalScreenView.setVisibility(View.GONE);
        fullScreenView.setVisibility(View.VISIBLE);
        topControlBar.setVisibility(View.VISIBLE);
        rateView.setVisibility(View.VISIBLE);
        pushView.setVisibility(View.VISIBLE);
    }

    /**
     * Tip dialog of type 105 under the tag "tipDialog".
     */
    public void showTip(String message) {
        MessageDialog.create(105, message).show(getSupportFragmentManager(), "tipDialog");
    }

    /**
     * 回看视频解析
     *
     * @param demandUrl
     * @param playToken
     */
    void playLookback(String demandUrl, String playToken) {
        // Builds the lookback URL from demandUrl with the event's start and end times, then plays
        // it, or shows the login reminder when logged out. Marks are set only when the event has a
        // non-empty mark list; the thumbnail and title always update.
        playUrl = demandUrl;
        long startTime = eventDetail.getStart_time();
        long endTime = eventDetail.getEnd_time();
        Uri.Builder builder = Uri.parse(playUrl).buildUpon();
        builder.appendQueryParameter("playtype", "lookback");
        builder.appendQueryParameter("protocol", protocolType == 0 ? "http" : "hls");
        builder.appendQueryParameter("starttime", TimeFormatter.formatQueryTime(startTime));
        builder.appendQueryParameter("endtime", TimeFormatter.formatQueryTime(endTime));
        builder.appendQueryParameter("accesstoken", AppConfig.ACCESS_TOKEN);
        builder.appendQueryParameter("programid", eventId);
        builder.appendQueryParameter("playtoken", playToken);
        if (!rate.equals("normal") && !rate.equals("org")) {
            builder.appendQueryParameter("rate", rate);
        }
        builder.appendQueryParameter("verifycode", AppConfig.DEVICE_ID + "");
        playUrl = builder.build().toString();
        System.out.println("BACKTV,playurl: " + playUrl);
        if (AppConfig.USER_ID <= 0) {//未登录，需要登录播放
            showRemind(REMIND_NEED_LOGIN);
        } else
            playByNetwork(playUrl, protocolType);
        if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
            mediaController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(), eventDetail.getStart_time());
            mediaController.setMarkOffset(eventDetail.getStart_time());
            frameThumbnail.setMarkInfo(markInfo);
        }
        frameThumbnail.updateFromEvent(eventDetail);
        videoNameView.setText(eventDetail.getEvent_name());
    }

    /**
     * 上报用户购买信息
     *
     * @param programId
     * @param targetId
     * @param targetType 包月或点播
     */
    public void buyProduct(String programId, String targetId, int targetType) {
        // Posts a JSON purchase for the program. On ret 0 the time limit is lifted and lookback
        // plays the first returned URL with the new token; 9021 and 9022 end silently, and other
        // codes show a failure toast.
        System.out.println("in post-----------");
        String postUrl = AppConfig.API_URL + "feemanager/ordermanager/buy";
        JSONObject jsonObject = new JSONObject();
        HttpPoster httpPoster = new HttpPoster();
        StringEntity postEntity = null;
        try {
            jsonObject.put("accesstoken", AppConfig.ACCESS_TOKEN);
            jsonObject.put("targetid", targetId);
            jsonObject.put("programid", programId);
            jsonObject.put("targettype", targetType);
            jsonObject.put("deviceid", AppConfig.DEVICE_ID);
            postEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            System.out.println("para: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        httpPoster.post(this, postUrl, postEntity, "text/html", new ApiCallback() {
            @Override
            public void onSuccess(String t) {
                try {
                    Log.d(TAG, t);
                    JSONObject tokenObj = new JSONObject(t);
                    int ret = tokenObj.getInt("ret");
                    if (ret == 9021 || ret == 9022) {
                        System.out.println("退出登录：  " + TAG + "   post");
                        return;
                    }
                    if (ret == 0) {
                        String playToken = tokenObj.getString("play_token");
                        mediaController.setTimeLimit(false, 0);
                        if (playType == 5) {
                            playLookback((String) tokenObj.getJSONArray("url").get(0), playToken);
                        }
                    } else {
                        Toast.makeText(VideoView_TV.this, "购买失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }
        });
    }

    /**
     * Draws both heart icons from isFavorite; call it after each change.
     */
    void refreshFavoriteIcon() {
        // 收藏按钮与显示
        if (isFavorite) {
            favoriteIconView.setText(R.string.icon_love);
            favoriteIconView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
            favoriteTextView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
            favoriteView.setText(R.string.icon_love);
            favoriteView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
        } else {
            favoriteIconView.setText(R.string.icon_love2);
            favoriteIconView.setTextColor(getResources().getColor(R.color.color_6));
            favoriteTextView.setTextColor(getResources().getColor(R.color.gray_textcolor));
            favoriteView.setText(R.string.icon_love2);
            favoriteView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Auto tip dialog of type 106.
     */
    public void showAutoTip(String message) {
        MessageDialog.create(106, message).show(getSupportFragmentManager(), "autotipDialog");
    }

    /**
     * Returns to portrait unless the user is seeking or the controls are locked. The video area is
     * 16:9 of the shorter screen side: 1080 px gives 607.
     */
    void exitFullscreen() {
        if (mediaController.isSeeking())
            return;
        if (mediaController.isLocked())
            return;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mediaController.setScreenMode(MediaControllerView.SCREEN_PORTAL);
        channelInfoView.setVisibility(View.VISIBLE);
        // 视频区域高度按 16:9 计算
        View videoWrap = findViewById(R.id.video_wrap);
        ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
        params.height = (int) (Math.min(ScreenSize.get(this).getHeight(), ScreenSize.get(this).getWidth()) * 0.5625);
        videoWrap.setLayoutParams(params);
        adFullScreenView.setText(getResources().getString(R.string.icon_videoview_to_fullscreen));
        // 改变底部控制条高度
        params = bottomControlBar.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.videoview_control_bottom);
        bottomControlBar.setLayoutParams(params);
        if (playState == STATE.movie) {
            mediaController.hide();
            mediaController.show();
        } else {
            mediaController.hide();
            adBackView.setVisibility(View.GONE);
        }
        // Dismisses every visible dialog fragment, such as the channel switcher.
        if (getSupportFragmentManager().getFragments() != null) {
            int count = getSupportFragmentManager().getFragments().size();
            System.out.println("DialogFragmentsize:" + count);
            for (int i = 0; i < count; i++) {
                Fragment frag = (Fragment) getSupportFragmentManager().getFragments().get(i);
                if (frag != null && frag instanceof DialogFragment) {
                    DialogFragment dia = (DialogFragment) frag;
                    if (dia != null && dia.isVisible()) {
                        dia.dismiss();
                        System.out.println("count:" + i + "   tag:" + dia.getTag());
                    }
                }
            }
        }
        portalScreenView.setVisibility(View.VISIBLE);
        fullScreenView.setVisibility(View.GONE);
        topControlBar.setVisibility(View.GONE);
        rateView.setVisibility(View.GONE);
        pushView.setVisibility(View.GONE);
        // Stale events reload only here, when leaving full screen after a channel switch.
        if (eventAdapter != null && needRefreshEvents) {
            loadEventList();
        }
        needRefreshEvents = false;
        if (adImageSwitcher.getVisibility() == View.VISIBLE) {
            adImageSwitcher.setVisibility(View.GONE);
            adCloseView.setVisibility(View.GONE);
            angleView.setVisibility(View.GONE);
        }
    }

    /**
     * 播放直播
     */
    void playLive() {
        // Builds the live URL from the channel's first live URL and the play token, then plays it
        // or asks for login. channelDetail must be loaded.
        playUrl = channelDetail.getLivetv_url().get(0);
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        Uri.Builder builder = Uri.parse(playUrl).buildUpon();
        builder.appendQueryParameter("playtype", "live");
        builder.appendQueryParameter("protocol", protocolType == 0 ? "http" : "hls");
        builder.appendQueryParameter("accesstoken", AppConfig.ACCESS_TOKEN);
        builder.appendQueryParameter("programid", channelId);
        builder.appendQueryParameter("playtoken", playToken);
        if (!rate.equals("normal") && !rate.equals("org")) {
            builder.appendQueryParameter("rate", rate);
        }
        builder.appendQueryParameter("verifycode", AppConfig.DEVICE_ID + "");
        playUrl = builder.build().toString();
        mediaController.setMode(1);
        frameThumbnail.updateFromChannel(channelDetail);
        Log.i(TAG, "playUrl:" + playUrl);
        // Resetting before the login check stops the old stream even when the user must log in
        // first.
        if (videoView != null) {
            videoView.reset();
        }
        videoNameView.setText(channelDetail.getChnl_name());
        if (AppConfig.USER_ID <= 0) {//未登录，需要登录播放
            showRemind(REMIND_NEED_LOGIN);
            return;
        }
        playByNetwork(playUrl, protocolType);
    }

    /**
     * 播放时移
     */
    void playTimeshift() {
        // Builds and plays a timeshift URL on top of playUrl, which goTSPlay sets to tstvUrl.
        if (TextUtils.isEmpty(playUrl)) {
            showTip("频道暂不支持时移播放！");
            return;
        }
        Uri.Builder builder = Uri.parse(playUrl).buildUpon();
        String et;
        // From the intent, a startTime of "0" is passed as is with endTime raw; other values are
        // formatted from seconds, so both extras must be numeric.
        if (!isTimeshift) {
            if (startTime.equals("0")) {
                builder.appendQueryParameter("starttime", startTime);
                et = endTime;
            } else {
                builder.appendQueryParameter("starttime", TimeFormatter.formatQueryTime(Long.parseLong(startTime)));
                et = TimeFormatter.formatQueryTime(Long.parseLong(endTime));
            }
        } else {
            String st;
            // After goTSPlay the window is the current event. With a stored limit ending after the
            // event start, the start moves by seekTime: start 1000, seekTime "300" and a limit end
            // of 1500 give a start of 1300.
            if (limitInfoItem != null) {
                long limitStarttime = Long.valueOf(limitInfoItem.getEnd_time());
                if (currentEvent.getStart_time() < limitStarttime) {
                    long endTimeL = Long.valueOf(limitInfoItem.getEnd_time());
                    st = TimeFormatter.formatQueryTime(currentEvent.getStart_time() + Long.valueOf(seekTime));
                } else {
                    st = TimeFormatter.formatQueryTime(currentEvent.getStart_time());
                }
            } else {
                st = TimeFormatter.formatQueryTime(currentEvent.getStart_time());
            }
            builder.appendQueryParameter("starttime", st);
            et = TimeFormatter.formatQueryTime(currentEvent.getEnd_time());
        }
        builder.appendQueryParameter("endtime", et);
        builder.appendQueryParameter("playtype", "timeshift");
        builder.appendQueryParameter("accesstoken", AppConfig.ACCESS_TOKEN);
        builder.appendQueryParameter("playtoken", playToken);
        builder.appendQueryParameter("protocol", protocolType == 0 ? "http" : "hls");
        builder.appendQueryParameter("programid", channelId);
        // Here only "normal" leaves out the rate parameter.
        if (!rate.equals("normal")) {
            builder.appendQueryParameter("rate", rate);
        }
        builder.appendQueryParameter("verifycode", AppConfig.DEVICE_ID + "");
        playUrl = builder.build().toString();
        Log.i(TAG, "TSTV,playurl: " + playUrl);
        mediaController.setMode(4);
        frameThumbnail.updateFromChannel(channelDetail);
        if (videoView != null) {
            videoView.reset();
        }
        videoNameView.setText(channelDetail.getChnl_name());
        if (AppConfig.USER_ID <= 0) {//未登录，需要登录播放
            showRemind(REMIND_NEED_LOGIN);
            return;
        }
        playByNetwork(playUrl, protocolType);
    }

    /**
     * Login tip dialog of type 104.
     */
    public void showLoginTip() {
        MessageDialog.create(104).show(getSupportFragmentManager(), "videoview");
    }

    /**
     * Request codes 10103 and 10104 with RESULT_OK go to the Tencent share handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ和QQ空间分享回调
        if ((requestCode == 10103 || requestCode == 10104) && resultCode == Activity.RESULT_OK) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareUiListener());
        }
        // Result code 1 with a logged-in user reloads the ads with vipNeedPriceInfo true. When
        // logged out after the opening break, it reloads the middle ad adId and returns before
        // calling super.
        if (resultCode == 1) {
            if (AppConfig.USER_ID > 0) {
                loadAdList(true);
            } else if (adFinishedFlag) {
                loadAdDetail(STATE.ad_middle, adId);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In full screen, back first returns to portrait, or does nothing while the controls are
     * locked.
     */
    @Override
    public void onBackPressed() {
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (mediaController.isLocked())
                return;
            exitFullscreen();
        } else {
            // 没有从主界面来，需要手动跳转
            if (!getIntent().getBooleanExtra("home", true)) {
                // With the "home" extra false, MainActivity is started in a cleared task before
                // this activity finishes.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.remove(this);
    }

    /**
     * Saves where playback stands before stopping it. An ad keeps its position in adOffTime unless
     * one is already saved, timeshift keeps seconds from the stream start, and lookback keeps
     * seekOffTime unless one is already pending. The end of play is reported after super.onPause.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        unregisterReceiver(networkReceiver);
        sensorManager.unregisterListener(orientationListener);
        if ("1".equals(adVoiceView.getTag())) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        if (playState != STATE.movie && adList != null && adList.list != null && adList.list.size() > adIndex) {
            int insertTime = Integer.parseInt(adList.list.get(adIndex).insert_time);
            if (adVideoView != null && adOffTime == 0) {
                adOffTime = adVideoView.getCurrentPosition() / 1000;
            }
        } else {
            long seek = videoView.getCurrentPosition() / 1000;
        }
        if (playType == 4) {
            seekTime = (videoView.getPresentTime() - videoView.getStartTime()) / 1000 + "";
        }
        if (playType == 5) {
            long seek = videoView.getCurrentPosition() / 1000;
            if (seekOffTime == 0)
                seekOffTime = seek;
        }
        videoView.stopPlayback(0);
        PlayStatistics.report();
        super.onPause();
        // 上报播放结束
        postUserAction(19, null, 7);
    }

    /**
     * Runs on each return: reattaches the player listeners, rereads the protocol, mutes ads again
     * if they were muted, and registers the receiver and sensor. The layout is reapplied, and a
     * start report is sent when actionParam is set.
     */
    @Override
    protected void onResume() {
        firstLoad = true;
        Log.i(TAG, "onResume ,, action_param: " + actionParam);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnCompletionListener(completionListener);
        protocolType = prefs.getInt("playstyles", 0);
        sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
        if ("1".equals(adVoiceView.getTag())) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            exitFullscreen();
        } else {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        networkAvailable = true;
        PlayStatistics.active = true;
        if (actionParam != -1) {
            postUserAction(1, "" + actionParam, 0);
        }
        if (channelDetail == null)
            actionCollected = false;
        // Without a channel, or outside live without an event, the next load may send the start
        // report again.
        if (playType != 1 && currentEvent == null)
            actionCollected = false;
        super.onResume();
    }

    /**
     * Each resume reloads the channel. With ads loaded, the ad at adIndex restarts by its break:
     * opening ads clear adFinishedFlag, middle ads reload adId when set, and closing ads reload
     * their own id.
     */
    @Override
    protected void onResumeFragments() {
        if (adList != null && adList.list.size() > 0) {
            AdListResp.AdItem insertTime = adList.list.get(adIndex);
            if (insertTime.insert_time.equals("0")) {
                String adid = adList.list.get(adIndex).adid;
                adFinishedFlag = false;
                loadAdDetail(STATE.ad_before, adid);
            } else if (!insertTime.insert_time.equals("-1")) {
                adTimeView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(adId))
                    loadAdDetail(STATE.ad_middle, adId);
            } else {
                String adid = adList.list.get(adIndex).adid;
                loadAdDetail(STATE.ad_after, adid);
            }
            loadChannelInfo(channelId);
            super.onResumeFragments();
            return;
        }
        loadChannelInfo(channelId);
        super.onResumeFragments();
    }

    /**
     * Maps drags to gestures. A move within the touch slop changes nothing; past it, a mostly
     * horizontal move seeks, and a vertical one adjusts brightness left of minLength / 2 or volume
     * right of it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // minLength takes SCREEN_WIDTH in portrait and SCREEN_HEIGHT otherwise, so the brightness
        // and volume halves follow the current orientation.
        int minLength = AppConfig.SCREEN_WIDTH;
        int maxLength = AppConfig.SCREEN_HEIGHT;
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            minLength = AppConfig.SCREEN_HEIGHT;
            maxLength = AppConfig.SCREEN_WIDTH;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = e.getX();
                touchDownY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (gestureMode != GESTURE_NONE) {
                    mediaController.hideGesture(gestureMode);
                }
                gestureMode = GESTURE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - touchDownX;
                float dy = e.getY() - touchDownY;
                if (!(Math.abs(dx) > touchSlop) && !(Math.abs(dy) > touchSlop)) {
                    break;
                }
                if (gestureMode == GESTURE_NONE) {
                    if (Math.abs(dx) >= Math.abs(dy)) {
                        if (playType == 1)
                            gestureMode = GESTURE_LIVE_SEEK;
                        if (playType == 4 || playType == 5)
                            gestureMode = GESTURE_SEEK;
                    } else if (touchDownX < (minLength / 2)) {
                        gestureMode = GESTURE_BRIGHTNESS;
                    } else {
                        gestureMode = GESTURE_VOLUME;
                    }
                    // 直播只允许向后拖动
                    if ((playType == 1 && (!(dx > 0) || gestureMode != GESTURE_LIVE_SEEK)) || playType == 4 || playType == 5) {
                        // Live seeks only backward: a first horizontal move to the right in live
                        // shows no gesture, but the mode stays set for the rest of the touch.
                        mediaController.showGesture(gestureMode);
                        return true;
                    }
                    break;
                }
                // Offsets are measured from the touch-down point, so dx / 5 is a total: 100 px to
                // the right asks seekByPercent for 20.
                if (gestureMode == GESTURE_SEEK) {
                    mediaController.seekByPercent(dx / 5.0F);
                    return true;
                }
                // Upward drags brighten by -dy over the screen width: 108 px up on a width of 1080
                // gives 0.1. Volume uses 1.5 times the same ratio.
                if (gestureMode == GESTURE_BRIGHTNESS) {
                    mediaController.adjustBrightness(-dy / AppConfig.SCREEN_WIDTH);
                    return true;
                }
                if (gestureMode == GESTURE_VOLUME) {
                    mediaController.adjustVolume((float) (-1.5 * dy / AppConfig.SCREEN_WIDTH));
                    return true;
                }
                // Live seeks only with a leftward offset.
                if (gestureMode != GESTURE_LIVE_SEEK || !(dx < 0.0F)) {
                    break;
                }
                mediaController.seekByPercent(dx / 5.0F);
                return true;
            default:
                return true;
        }
        return true;
    }

    /**
     * Shows up to seven events, inflating each row fresh on every call. The status ("0", "1" or
     * "-1") picks the icon, the colours and what a tap does.
     */
    private class EventListAdapter extends BaseAdapter {

        private List<EventListObject.EventListItem> events;

        public EventListAdapter(List<EventListObject.EventListItem> items) {
            events = items;
        }

        public void updateEvents(List<EventListObject.EventListItem> list) {
            events = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (events == null || events.size() <= 0) {
                return 0;
            }
            if (events.size() > 7) {
                return 7;
            }
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            if (events == null || events.size() <= 0) {
                return null;
            }
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (events == null || events.size() <= 0) {
                return null;
            }
            int textColor;
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.event_item2, parent, false);
            TextView timeView = (TextView) convertView.findViewById(R.id.event_time);
            TextView nameView = (TextView) convertView.findViewById(R.id.event_name);
            TextView labelView = (TextView) convertView.findViewById(R.id.event_label);
            ViewStyler.applyIconFont(labelView);
            final EventListObject.EventListItem item = events.get(position);
            timeView.setText(TimeFormatter.formatHourMinute(item.getStart_time()));
            nameView.setText(item.getEvent_name());
            // Status "0" events are highlighted only during live or timeshift.
            if (item.getStatus().equals("0")) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(R.string.icon_no_history1);
                if (playType == 1 || playType == 4) {
                    labelView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
                    timeView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
                    nameView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
                } else {
                    labelView.setTextColor(getResources().getColor(R.color.color_9));
                    timeView.setTextColor(getResources().getColor(R.color.black));
                    nameView.setTextColor(getResources().getColor(R.color.black));
                }
            } else if (item.getStatus().equals("1")) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(R.string.icon_unorder);
                // A negative is_order means not booked and greys the icon.
                textColor = item.getIs_order() < 0 ? getResources().getColor(R.color.color_9) : getResources().getColor(AppConfig.THEME_COLOR);
                labelView.setTextColor(textColor);
                timeView.setTextColor(getResources().getColor(R.color.black));
                nameView.setTextColor(getResources().getColor(R.color.black));
            } else if (item.getStatus().equals("-1")) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(R.string.icon_lookback);
                // Status "-1" events are highlighted when they are the event in eventId.
                if (!TextUtils.isEmpty(eventId) && eventId.equals(item.getEvent_id())) {
                    timeView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
                    nameView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
                    textColor = getResources().getColor(AppConfig.THEME_COLOR);
                } else {
                    timeView.setTextColor(getResources().getColor(R.color.black));
                    nameView.setTextColor(getResources().getColor(R.color.black));
                    textColor = getResources().getColor(R.color.color_9);
                }
                labelView.setTextColor(textColor);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status "1" taps book or cancel. A negative user id gets a login tip; a
                    // booked event (is_order 0 or more) is cancelled and set back to -1.
                    if (item.getStatus().equals("1")) {
                        if (AppConfig.USER_ID < 0) {
                            showTip("登录之后才能预定，请先登录！");
                            return;
                        }
                        // 已预约则取消预约
                        if (item.getIs_order() >= 0) {
                            String url = AppConfig.API_URL + "media/event/cancel_order?accesstoken=" + AppConfig.ACCESS_TOKEN
                                    + "&chnlid=" + channelId + "&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();
                            JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache,
                                    url, null, new JSONApiHelper.StringResponseListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            if (response != null) {
                                                try {
                                                    if (new JSONObject(response).getInt("ret") == 0) {
                                                        item.setIs_order(-1);
                                                        EventListAdapter.this.notifyDataSetChanged();
                                                        refreshOrderList();
                                                        return;
                                                    }
                                                    showTip("操作失败");
                                                } catch (JSONException e) {
                                                    showTip("操作失败");
                                                }
                                            } else {
                                                showTip(getResources().getString(R.string.error_no_internet));
                                            }
                                        }
                                    });
                            return;
                        }
                        // Booking needs more than ORDER_ADVANCE_TIME before the start by server
                        // time; otherwise a tip says the event starts soon.
                        if (item.getStart_time() - TimeFormatter.getServerTime() > AppConfig.ORDER_ADVANCE_TIME) {
                            // hour_t is the start rounded down to a multiple of 60 (3725 gives
                            // 3720); existing bookings are listed from it and compared at the same
                            // rounding.
                            final long hour_t = (item.getStart_time() / 60L) * 60L;
                            String url = AppConfig.API_URL + "media/event/get_order_list?accesstoken=" + AppConfig.ACCESS_TOKEN
                                    + "&pageidx=1&pagenum=10&starttime=" + hour_t;
                            JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache,
                                    url, null, new JSONApiHelper.StringResponseListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            if (response == null) {
                                                showTip(getResources().getString(R.string.error_no_internet));
                                                return;
                                            }
                                            GsonBuilder builder = new GsonBuilder();
                                            Gson gson = builder.create();
                                            OrderListObject orderListObject = gson.fromJson(response, OrderListObject.class);
                                            // 同一时间已有预约，询问是否替换
                                            if (orderListObject.getOrderInfoList() != null && orderListObject.getOrderInfoList().size() > 0
                                                    && (orderListObject.getOrderInfoList().get(0).getStart_time() / 60L) * 60L == hour_t) {
                                                // The same event already booked ends silently.
                                                // Another event at that slot asks for replacement,
                                                // and button index 102 cancels the old booking and
                                                // then books this one.
                                                final OrderListObject.OrderInfo oldOrder = orderListObject.getOrderInfoList().get(0);
                                                if (oldOrder.getEvent_id().equals(item.getEvent_id())) {
                                                    System.out.println("mm");
                                                    return;
                                                }
                                                MessageDialog dialog = MessageDialog.create(100);
                                                dialog.show(getSupportFragmentManager(), "replace");
                                                getSupportFragmentManager().executePendingTransactions();
                                                dialog.setTexts("是否用 " + item.getEvent_name() + "(" + channelDetail.getChnl_name() + ") 替换掉   " + oldOrder.getEvent_name() + "(" + oldOrder.getChnl_name() + ") ?", "替换", "", "取消");
                                                dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                                                dialog.setClickListener(new OnIndexChangedListener() {
                                                    @Override
                                                    public void onIndexChanged(int index) {
                                                        if (index == 102) {
                                                            String url = AppConfig.API_URL + "media/event/cancel_order?accesstoken=" + AppConfig.ACCESS_TOKEN
                                                                    + "&chnlid=" + oldOrder.getChnl_id() + "&eventid=" + oldOrder.getEvent_id() + "&ordertime=" + oldOrder.getStart_time();
                                                            JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache,
                                                                    url, null, new JSONApiHelper.StringResponseListener() {
                                                                        @Override
                                                                        public void onResponse(String response) {
                                                                            if (response != null) {
                                                                                try {
                                                                                    if (new JSONObject(response).getInt("ret") == 0) {
                                                                                        String url = AppConfig.API_URL + "media/event/set_order?accesstoken=" + AppConfig.ACCESS_TOKEN
                                                                                                + "&chnlid=" + channelId + "&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();
                                                                                        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache,
                                                                                                url, null, new JSONApiHelper.StringResponseListener() {
                                                                                                    @Override
                                                                                                    public void onResponse(String response) {
                                                                                                        if (response != null) {
                                                                                                            try {
                                                                                                                if (new JSONObject(response).getInt("ret") == 0) {
                                                                                                                    showTip("替换成功！");
                                                                                                                    item.setIs_order(1);
                                                                                                                    EventListAdapter.this.notifyDataSetChanged();
                                                                                                                    refreshOrderList();
                                                                                                                    return;
                                                                                                                }
                                                                                                                showTip("替换失败！");
                                                                                                            } catch (JSONException e) {
                                                                                                                showTip("替换失败！");
                                                                                                            }
                                                                                                        } else {
                                                                                                            showTip(getResources().getString(R.string.error_no_internet));
                                                                                                        }
                                                                                                    }
                                                                                                });
                                                                                        return;
                                                                                    }
                                                                                    showTip("替换失败！");
                                                                                } catch (JSONException e) {
                                                                                    showTip("替换失败！");
                                                                                }
                                                                            } else {
                                                                                showTip(getResources().getString(R.string.error_no_internet));
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                });
                                                return;
                                            }
                                            // No clash: the event is booked directly and the alarm
                                            // refreshed.
                                            String url = AppConfig.API_URL + "media/event/set_order?accesstoken=" + AppConfig.ACCESS_TOKEN
                                                    + "&chnlid=" + channelId + "&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();
                                            JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache,
                                                    url, null, new JSONApiHelper.StringResponseListener() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            if (response != null) {
                                                                try {
                                                                    if (new JSONObject(response).getInt("ret") == 0) {
                                                                        item.setIs_order(1);
                                                                        EventListAdapter.this.notifyDataSetChanged();
                                                                        refreshOrderList();
                                                                        return;
                                                                    }
                                                                    showTip("操作失败！");
                                                                } catch (JSONException e) {
                                                                    showTip("操作失败！");
                                                                }
                                                            } else {
                                                                showTip(getResources().getString(R.string.error_no_internet));
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                            return;
                        }
                        showTip("节目即将播放，不能预定");
                        return;
                    }
                    // Status "0" switches to live unless already in live or timeshift.
                    if (item.getStatus().equals("0")) {
                        if (playType != 1) {
                            if (playType == 4) {
                                return;
                            }
                            postUserAction(19, null, 7);
                            playType = 1;
                            playLive();
                            postUserAction(1, "4", 0);
                        }
                        return;
                    }
                    // Status "-1" plays that event as lookback, reloads its details and the list,
                    // and reports source "4".
                    if (item.getStatus().equals("-1")) {
                        postUserAction(19, null, 7);
                        playType = 5;
                        eventId = item.getEvent_id();
                        currentEvent = item;
                        mediaController.setEventItem(currentEvent);
                        startTime = item.getStart_time() + "";
                        loadEventDetail(true, false);
                        loadEventList();
                        postUserAction(1, "4", 0);
                        EventListAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Pages recommendations; a tap switches to the tapped channel as live through parentActivity,
     * which must be set before a row is tapped.
     */
    private class RecommendAdapter extends BaseAdapter {

        VideoView_TV parentActivity;
        private List<RecommendData.RecommendInfo> recommendList;
        private int pageOffset;

        /**
         * Percent of the first program elapsed by server time: start 1000, end 2800 and now 1900
         * give 50. No schedule gives 0.
         */
        private int getProgressPercent(RecommendData.RecommendInfo info) {
            if (info.getPfInfoList() == null) {
                return 0;
            }
            if (info.getPfInfoList().size() == 0)
                return 0;
            long total = Long.parseLong(info.getPfInfoList().get(0).getEnd_time()) - Long.parseLong(info.getPfInfoList().get(0).getStart_time());
            long now = TimeFormatter.getServerTime() - Long.parseLong(info.getPfInfoList().get(0).getStart_time());
            return (int) ((now * 100) / total);
        }

        /**
         * Each update moves pageOffset on by one page and wraps it to 0 once it passes the number
         * of channel colours.
         */
        public void updateRecommend(List<RecommendData.RecommendInfo> list) {
            recommendList = list;
            pageOffset += RECOMMEND_PAGE_SIZE;
            if (pageOffset > ChannelListFragment.CHANNEL_COLORS.length)
                pageOffset = 0;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (recommendList == null || recommendList.size() <= 0) {
                return 0;
            }
            return recommendList.size();
        }

        @Override
        public Object getItem(int position) {
            if (recommendList == null || recommendList.size() <= 0) {
                return null;
            }
            return recommendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (recommendList == null || recommendList.size() <= 0) {
                return null;
            }
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.popular_item, parent, false);
            ImageView logo = (ImageView) convertView.findViewById(R.id.img);
            TextView programName = (TextView) convertView.findViewById(R.id.program_name);
            TextView channelName = (TextView) convertView.findViewById(R.id.channel_name);
            TextView channelMore = (TextView) convertView.findViewById(R.id.channel_more);
            ViewStyler.applyIconFont((TextView) convertView.findViewById(R.id.playicon));
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            final RecommendData.RecommendInfo item = recommendList.get(position);
            ImageLoader3.getInstance(logo.getContext()).load(item.getPoster_list().getRealtimePostUrl(), logo);
            programName.setText(item.getName());
            progressBar.setProgress(getProgressPercent(item));
            // Current program name, or a placeholder; the next program's start and name go on the
            // second line.
            channelName.setText(item.getPfInfoList() != null && item.getPfInfoList().size() > 0 ? item.getPfInfoList().get(0).getName() : "无节目信息");
            String str;
            if (item.getPfInfoList() != null && item.getPfInfoList().size() > 1) {
                RecommendData.PfInfo next = item.getPfInfoList().get(1);
                str = TimeFormatter.formatHourMinute(Long.parseLong(next.getStart_time())) + "   " + next.getName();
            } else {
                str = "00:00   无节目信息";
            }
            channelMore.setText(str);
            // Switches to the tapped channel as live with action source 9, reloads the
            // recommendations and scrolls the list to the top.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentActivity.postUserAction(19, null, 7);
                    parentActivity.playType = 1;
                    parentActivity.channelId = item.getId();
                    parentActivity.actionCollected = false;
                    parentActivity.actionParam = 9L;
                    parentActivity.loadChannelInfo(parentActivity.channelId);
                    parentActivity.loadRecommend(parentActivity.channelId);
                    parentActivity.channelDescList.setSelection(0);
                    parentActivity.lastPlayName = item.getName();
                }
            });
            return convertView;
        }
    }
}
