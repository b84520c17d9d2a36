/*
 * Shows one news item whose id arrives in the launching intent, first fetching its detail and then
 * building a scrolling list of title, image, body text, recommendations and like/dislike counts. A
 * numeric link URL in the detail marks the item as a video: the activity then builds a player
 * controller, fetches the video info, and supports quality switching, favoriting, pushing the play
 * position to a set-top box and playing only purchased content. The orientation field, changed by
 * the fullscreen button, the back key, the accelerometer callback and playback completion, decides
 * whether the portrait layout or the fullscreen player is shown. Control runs onCreate, then
 * initViews, then loadDetail; for a video, loadVideoDetail(false, true) runs before setupList
 * fills the list. The fields productDetail, videoDetail, currentRate, rateList and resumePosition
 * are shared across these asynchronous callbacks.
 */
package com.melsadex.join.homed.mobile.pingyao.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.HeaderAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.gson.community.ProductDetail;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.control.StbController;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.MoreListener;
import com.melsadex.join.homed.mobile.pingyao.widget.FrameThumbnail;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.ImagePopupWindow;
import com.melsadex.join.homed.mobile.pingyao.widget.MediaControllerView;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.PlayerControl;
import com.melsadex.join.homed.mobile.pingyao.widget.sensor.OrientationCallback;
import com.melsadex.join.homed.mobile.pingyao.widget.sensor.OrientationSensorListener;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view fields are bound in initViews. The player controller and thumbnail panel are built
 * only when loadDetail finds a video item, so they stay null for picture items.
 */
public class TxtDetailActivity extends BaseActivity {

    /**
     * Hidden by showRetry and by fullscreen mode. Shown again after a successful detail load or on
     * return to portrait.
     */
    HFreeListView listView;
    /**
     * Shown only by showRetry after a failed or rejected detail request. A tap reruns loadDetail.
     */
    TextView refreshButton;

    //    标题栏右侧文本
    TextView titleRightText;

    TextView newsTitleText;
    TextView newsTimeText;
    /**
     * Made visible only for video items. Picture items and the retry state hide it.
     */
    View videoViewContainer;
//    视频暂停按钮
    TextView bigPauseButton;
//    图片
    ImageView newsImage;
//    全屏按钮
    TextView fullscreenButton;

    View controlBottom;

//    全屏时候topView
    View controllerTopFullscreen;

//    赞图标
    TextView upIcon;
    TextView upText;
//    踩图标
    TextView downIcon;
    TextView downText;

    /**
     * A new instance is created on each successful video detail load. showPortrait,
     * showFullscreen, the touch handler and the completion listener all dereference it.
     */
    PlayerControl mediaController;
    VideoSurface videoSurface;
    /**
     * Built with the iframe image and mark-info text views. It is refreshed from each video info
     * response and also acts as the controller's seek callback.
     */
    FrameThumbnail videoInfoPanel;
    /**
     * Replaced by each get_info response and null before the first one arrives. The play/pause,
     * favorite and auto-play paths read its ret, purchase flag, URLs and series id.
     */
    VideoDetail videoDetail;

    /**
     * Each showRatePopup call creates a new popup, so this field refers only to the most recent
     * one.
     */
    PopupWindow ratePopup;

    public final String logTag = TxtDetailActivity.class.getSimpleName();

    /**
     * Set to true only inside playDemand. Once it is true, the big button toggles the running
     * stream through the controller instead of starting a new one.
     */
    private boolean isDemandPlaying = false;
    /**
     * Set by the completion listener. The next play tap clears it and reloads video info with
     * autoPlay on.
     */
    private boolean isVideoCompleted = false;

    /**
     * These four views are hidden in fullscreen. showPortrait restores them only for video items.
     */
    private View titleLayout1;
    private View newsTitleView2;
    private View sectionView1;
    private View sectionView2;

    //    新闻是否添加到收藏
    boolean isFavorite = false;

    private TextView favoriteButton;
    private TextView shareButton;

    /**
     * Shown by showFullscreen and hidden by showPortrait, so it is only reachable in fullscreen.
     */
    private TextView pushButton;

    private TextView rateButton;
    /**
     * Its tag is set to "0" in initViews, and showFullscreen shows it only when the tag is "1", so
     * with the shown code it stays hidden.
     */
    private TextView nextButton;
    /**
     * Set from each detail response. Its link URL, when made only of digits, is both the
     * video-type marker and the video id sent to the media and push requests.
     */
    private ProductDetail productDetail;
    /**
     * Read once from the intent extra "id". Every content-service request (detail, praise submit,
     * praise count) uses it.
     */
    private String newsId;

    /**
     * Chosen in loadDetail from the link URL; see the example there.
     */
    private enum NEWS_TYPE {
        picture,
        video,
    }

    /**
     * Touch gestures and the sensor callbacks check this value, so picture items never rotate or
     * seek.
     */
    private NEWS_TYPE newsType = NEWS_TYPE.picture;
    /**
     * "normal" means no rate parameter is added to the play URL. Any other value is one of the
     * tags shd, hd, sd or ld.
     */
    String currentRate = "normal";
    /**
     * Comes from the latest video info response. Null or empty disables the rate button and gives
     * the popup no visible options.
     */
    List<String> rateList = null;
    /**
     * Held in whole seconds. onPrepared multiplies it back to milliseconds for the seek, and
     * playback completion resets it to zero.
     */
    long resumePosition = 0L;

    /**
     * Obtained in onCreate. onResume registers the accelerometer listener and onPause unregisters
     * it.
     */
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Forwards detected device orientations to orientationCallback.
     */
    private OrientationSensorListener orientationListener;

    //屏幕方向
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    //    清晰度
    View.OnClickListener rateClickListener = new View.OnClickListener() {
        // Each option view's tag holds its rate tag, so the tapped view tells which quality was
        // picked.
        @Override
        public void onClick(View v) {
            if (ratePopup != null && ratePopup.isShowing()) {
                ratePopup.dismiss();
            }
            // Picking the rate already in use only closes the popup and keeps playback
            // undisturbed.
            if (currentRate.equals(v.getTag().toString())) {
                return;
            }

            //            取得当前播放位置
            resumePosition = videoSurface.getCurrentPosition() / 1000;
            // The position was saved in seconds, e.g. 83500 ms becomes 83. The reload below plays
            // the new rate from that point, and it keeps currentRate because resetRate is false.
            currentRate = v.getTag().toString();
            updateRateText();
            loadVideoDetail(true, false);
        }
    };

    //    暂停
    View.OnClickListener playPauseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Nothing can play before the item detail has loaded.
            if (productDetail == null) {
                return;
            }
            // With no video info yet, or after playback ended, a fresh info request is made with
            // autoPlay on and the rate reset to the first listed one.
            if (videoDetail == null || isVideoCompleted) {
                isVideoCompleted = false;
                loadVideoDetail(true, true);
                bigPauseButton.setText(getResources().getString(R.string.icon_news_video_play));
                return;
            }
            // A stream has already been started, so the tap pauses or resumes it instead of
            // reloading.
            if (videoSurface != null && isDemandPlaying) {
                mediaController.togglePlayPause();
            } else {
                // Info that came back with a nonzero ret cannot be played.
                if (videoDetail.getRet() != 0) {
                    return;
                }
//                付费内容
                if (videoDetail.getIs_purchased() > 0) {
                    bigPauseButton.setText(getResources().getString(R.string.icon_news_video_play));
                    // The first demand URL is used.
                    playDemand(videoDetail.getDemand_url().get(0), videoDetail.getPlay_token());
                } else {
                    showAutoTip("节目需要付费,暂时无法观看");
                    bigPauseButton.setText(getResources().getString(R.string.icon_news_video_pause));
                }
            }
        }
    };


    //    横屏
    View.OnClickListener fullscreenListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The button toggles: any non-portrait value, including reverse landscape, returns to
            // portrait.
            System.out.println("orientation:  "+orientation);
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                showPortrait();
                return;
            }
            // The button always enters plain landscape. Reverse landscape is reached only through
            // the sensor callback.
            showFullscreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    };


    //    加入收藏
    View.OnClickListener favoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleFavorite();
        }
    };

    //    推送
    View.OnClickListener pushListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a numeric link URL can be sent as a video id, the same test that marks the item
            // as a video.
            if (productDetail == null || TextUtils.isEmpty(productDetail.getLinkUrl())) {
                return;
            }
            if (!TextUtils.isDigitsOnly(productDetail.getLinkUrl())) {
                return;
            }
            try {
                JSONObject jObject = new JSONObject();
                // The payload is one object in an array: the numeric video id and the current play
                // offset in seconds.
                jObject.put("videoid", Long.parseLong(productDetail.getLinkUrl()));
                jObject.put("offtime", videoSurface.getCurrentPosition() / 1000);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jObject);
                // The command code 10102 and the argument 2 are passed through as given.
                StbController.getInstance(TxtDetailActivity.this).sendCommand(10102L, 2, jsonArray);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //    选择清晰度
    View.OnClickListener rateSwitchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showRatePopup(v);
        }
    };


    //    连播按钮(目前点击无效)
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing on purpose, so a tap on the next button has no effect.
            return;
        }
    };


    /**
     * Only the back (screen change) callback does anything; it leaves fullscreen the same way
     * the back key does.
     */
    MoreListener videoCallback = new MoreListener() {

        @Override
        public void onPause() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onScreenChanged() {
            showPortrait();
        }

        @Override
        public void onSeek(boolean isFastSeek) {
        }

        @Override
        public void onNextClick(boolean isNextProgram) {
        }

        @Override
        public void onSeriesItemClick(String name, String id, String seriesId) {
        }

        @Override
        public void onRecomendClick() {
        }

        @Override
        public void onShareClick() {
        }

        @Override
        public void onFavoriteClick() {
        }

        @Override
        public void onTryWatchEnd() {
        }

        @Override
        public void onDetailClick() {
        }

        @Override
        public void onChannelSwitch(boolean isNext) {
        }

        @Override
        public void onStartLoading() {
        }

        @Override
        public void onStopLoading() {
        }

        @Override
        public void onPlayAd(String url) {
        }

        @Override
        public void onCloseSeekHelpFragment() {
        }

        @Override
        public void goTSPlay(long playposition) {
        }

        @Override
        public void onOfflineClick() {
        }
    };

    /**
     * Builds the quality menu from scratch on every tap, shows it just above the anchor button and
     * closes it on its own after three seconds.
     */
    private void showRatePopup(View anchorView) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null, false);
        // The width is a tenth of the configured screen height. The height wraps its content.
        ratePopup = new PopupWindow(contentView, AppConfig.screenHeight / 10, ViewGroup.LayoutParams.WRAP_CONTENT);

        ratePopup.setFocusable(true);
        ratePopup.setOutsideTouchable(true);
        // Outside-touchable is set together with a background drawable, which PopupWindow needs on
        // older Android releases before a touch outside can dismiss it.
        ratePopup.setBackgroundDrawable(new BitmapDrawable());

        TextView shd = (TextView) contentView.findViewById(R.id.shd);
        shd.setOnClickListener(rateClickListener);
        TextView hd = (TextView) contentView.findViewById(R.id.hd);
        hd.setOnClickListener(rateClickListener);
        TextView sd = (TextView) contentView.findViewById(R.id.sd);
        sd.setOnClickListener(rateClickListener);
        TextView ld = (TextView) contentView.findViewById(R.id.ld);
        ld.setOnClickListener(rateClickListener);
        // Only the rates listed by the server are made visible. Unlisted options keep the
        // visibility the layout gives them.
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
        }
        // The option matching currentRate is marked selected. With "normal" none is marked.
        if (currentRate.equals("shd")) {
            shd.setSelected(true);
        } else if (currentRate.equals("hd")) {
            hd.setSelected(true);
        } else if (currentRate.equals("sd")) {
            sd.setSelected(true);
        } else if (currentRate.equals("ld")) {
            ld.setSelected(true);
        }
        int location[] = new int[2];
        anchorView.getLocationOnScreen(location);
        // The popup is raised 30 dp per listed rate above the anchor's top edge. For example,
        // three rates put its top 90 dp (converted to pixels) above the button.
        ratePopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] - (int) AppConfig.dpToPx(30 * (rateList == null ? 0 : rateList.size())));
        // Fires three seconds later even if the user has already picked or dismissed. dismiss is
        // called on whichever popup the field then holds.
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ratePopup.dismiss();
            }
        }, 3000);
    }

    /**
     * Builds the authenticated play URL, stops any current stream, and hands the new URI to the
     * surface with the prepared, error and completion listeners attached.
     */
    private void playDemand(String url, String playToken) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        isDemandPlaying = true;
        // Besides the access and verify values, the URL carries the play type, the program id (the
        // numeric link URL) and the per-video play token from the info response.
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("playtype", "demand")
                .appendQueryParameter("accesstoken", AppConfig.accessToken)
                .appendQueryParameter("programid", productDetail.getLinkUrl())
                .appendQueryParameter("playtoken", playToken)
                .appendQueryParameter("verifycode", AppConfig.verifyCode + "");
        // The rate parameter is added only for a concrete quality tag.
        if (!currentRate.equals("normal")) {
            builder.appendQueryParameter("rate", currentRate);
        }
        // The built URL is kept in playUrl. The log line below prints the bare input URL instead.
        playUrl = builder.build().toString();
        System.out.println("playurl:  "+url);
        if (videoSurface != null) {
            // The previous stream is stopped before the new URI is set, so a quality switch
            // replaces playback rather than overlapping it.
            videoSurface.stop(0);
        }
        // The surface starts GONE in initViews and first becomes visible here.
        if (videoSurface.getVisibility() != View.VISIBLE) {
            videoSurface.setVisibility(View.VISIBLE);
        }
        // The listeners are attached again on every call, right before the URI is set.
        videoSurface.setOnPreparedListener(preparedListener);
        videoSurface.setOnErrorListener(errorListener);
        videoSurface.setOnCompletionListener(completionListener);
        videoSurface.setVideoURI(Uri.parse(playUrl), 3);
    }

    /**
     * Fetches video info for the item's numeric link URL. It stores the info and rate list and
     * updates the rate and favorite buttons. When autoPlay is set and the video is purchased, it
     * then starts playback.
     */
    private void loadVideoDetail(final boolean autoPlay, final boolean resetRate) {
        // This is the same test loadDetail uses to mark an item as a video, so picture items never
        // reach the media API.
        if (productDetail == null || TextUtils.isEmpty(productDetail.getLinkUrl()) || !TextUtils.isDigitsOnly(productDetail.getLinkUrl())) {
            Log.i(logTag, "mdetail or link_url is error");
            return;
        }
        String url = AppConfig.apiBaseUrl + "media/video/get_info?accesstoken=" + AppConfig.accessToken + "&videoid=" + productDetail.getLinkUrl() + "&verifycode=" + AppConfig.verifyCode;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new Gson();
                    // The field is overwritten before the ret check, so a failed response still
                    // replaces earlier info.
                    TxtDetailActivity.this.videoDetail = gson.fromJson(response, VideoDetail.class);

                    if (videoDetail == null || videoDetail.getRet() != 0) {
                        System.err.println("----getVideoDetail fail,,,null");
                        return;
                    }

                    // Replaced on every successful response, including quality switches.
                    TxtDetailActivity.this.rateList = videoDetail.getRate_list();
                    // With resetRate true the first listed rate wins. For example, ["hd","sd"]
                    // gives "hd", and an empty or missing list falls back to "normal".
                    if (resetRate) {
                        TxtDetailActivity.this.currentRate = "normal";
                        if (TxtDetailActivity.this.rateList != null && TxtDetailActivity.this.rateList.size() > 0) {
                            TxtDetailActivity.this.currentRate = rateList.get(0);
                        }
                    }

                    updateRateText();
                    // Any nonzero is_favourite counts as favorited, and the star icon and color
                    // follow that state.
                    TxtDetailActivity.this.isFavorite = videoDetail.getIs_favourite() != 0;
                    videoInfoPanel.updateFromVideo(videoDetail);
                    if (TxtDetailActivity.this.isFavorite) {
                        favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                        favoriteButton.setTextColor(getResources().getColor(AppConfig.themeColor));
                    } else {
                        favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                        favoriteButton.setTextColor(Color.parseColor("#FFFFFF"));
                    }

                    // The first load after the detail arrives passes false, so only the buttons
                    // and panel are filled and playback waits for a tap.
                    if (!autoPlay) {
                        return;
                    }

                    // A positive purchase flag plays the first demand URL. Otherwise a
                    // paid-content tip is shown and the big button shows the pause icon.
                    if (videoDetail.getIs_purchased() > 0) {
                        playDemand(videoDetail.getDemand_url().get(0), videoDetail.getPlay_token());
                    } else {
                        showAutoTip("节目需要付费,暂时无法观看");
                        bigPauseButton.setText(getResources().getString(R.string.icon_news_video_pause));
                    }
                }
            }
        });
    }


    /**
     * Binds the four like/dislike views of the given praise row to one shared click handler, then
     * asks the server for the current counts.
     */
    private void bindPraiseButtons(View view) {
//        点赞
        View.OnClickListener praiseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the count text of each side send the same vote type.
                switch (v.getId()) {
                    case R.id.up_icon:
                    case R.id.up_text:
                        submitPraise(newsId, "agree");
                        break;
                    case R.id.down_icon:
                    case R.id.down_text:
                        submitPraise(newsId, "oppose");
                        break;
                    default:
                        break;
                }
            }
        };
        upIcon = (TextView) view.findViewById(R.id.up_icon);
        upText = (TextView) view.findViewById(R.id.up_text);
        downIcon = (TextView) view.findViewById(R.id.down_icon);
        downText = (TextView) view.findViewById(R.id.down_text);
        ViewStyler.applyIconFont(upIcon);
        ViewStyler.applyIconFont(downIcon);
        upIcon.setOnClickListener(praiseClickListener);
        upText.setOnClickListener(praiseClickListener);
        downIcon.setOnClickListener(praiseClickListener);
        downText.setOnClickListener(praiseClickListener);

//        更新点赞踩数量
        refreshPraiseCount();
    }




    /**
     * Posts one vote for the given item and user. The icon is highlighted when the server accepts
     * it or reports that this vote already exists.
     */
    private void submitPraise(String id, final String type) {

        // The type is the literal "agree" or "oppose" chosen by the click handler.
        String url = MobileApplication.pytwUrl + "CmsReleaseService/addClickAmount?id=" + id + "&user=" + AppConfig.userId + "&type=" + type;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        // A response without an errorCode key changes nothing on screen.
                        if (jObject.has("errorCode")) {
                            int errorCode = jObject.getInt("errorCode");
                            if (errorCode == 0) {
                                if (type.equals("agree")) {
                                    upIcon.setText(getResources().getString(R.string.icon_detail_up_selected));
                                    upIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
                                } else {
                                    downIcon.setText(getResources().getString(R.string.icon_detail_down_selected));
                                    downIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
                                }

                                refreshPraiseCount();

                            } else if (errorCode == 10000) {
                                // Code 10000 means a like already exists: a tip is shown and the
                                // like icon is highlighted with no count refresh.
                                showTip("已经点赞");
                                upIcon.setText(getResources().getString(R.string.icon_detail_up_selected));
                                upIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
                            } else if (errorCode == 10001) {
                                // Code 10001 means a dislike already exists and gets the same
                                // handling for the dislike icon.
                                downIcon.setText(getResources().getString(R.string.icon_detail_down_selected));
                                downIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
                                showTip("已经点踩");
                            } else {
                                // Any other code only shows a failure toast.
                                Toast.makeText(TxtDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Binds and styles the fixed views, attaches the button listeners and starts the first detail
     * request. It must run after newsId is set in onCreate.
     */
    private void initViews() {
        TextView backButton = (TextView) findViewById(R.id.title_back);
        ViewStyler.applyIconFont(backButton);
        ((TextView) findViewById(R.id.title_text)).setVisibility(View.INVISIBLE);
        titleRightText = (TextView) findViewById(R.id.title_right);
        titleRightText.setVisibility(View.INVISIBLE);
        // The follow count text is filled in here but the view stays invisible.
        titleRightText.setText("0跟帖");
        titleRightText.setTextSize(12.5f);
        videoViewContainer = findViewById(R.id.VideoView);
        listView = (HFreeListView) findViewById(R.id.listView);
        refreshButton = (TextView) findViewById(R.id.reflash);
        newsTitleText = (TextView) findViewById(R.id.news_title);
        newsTimeText = (TextView) findViewById(R.id.news_time);
        videoSurface = (VideoSurface) findViewById(R.id.videoview_video);
        // Kept hidden until playDemand starts a stream.
        videoSurface.setVisibility(View.GONE);
        bigPauseButton = (TextView) findViewById(R.id.big_pause);
        ViewStyler.applyIconFont(bigPauseButton);
        newsImage = (ImageView) findViewById(R.id.news_img);
        fullscreenButton = (TextView) findViewById(R.id.video_full_portalscreen);
        ViewStyler.applyIconFont(fullscreenButton);
        fullscreenButton.setOnClickListener(fullscreenListener);
        titleLayout1 = findViewById(R.id.newtitle1);
        newsTitleView2 = findViewById(R.id.newstitleview);
        sectionView1 = findViewById(R.id.view1);
        sectionView2 = findViewById(R.id.view2);
        controllerTopFullscreen = findViewById(R.id.controller_top_fullscreen);

        controlBottom = findViewById(R.id.control_bottom);

//        收藏
        favoriteButton = (TextView) findViewById(R.id.video_favorite);
        ViewStyler.applyIconFont(favoriteButton);
        favoriteButton.setOnClickListener(favoriteListener);

        //            分享
        shareButton = (TextView) findViewById(R.id.video_share);
        ViewStyler.applyIconFont(shareButton);

//            推送
        pushButton = (TextView) findViewById(R.id.video_push);
        ViewStyler.applyIconFont(pushButton);
        pushButton.setOnClickListener(pushListener);

//        rate切换
        rateButton = (TextView) findViewById(R.id.video_rate);
        rateButton.setOnClickListener(rateSwitchListener);
//            连播
        nextButton = (TextView) findViewById(R.id.video_next);
        ViewStyler.applyIconFont(nextButton);

        // This tag keeps the next button hidden in fullscreen; see showFullscreen.
        nextButton.setTag("0");
        nextButton.setOnClickListener(emptyClickListener);


        // The request is asynchronous, so the listeners set below are in place long before its
        // callback runs.
        loadDetail();

//            返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
//            刷新按钮
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
    }

    /**
     * Adds a tappable poster header with a count line. It does nothing when the item has no poster
     * URL.
     */
    private void addImageHeader(HeaderAdapter adapter) {
        if (TextUtils.isEmpty(productDetail.getProductPoster())) {
            return;
        }
        View headerView = LayoutInflater.from(this).inflate(R.layout.news_image, listView, false);

        ImageView imageView = (ImageView) headerView.findViewById(R.id.news_img);
        if (!TextUtils.isEmpty(productDetail.getProductPoster())) {
            ImageLoader3.getInstance(this).displayImage(productDetail.getProductPoster(), imageView);
        }

        TextView iconView = (TextView) headerView.findViewById(R.id.news_icon);
        ViewStyler.applyIconFont(iconView);
        TextView countView = (TextView) headerView.findViewById(R.id.news_count);

        // Only the poster is ever shown, so the count text is fixed at one image.
        countView.setText("共1张图");

        // Single-item list handed to the full-screen image viewer, which opens at index 0.
        final List<String> images = new ArrayList<>();
        images.add(productDetail.getProductPoster());

//        图片
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePopupWindow imagePopupWindow = new ImagePopupWindow(TxtDetailActivity.this, images, 0, 0);
                // The viewer is anchored to the activity's root detail view at the bottom center.
                imagePopupWindow.showAtLocation((View) findViewById(R.id.newsdetailview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        adapter.addView(headerView);
    }


    /**
     * Requests the item detail by newsId and user. On success it picks the news type, builds the
     * video controller for video items and fills the list; a null or rejected response shows the
     * retry state.
     */
    private void loadDetail() {
        if (TextUtils.isEmpty(newsId)) {
            System.out.println("id===null");
            return;
        }
        String url = MobileApplication.pytwUrl + "CmsReleaseService/queryItemDetail?id=" + newsId + "&user=" + AppConfig.userId;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // A null response means the request failed, so only the retry button is shown.
                if (response == null) {
                    showRetry();
                    return;
                }

                Gson gson = new GsonBuilder().create();
                TxtDetailActivity.this.productDetail = gson.fromJson(response, ProductDetail.class);
                // The service reports success as the string "0". Any other code is treated like a
                // failed request.
                if (productDetail == null || !productDetail.getErrorCode().equals("0")) {
                    showRetry();
                    return;
                }
                refreshButton.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Only a non-empty, digits-only link URL marks a video. For example "12345" gives
                // video, while "" or "abc" gives picture.
                newsType = (!TextUtils.isEmpty(productDetail.getLinkUrl()) && TextUtils.isDigitsOnly(productDetail.getLinkUrl())) ? NEWS_TYPE.video : NEWS_TYPE.picture;
                if (newsType == NEWS_TYPE.video) {
                    videoViewContainer.setVisibility(View.VISIBLE);
                    newsTitleText.setText(productDetail.getTitle());
                    newsTimeText.setText(productDetail.getCreateDate());
                    if (!TextUtils.isEmpty(productDetail.getProductPoster())) {
                        ImageLoader3.getInstance(TxtDetailActivity.this).displayImage(productDetail
                                .getProductPoster(), newsImage);
                    }
                    // A fresh controller is bound to the shared controller layout on every
                    // successful load, including a retry, and the surface is pointed at it.
                    TxtDetailActivity.this.mediaController = new PlayerControl(TxtDetailActivity.this, findViewById(R.id.video_controller));
                    mediaController.setPlayIcon(bigPauseButton);
                    videoSurface.setMediaController(mediaController);
                    mediaController.setLoadingView(findViewById(R.id.videoview_movie_buffering));
                    bigPauseButton.setOnClickListener(playPauseListener);

                    // The back callback lets the controller's screen-change action return to
                    // portrait.
                    mediaController.reset();
                    mediaController.setBackFragment(videoCallback);
                    mediaController.setSeekViews((TextView) findViewById(R.id
                            .videoview_movie_message_img), (TextView) findViewById(R.id
                            .videoview_movie_message_text));
                    videoInfoPanel = new FrameThumbnail((ImageView) findViewById(R.id
                            .videoview_movie_iframe), (TextView) findViewById(R.id
                            .videoview_movie_markinfo), null, "0");
                    mediaController.setSeekCallback(videoInfoPanel);
                    mediaController.setLockButton((Button) findViewById(R.id.videoview_movie_lock));

                    // Video info is fetched without auto-play and with the rate reset, so the
                    // buttons get filled and playback waits for a tap.
                    loadVideoDetail(false, true);
                } else {
                    videoViewContainer.setVisibility(View.GONE);
                }
                // Runs for both types. For a video, the video info may still be in flight when the
                // list is built.
                setupList();
            }
        });
    }

    /**
     * Builds the list in this order: for picture items a title header and a poster header, then
     * the body, a recommendation section when present, a spacer view, and the like/dislike row.
     */
    private void setupList() {
        HeaderAdapter adapter = new HeaderAdapter();

        if (newsType == NEWS_TYPE.picture) {

            //                标题
            addTitleHeader(adapter);
//                图片
            addImageHeader(adapter);
        }

//        正文
        addContentView(adapter);

        // The heading and recommendation rows are added only when the detail lists at least one
        // recommended item.
        if (productDetail!=null && productDetail.getRecommend() != null && productDetail.getRecommend().size() > 0) {
            createHeaderView("相关推荐", adapter);
            adapter.addAdapter(new RecommendAdapter(this, productDetail.getRecommend()));
        }
        // The hfreelistviewhead layout is placed after the content but before the praise row.
        View listFooterView = LayoutInflater.from(this).inflate(R.layout.hfreelistviewhead, null);
        adapter.addView(listFooterView);

//             点赞
        View praiseView = LayoutInflater.from(this).inflate(R.layout.view_praise, listView, false);
        praiseView.setBackgroundColor(Color.WHITE);
        bindPraiseButtons(praiseView);
        adapter.addView(praiseView);

        listView.setAdapter(adapter);
    }

    /**
     * Maps currentRate to its button label, where any unknown value including "normal" gets the
     * default label. It makes the button clickable only when the server listed rates.
     */
    private void updateRateText() {
        if (currentRate.equals("shd")) {
            rateButton.setText("超清");
        } else if (currentRate.equals("hd")) {
            rateButton.setText("高清");
        } else if (currentRate.equals("sd")) {
            rateButton.setText("标清");
        } else if (currentRate.equals("ld")) {
            rateButton.setText("流畅");
        } else {
            rateButton.setText("原画");
        }

        // The gray color set here is not undone in the else branch.
        if (rateList == null || rateList.size() == 0) {
            rateButton.setClickable(false);
            rateButton.setTextColor(getResources().getColor(R.color.gray));
        } else {
            rateButton.setClickable(true);
        }
    }

    /**
     * Sends a set or cancel request that depends on the current state, then flips isFavorite only
     * when the server returns ret 0. It does nothing until valid video info exists.
     */
    private void toggleFavorite() {
        if (videoDetail == null || videoDetail.getRet() != 0) {
            return;
        }
        // The button stays disabled until the response arrives, so repeated taps cannot send
        // overlapping requests. Every response path turns it back on.
        favoriteButton.setEnabled(false);
        String url = AppConfig.apiBaseUrl;
        if (!isFavorite) {
            url += "favorite/set?accesstoken=";
        } else {
            url += "favorite/cancel?accesstoken=";
        }
        // The request uses the series id from the video info, not the news id.
        url += AppConfig.accessToken + "&id=" + videoDetail.getSeries_id();
        // ForceUpdate is used here, while the other calls in this activity use NoCache.
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    favoriteButton.setEnabled(true);
                    Toast.makeText(TxtDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONObject jObject = new JSONObject(response);
                    int ret = jObject.getInt("ret");
                    if (ret == 0) {
                        // The local state flips only after the server confirms the change, so a
                        // failed call leaves the icon unchanged.
                        isFavorite = !isFavorite;
                        if (isFavorite) {
                            favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                            favoriteButton.setTextColor(getResources().getColor(AppConfig.themeColor));
                        } else {
                            favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                            favoriteButton.setTextColor(getResources().getColor(R.color.white));
                        }
                        favoriteButton.setEnabled(true);
                    } else {
                        favoriteButton.setEnabled(true);
                        Toast.makeText(TxtDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    favoriteButton.setEnabled(true);
                    Toast.makeText(TxtDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 刷新点赞踩列表
     */
    private void refreshPraiseCount() {
        // Only the news id is sent, so the counts are the same for every user.
        String url = MobileApplication.pytwUrl + "CmsReleaseService/queryClickAmount?id=" + newsId;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.i(logTag, response);
                    try {
                        JSONObject jObject = new JSONObject(response);
                        // The labels are updated only when both counts are present. Otherwise the
                        // previous text stays.
                        if (jObject.has("agree") && jObject.has("oppose")) {
                            int agreeCount = jObject.getInt("agree");
                            int opposeCount = jObject.getInt("oppose");
                            upText.setText(agreeCount + "");
                            downText.setText(opposeCount + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    System.out.println("获取点踩点赞数量失败！");
                }
            }
        });
    }



    /**
     * Returns the video to the portrait layout: clears fullscreen, locks the portrait orientation,
     * restores the list and title views, and resizes the player and control bar from dimension
     * resources. It also closes any visible dialog fragments and hides the fullscreen-only
     * buttons.
     */
    void showPortrait() {
        // An ongoing seek drag or a locked controller blocks the change, so the back key, button,
        // sensor and completion listener all leave the layout as it is in those states.
        if (mediaController.getUserSeeking()) {
            return;
        }
        if (mediaController.getLocked()) {
            return;
        }
        TxtDetailActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TxtDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The orientation field is set here and in showFullscreen. Every other orientation check
        // reads it.
        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        System.out.println("showPortraitPlayer  orientation: "+orientation);
        mediaController.setScreenMode(MediaControllerView.SCREEN_PORTAL);
        listView.setVisibility(View.VISIBLE);
        // The title and section views are restored only for video items.
        if (newsType == NEWS_TYPE.video) {
            newsTitleView2.setVisibility(View.VISIBLE);
            titleLayout1.setVisibility(View.VISIBLE);
            sectionView1.setVisibility(View.VISIBLE);
            sectionView2.setVisibility(View.VISIBLE);
        }
        // The player wrapper returns to its fixed portrait height, undoing the MATCH_PARENT set in
        // fullscreen.
        View videoWrap = findViewById(R.id.video_wrap);
        ViewGroup.LayoutParams lp = videoWrap.getLayoutParams();
        lp.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
        videoWrap.setLayoutParams(lp);

        ViewGroup.LayoutParams bottomLayoutParams = controlBottom.getLayoutParams();
        bottomLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.videoview_control_bottom);
        controlBottom.setLayoutParams(bottomLayoutParams);
        mediaController.reset();
        mediaController.refreshLayout();
        // Each visible DialogFragment the fragment manager holds is dismissed, such as the tip
        // dialogs shown by showTip and showAutoTip.
        if (getSupportFragmentManager().getFragments() != null) {
            int count = getSupportFragmentManager().getFragments().size();
            System.out.println("DialogFragmentsize:" + count);
            for (int i = 0; i < count; i++) {
                Fragment fragment = getSupportFragmentManager().getFragments().get(i);
                if (fragment != null && fragment instanceof DialogFragment) {
                    DialogFragment dialog = (DialogFragment) fragment;
                    if (dialog != null && dialog.isVisible()) {
                        dialog.dismiss();
                        System.out.println("count:" + i + "   tag:" + dialog.getTag());
                    }
                }
            }
        }
        fullscreenButton.setText(this.getResources().getString(R.string.icon_videoview_to_fullscreen));
        // Next, push and rate are fullscreen-only controls.
        if (nextButton.getVisibility() != View.GONE) {
            nextButton.setVisibility(View.GONE);
        }
        if (pushButton.getVisibility() != View.GONE) {
            pushButton.setVisibility(View.GONE);
        }
        if (rateButton.getVisibility() != View.GONE) {
            rateButton.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the fullscreen player in the given orientation: adds the fullscreen flag, hides
     * the list and title views, stretches the player wrapper to MATCH_PARENT and enlarges the
     * control bar. Unlike showPortrait, only an ongoing seek drag blocks it.
     */
    void showFullscreen(int newOrientation) {
        if (mediaController.getUserSeeking()) {
            return;
        }
        TxtDetailActivity.this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TxtDetailActivity.this.setRequestedOrientation(newOrientation);
        orientation = newOrientation;
        System.out.println("showFullscreenPlayer  orientation: "+orientation);
        listView.setVisibility(View.GONE);
        newsTitleView2.setVisibility(View.GONE);
        titleLayout1.setVisibility(View.GONE);
        sectionView1.setVisibility(View.GONE);
        sectionView2.setVisibility(View.GONE);
        View videoWrap = findViewById(R.id.video_wrap);
        ViewGroup.LayoutParams lp = videoWrap.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoWrap.setLayoutParams(lp);
        mediaController.setScreenMode(MediaControllerView.SCREEN_FULL);
        ViewGroup.LayoutParams bottomLayoutParams = controlBottom.getLayoutParams();
        bottomLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.videoview_control_bottom_fullscreen);
        controlBottom.setLayoutParams(bottomLayoutParams);

        mediaController.reset();
        mediaController.refreshLayout();
        fullscreenButton.setText(this.getResources().getString(R.string.icon_videoview_to_portalscreen));
        controllerTopFullscreen.setVisibility(View.VISIBLE);
        // The next button appears only when its tag is "1", and initViews sets it to "0".
        if (nextButton.getVisibility() != View.VISIBLE && nextButton.getTag().equals("1")) {
            nextButton.setVisibility(View.VISIBLE);
        }
        if (pushButton.getVisibility() != View.VISIBLE) {
            pushButton.setVisibility(View.VISIBLE);
        }
        if (rateButton.getVisibility() != View.VISIBLE) {
            rateButton.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Shows each recommended item as one list row with its icon, title and read count. Tapping a
     * row opens that item in a new instance of this activity and finishes this one.
     */
    class RecommendAdapter extends ArrayAdapter<ProductDetail.RecommentInfo> {

        public RecommendAdapter(Context context, List<ProductDetail.RecommentInfo> recommentInfos) {
            // Passing 0 as the resource id works because getView always inflates its own row
            // layout and never calls the superclass.
            super(context, 0, recommentInfos);
        }

        class ViewHolder {
            ImageView image;
            TextView name;
            TextView source;
            TextView commentCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProductDetail.RecommentInfo info = getItem(position);
            ViewHolder holder;
            // A ViewHolder stored in the view's tag lets recycled rows skip the findViewById
            // lookups.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news1, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.img);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With no icon URL the recycled image view keeps the previous row's picture.
            if (null != info.getIconUrl()) {
                ImageLoader3.getInstance(holder.image.getContext()).displayImage(info.getIconUrl(), holder.image);
            }
            holder.name.setText(info.getTitle());
            holder.source.setText(info.getReadCount() + "次");
            holder.commentCount.setVisibility(View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new screen receives the recommended item's id under the same "id" extra
                    // that onCreate reads.
                    Intent intent = new Intent(TxtDetailActivity.this, TxtDetailActivity.class);
                    intent.putExtra("id", info.getId());
                    startActivity(intent);
                    finish();
                }
            });
            return convertView;
        }
    }


    /**
     * Adds a section heading with the more link and top spacer hidden, and returns the heading
     * view.
     */
    private View createHeaderView(String title, HeaderAdapter adapter) {
        View header = LayoutInflater.from(this).inflate(R.layout.home_header, listView, false);
        TextView name = ((TextView) header.findViewById(R.id.name));

        name.setText(title);
        ((TextView) header.findViewById(R.id.more)).setVisibility(View.GONE);
        header.findViewById(R.id.top_space).setVisibility(View.GONE);

        adapter.addView(header);

        return header;
    }


    /**
     * Used only for picture items. Video items show the title above the player instead.
     */
    void addTitleHeader(HeaderAdapter adapter) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.news_title, listView, false);
        TextView titleText = (TextView) headerView.findViewById(R.id.news_title);
        TextView timeText = (TextView) headerView.findViewById(R.id.news_time);
        titleText.setText(productDetail.getTitle());
        timeText.setText(productDetail.getCreateDate());
        adapter.addView(headerView);
    }


    public void showAutoTip(String tips) {
        // The dialog type 106 is passed as given.
        MessageDialog dialog = MessageDialog.create(106, tips);
        dialog.show(getSupportFragmentManager(), "autotipDialog");
    }


    /**
     * 刷新显示
     */
    void showRetry(){
        // The list and video area are both hidden so only the retry button is left on screen.
        refreshButton.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.GONE);
    }

    /**
     * 正文
     */
    void addContentView(HeaderAdapter adapter) {
        // Turns the plain-text body into HTML. Double full-width-space indents are removed, the
        // text is split on CRLF, empty paragraphs are dropped, and the remaining paragraphs are
        // joined with two line breaks after one leading break.
        View headerView = LayoutInflater.from(this).inflate(R.layout.news_content, listView, false);
        TextView contentText = (TextView) headerView.findViewById(R.id.news_content);
        // Each pair of U+3000 characters, used as a paragraph indent, is removed.
        String detailString = productDetail.getProductDetail().toString().replace("\u3000\u3000", "");
        String[] stringArrays = detailString.split("\r\n");
        StringBuilder builder = new StringBuilder();
        builder.append("<br />");
        for (int i = 0; i < stringArrays.length; i++) {
            // Empty paragraphs are skipped.
            if (TextUtils.isEmpty(stringArrays[i])) {
                continue;
            }
            // Index 0 gets no separator. For example "A\r\n\r\nB" gives "<br />A<br /><br />B",
            // and a body starting with CRLF, such as "\r\nA", gives "<br /><br /><br />A".
            if (i == 0) {
                builder.append(stringArrays[i]);
            } else {
                builder.append("<br />").append("<br />").append(stringArrays[i]);
            }
        }
        System.out.println("trim();" + builder.toString());
        // Html.fromHtml also interprets any markup inside the paragraphs, not just the added
        // breaks.
        contentText.setText(Html.fromHtml(builder.toString()));
        adapter.addView(headerView);
    }


    public void showTip(String tips) {
        // The dialog type 105 is passed as given.
        MessageDialog dialog = MessageDialog.create(105, tips);
        dialog.show(getSupportFragmentManager(), "tipDialog");
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // Only plain landscape is intercepted. Reverse landscape, like portrait, goes to the
        // default back handling.
        if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            showPortrait();
            return;
        }
        super.onBackPressed();
    }


    /**
     * 恢复
     */
    @Override
    protected void onResume() {
        // sensorManager is set in onCreate, which always runs before onResume, so it is ready
        // here.
        sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        // Unregistering here stops sensor rotations while the activity is not in the foreground.
        sensorManager.unregisterListener(orientationListener);
        super.onPause();
    }


    /**
     * Maps device orientation reports to layout changes for video items. Each callback acts only
     * when the orientation differs from the current one, so repeated reports of the same pose are
     * ignored.
     */
    OrientationCallback orientationCallback = new OrientationCallback() {
        @Override
        public void onLandscape() {
            // Picture items have no player, so they never rotate.
            if(newsType == NEWS_TYPE.picture) {
                return;
            }
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                showFullscreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onReverseLandscape() {
            if(newsType == NEWS_TYPE.picture) {
                return;
            }
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                showFullscreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }

        @Override
        public void onPortrait() {
            if(newsType == NEWS_TYPE.picture) {
                return;
            }
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                showPortrait();
            }
        }

        @Override
        public void onOtherOrientation() {

        }
    };

    // 播放器
    private String playUrl = "";

    /**
     * Playback starts as soon as the stream is prepared. A saved position from a quality switch is
     * restored right after the start.
     */
    Player.OnPreparedListener preparedListener = new Player.OnPreparedListener() {

        @SuppressLint("ShowToast")
        @Override
        public void onPrepared(Player player) {
            videoSurface.start();
            // The position is stored in seconds. For example 83 seeks to 83000 ms, and zero means
            // start from the beginning.
            if (resumePosition > 0) {
                videoSurface.seekTo(resumePosition * 1000);
            }
        }
    };

    Player.OnErrorListener errorListener = new Player.OnErrorListener() {

        @Override
        public boolean onError(Player player, int what, int extra) {
            // Code 404 shows a removed-resource toast and 401 only logs an auth failure. Both are
            // read from the extra argument.
            Log.i(logTag, "onError:what=" + what + "   extra=" + extra);
            if (extra == 404) {
                Toast.makeText(TxtDetailActivity.this, "资源已被删除", Toast.LENGTH_SHORT).show();
            } else if (extra == 401) {
                System.out.println("鉴权失败");
            }

            // Returning true marks the error as handled by this listener.
            return true;
        }
    };


    /**
     * Handles the end of playback: it leaves plain landscape fullscreen, stops and resets the
     * player, and clears the saved position so the next play tap starts over.
     */
    Player.OnCompletionListener completionListener = new Player.OnCompletionListener() {

        @Override
        public void onCompletion(Player player) {
            System.out.println("in completeListener~~ ");
            // Only plain landscape triggers the switch. Reverse landscape stays in fullscreen.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                showPortrait();
            }
            mediaController.reset();
            videoSurface.stop(0);
            // With this flag set, the next big-button tap reloads video info instead of toggling a
            // stopped stream.
            isVideoCompleted = true;
            resumePosition = 0L;
            bigPauseButton.setVisibility(View.VISIBLE);
            bigPauseButton.setText(getResources().getString(R.string.icon_news_video_pause));
        }
    };

    /**
     * Start point of the current touch, recorded on ACTION_DOWN. Every move delta is measured from
     * it.
     */
    private float touchStartX, touchStartY;
    // 手势类型: 0 无, 1 横向滑动, 2 左半屏纵向滑动, 3 右半屏纵向滑动
    private int touchMode = 0;
    private int touchSlop;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no surface, or for a picture item, the event is consumed with no effect.
        if (videoSurface == null) {
            return true;
        }
        if(newsType != NEWS_TYPE.video) {
            return true;
        }
        int screenWidth = AppConfig.screenWidth;
        int screenHeight = AppConfig.screenHeight;
        // AppConfig sizes are taken as portrait measures and swapped in other orientations, so
        // the half-screen split uses the current width.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // For example, with configured width 1080 and height 1920, any non-portrait state uses
            // 1920 as the width, so the half-screen split falls at 960.
            screenWidth = AppConfig.screenHeight;
            screenHeight = AppConfig.screenWidth;
        }


        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 0;
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - touchStartX;
                float deltaY = event.getY() - touchStartY;

                // The gesture type is fixed on the first move past touchSlop, and startGestureSeek is
                // called once. Later moves only report progress.
                if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                    // The dominant axis picks the mode: a horizontal drag seeks, a vertical drag
                    // on the left half sets brightness, and on the right half it sets volume. Ties
                    // count as horizontal.
                    if (touchMode == 0) {
                        if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                            touchMode = 1;
                        } else if (touchStartX < screenWidth / 2) {
                            touchMode = 2;
                        } else {
                            touchMode = 3;
                        }
                        mediaController.startGestureSeek(touchMode);
                    } else {
                        if (touchMode == 1) {
                            // Movement is scaled down by 20. For example, a 200 px drag to the
                            // right passes 10.0.
                            mediaController.seekBySlide(deltaX / 20);
                        } else if (touchMode == 2) {
                            // Upward drags give positive values because screen Y grows downward.
                            // For example, -270 px on a 1080 px tall screen passes 0.25.
                            mediaController.adjustBrightness(-deltaY / screenHeight);
                        } else {
                            // Volume uses 1.5 times the brightness scale. The same -270 px on 1080
                            // px passes 0.375.
                            mediaController.adjustVolume((float) (-1.5 * deltaY / screenHeight));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // endGestureSeek runs only when a gesture was classified, so a plain tap does not reach
                // it.
                if (touchMode != 0) {
                    mediaController.endGestureSeek(touchMode);
                }
                touchMode = 0;
                break;
        }
        // Every event is consumed, whether or not it started a gesture.
        return true;
    }

    /**
     * Reads the news id before initViews, because initViews starts the detail request that uses
     * it. The sensor objects are also created here, before onResume registers the listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetail);
//        取得id
        newsId = getIntent().getStringExtra("id");

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new OrientationSensorListener(orientationCallback);

//        初始化布局
        initViews();


    }


}
