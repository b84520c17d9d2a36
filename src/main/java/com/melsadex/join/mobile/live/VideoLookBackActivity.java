/*
 * Plays back one recorded broadcast of an anchor's room, with scrolling chat messages, a progress
 * bar and pause, share and close controls. onCreate reads the intent and builds the views, then a
 * chain of callbacks runs in order: anchor info, then the event list (unless an event came with
 * the intent), room info, media authority, a network check and finally startPlay. Two handlers
 * drive playback: updateHandler redraws progress once a second, and timerHandler loads chat
 * messages for the event in 540-long windows every nine minutes. The paused flag and the lifecycle
 * methods stop and restart both loops together.
 */
package com.melsadex.join.mobile.live;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import cn.melsadex.android.log.LogUtil;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.ActivityStack;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AuthorityInfo;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.mediaplayer.MediaInfo;
import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mediaplayer.PlaybackControl;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.live.adapter.DanmuAdapter;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.audience.AnchorFragment;
import com.melsadex.join.mobile.live.entity.DanmuContentItem;
import com.melsadex.join.mobile.live.entity.DanmuResponse;
import com.melsadex.join.mobile.live.entity.RoomEventItem;
import com.melsadex.join.mobile.live.entity.RoomEventListResponse;
import com.melsadex.join.mobile.live.entity.RoomInfoResponse;
import com.melsadex.join.mobile.live.transform.CircleCropTransformation;
import com.melsadex.join.mobile.live.widget.HProgressBar;
import com.melsadex.join.mobile.live.widget.PageStateLayout;
import com.melsadex.join.mobile.live.widget.SharePopupWindow;
import com.melsadex.join.mobile.live.widget.dialog.DialogCallback;
import com.melsadex.join.mobile.live.widget.dialog.NormalDialog;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoLookBackActivity extends BaseActivity {
    /**
     * Log tag used by every log call in this activity.
     */
    public static String TAG = "VideoLookBackActivity";
    /**
     * Filled by loadAuthorityInfo; startPlay later passes it to verifyAuthority, so it must be set
     * before playback begins.
     */
    AuthorityInfo authorityInfo;
    private String anchorUserId;
    private String roomId;
    private boolean seeking;
    private RoomEventItem roomEventItem;
    private ImageView anchorHeaderImage;
    private TextView anchorName;
    private TextView roomIdView;
    private TextView boInfoView;
    private VideoSurface videoSurface;
    private RecyclerView danmuRecyclerView;
    private ImageView pauseIcon;
    private TextView startTimeView;
    private TextView endTimeView;
    private HProgressBar progressBar;
    private View shareLayout;
    private View closeLayout;
    private PageStateLayout pageStateLayout;
    private View loadingView;
    private TextView progressText;
    /**
     * Seek bar scale: progress runs from 0 to 10000, so one step is one ten-thousandth of the
     * media duration.
     */
    private static int PROGRESS_MAX = 10000;
    private DanmuAdapter danmuAdapter;
    /**
     * Chooses the path after anchor info loads: 1 uses the event passed in the intent, any other
     * value fetches the room's event list. onCreate falls back to 2 when the extra is missing.
     */
    private int from_page = 2;
    /**
     * Splits milliseconds into whole hours, minutes and seconds and drops the remainder; for
     * example 3725000 ms gives 3725 s, so 1 hour, 2 minutes, 5 seconds, "01:02:05". Hours are not
     * wrapped, so 100 hours prints as "100:00:00".
     */
    private String formatTime(long time) {
        long second = time / 1000 % 60;
        long minute = time / 1000 / 60 % 60;
        long hour = time / 1000 / 60 / 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);


    }

    /**
     * Set only by the play/pause button. onPause leaves it alone, so onResume can tell a pause the
     * user chose from one caused by leaving the screen.
     */
    private boolean paused = false;

    /**
     * Cleared at the end of the first onResume. It keeps that first call from starting the
     * progress loop, which startPlay starts itself through updateProgress.
     */
    boolean firstResume = true;

    /**
     * Asks the server to verify the random serial number from the authority info for this event.
     * The result only reaches the log: success, failure, a null body and a parse error all end
     * there and never stop playback.
     */
    private void verifyAuthority(AuthorityInfo authorityInfo) {
        LiveApi.getInstance().verifyMediaAuthority("lookback",
                "" + roomEventItem.event_id, 0, authorityInfo.getAuth_random_sn(),
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        if (content != null) {
                            Log.i(TAG, "authority_verify: " + content);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(content);
                                int ret = jsonObject.getInt("ret");

                                if (ret == 0) {
                                    LogUtil.info(TAG, "鉴权验证成功！");

                                } else {
                                    LogUtil.info(TAG, " 鉴权验证失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        } else {
                            LogUtil.info(TAG, "鉴权验证失败");
                        }
                    }
                });
    }

    /**
     * The network type decides what happens: 0 shows a toast and does nothing else, 1 to 3 may ask
     * first, 4 plays at once, and any other value returns without playing.
     */
    private void checkNetworkAndPlay(final String playToken) {
        int networkType = NetworkUtil.getNetworkType(
                this);
        Log.i(TAG, "getNetWorkType:  " + networkType);
        switch (networkType) {
            case 0:
                showToast("当前网络不可用！");
                return;
            case 1:
            case 2:
            case 3:
                // Two stored settings control the reminder. With nonwifiremind at 1 (the default
                // when unset) the dialog appears every time. With 0 it appears once: the first
                // time isRemind is false, so it is stored as true and the dialog shows, and on
                // later calls it plays directly. Any other stored value skips the dialog.
                SharedPreferences preferences = VideoLookBackActivity.this
                        .getSharedPreferences(AppConfig.preferenceName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                int nonWifiRemind = preferences.getInt("nonwifiremind", 1);
                Boolean isRemind = preferences.getBoolean("isRemind", false);

                if (nonWifiRemind == 1
                        || (nonWifiRemind == 0 && !isRemind)) {
                    Log.i(TAG, "in remind");
                    if (nonWifiRemind == 0) {
                        // commit writes synchronously, so the flag is stored before the dialog
                        // appears.
                        editor.putBoolean("isRemind", true).commit();
                    }

                    showNonWifiDialog(playToken);
                    return;
                }
                // No break follows, so control falls into case 4 and starts playback.
                Log.i(TAG, "go to play..");
            case 4:
                startPlay(playToken);
                return;
            default:
                return;
        }
    }

    /**
     * The left button dismisses the dialog and leaves the screen through onBackPressed; the right
     * button dismisses it and calls startPlay with the same token.
     */
    private void showNonWifiDialog(final String playToken) {
        new NormalDialog.NormalDialogBuilder(this).setHeightRatio(0.2f).setWidthRatio(0.65f)
                .setTitleVisible(false)
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setContent("当前使用的不是wifi网络，是否继续播放？")
                .setContentColor(
                        getResources().getColor(R.color.black_light))
                .setLeftText(getResources().getString(R.string.cancel))
                .setLeftColor(getResources().getColor(R.color.color_blue))
                .setRightText(getResources().getString(R.string.sure))
                .setRightColor(getResources().getColor(R.color.color_blue))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onLeftClick(View widget, Dialog dialog) {
                        dialog.dismiss();
                        VideoLookBackActivity.this.onBackPressed();
                    }


                    @Override
                    public void onRightClick(View widget, Dialog dialog) {
                        dialog.dismiss();
                        startPlay(playToken);
                    }
                }).build().show();

    }

    /**
     * Binds the views and their listeners. Every view field is read here before the player, chat
     * and click handlers are attached, so it must run before loadAnchorInfo starts the network
     * chain.
     */
    private void initViews() {

        anchorHeaderImage = (ImageView) findViewById(R.id.anchor_header_image);
        anchorName = (TextView) findViewById(R.id.anchor_name);
        roomIdView = (TextView) findViewById(R.id.roomid);
        boInfoView = (TextView) findViewById(R.id.bo_info);
        videoSurface = (VideoSurface) findViewById(R.id.bo_video_surface);
        danmuRecyclerView = (RecyclerView) findViewById(R.id.danmu_recyclerView);
        pauseIcon = (ImageView) findViewById(R.id.icon_puase);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        progressBar = (HProgressBar) findViewById(R.id.progress_bar);
        shareLayout = findViewById(R.id.icon_share_layout);
        closeLayout = findViewById(R.id.icon_close_layout);
        pageStateLayout = (PageStateLayout) findViewById(R.id.layout_page_state);


        loadingView = findViewById(R.id.videoview_loading_view);
        progressText = (TextView) findViewById(R.id.progress_text);

        pauseIcon.setOnClickListener(playPauseListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps new chat messages at the bottom and fills the list upward.
        linearLayoutManager.setStackFromEnd(true);
        danmuRecyclerView.setLayoutManager(linearLayoutManager);

        // The loading state stays up until the player's onPrepared callback hides it.
        pageStateLayout.showLoading();

        initPlayerListeners();
        initDanmu();
        bindClickListeners();
    }

    /**
     * Refuses to play when no event is set or the event has no demand URL; both cases toast and
     * finish the activity. Otherwise it builds the play URL from the first demand URL and starts
     * the progress and chat loops.
     */
    private void startPlay(String playToken) {
        String errorTip = null;

        if (roomEventItem == null) {
            errorTip = "获取播放节目失败";

        } else if (roomEventItem.demand_url == null ||
                roomEventItem.demand_url.size() == 0) {
            errorTip = "播放地址错误";
            LogUtil.warn(TAG, "demand_url is empty");
        } else {
            // Reports entry to this program to the server; the reply is only logged.
            requestPlayStat();

            initSeekBar();
            long starttime = roomEventItem.start_time;
            long endtime = roomEventItem.end_time;
            // Only the first demand URL is used. The query adds the access token, the play token
            // from the authority step, the event id, the event's start and end times formatted by
            // TimeFormatter and the verify code.
            Uri.Builder urlbuilder = Uri.parse(roomEventItem.demand_url.get(0)).buildUpon();
            urlbuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
            urlbuilder.appendQueryParameter("playtoken", playToken );
            urlbuilder.appendQueryParameter("programid", roomEventItem.event_id + "");
            urlbuilder.appendQueryParameter("playtype", "lookback");
            urlbuilder.appendQueryParameter("protocol", "http");
            urlbuilder.appendQueryParameter("starttime", TimeFormatter.formatQueryTime(starttime));
            urlbuilder.appendQueryParameter("endtime", TimeFormatter.formatQueryTime(endtime));
            urlbuilder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);

            String playUrl = urlbuilder.build().toString();
            LogUtil.debug("playUrl:" + playUrl);

            videoSurface.setVideoPath(playUrl);

            verifyAuthority(authorityInfo);

            // Draws the first progress frame; updateProgress also schedules the next one, which
            // starts the one-second update loop.
            updateProgress();

            if (timerHandler != null) {
                // Message 0 loads the first chat window and schedules the next one.
                timerHandler.sendEmptyMessage(0);
            }

            return;
        }

        ToastUtils.show(this, errorTip);
        finish();

    }

    /**
     * Toggles playback from the current player state. Pausing stops both loops and marks the pause
     * as the user's; resuming restarts the progress loop and sends message 1 so chat loading
     * restarts from the current position rather than from the old window.
     */
    View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoSurface.isPlaying()) {
                updateHandler.removeMessages(0);

                paused = true;
                pauseIcon.setImageResource(R.drawable.live_icon_play);
                videoSurface.pause();

                if (timerHandler != null) {
                    timerHandler.removeCallbacksAndMessages(null);
                }
            } else {
                updateHandler.sendEmptyMessage(0);

                paused = false;
                pauseIcon.setImageResource(R.drawable.live_icon_stop);
                videoSurface.start();

                if (timerHandler != null) {
                    // Clears any pending nine-minute message first, so only one chat schedule is
                    // running after the restart.
                    timerHandler.removeCallbacksAndMessages(null);
                    timerHandler.sendEmptyMessage(1);
                }
            }

        }
    };

    /**
     * Wires the close, share and anchor header buttons.
     */
    private void bindClickListeners() {
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoSurface != null) {
                    // Releases the player before finish so playback stops at once instead of
                    // waiting for onDestroy.
                    videoSurface.release();
                }
                finish();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the event id and poster, so the button does nothing until an event
                // is known.
                if (roomEventItem == null) {

                    return;
                }
                SharePopupWindow sharePopupWindow = new SharePopupWindow(
                        VideoLookBackActivity.this,
                        false,
                        anchorName.getText().toString(),
                        roomId,
                        roomEventItem.event_id + "",
                        roomEventItem.poster_list.getPostUrlBySize(AppConfig.posterSize),
                        SharePopupWindow.ShareOrientation.PORTRAIT, null);
                sharePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        anchorHeaderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping one's own header does nothing; compared as strings because anchorUserId
                // is a string and AppConfig.userId is turned into one.
                if (anchorUserId.equals(AppConfig.userId + "")) {
                    return;
                }

                AnchorFragment.newInstance(roomId, "" + anchorUserId)
                        .show(getSupportFragmentManager(), "AnchorFragment");

            }
        });
    }

    /**
     * Attaches the player callbacks: prepared, completion, the media controller whose only working
     * method is onInfo, and errors.
     */
    private void initPlayerListeners() {


        videoSurface.setOnPreparedListener(new Player.OnPreparedListener() {

            @Override
            public void onPrepared(Player player) {
                // First playable moment: hides the page loading state set in initViews and starts
                // playback.
                pageStateLayout.hideLoading();
                videoSurface.start();

                player.setMarkerListener(new Player.PlayerMarkerListener() {

                });
            }
        });

        videoSurface.setOnCompletionListener(new Player.OnCompletionListener() {
            @Override
            public void onCompletion(Player player) {
                // Removing message 0 stops the one-second progress loop at the end of playback;
                // the chat timer is left as it is.
                updateHandler.removeMessages(0);
                showToast("播放完成");
            }
        });

        // The other controller methods are empty; only onInfo does anything, showing or hiding the
        // buffering view.
        videoSurface.setMediaController(new PlaybackControl() {

            @Override
            public void hide() {
            }

            @Override
            public boolean isShowing() {
                return false;
            }

            @Override
            public void show() {
            }

            @Override
            public void show(int timeout) {
            }

            @Override
            public void setMediaPlayer(MediaInfo info) {
            }

            @Override
            public void setEnabled(boolean enabled) {
            }

            @Override
            public void onBuffering(int percent) {
            }

            @Override
            public void onInfo(int what, int extra) {

                Log.d(TAG, "onInfo what=" + what + ", extra=" + extra);
                switch (what) {
                    // 开始缓冲
                    case 701:
                        // extra is shown as the loaded percentage; the view is only made visible
                        // if it is not already, and the text updates on every call.
                        if (loadingView != null) {
                            if (loadingView.getVisibility() != View.VISIBLE)
                                loadingView.setVisibility(View.VISIBLE);

                            if (progressText != null)
                                progressText.setText("已加载" + extra + "%");
                        }
                        break;
                    // 缓冲结束
                    case 702:
                        if (loadingView != null)
                            loadingView.setVisibility(View.GONE);
                        break;
                }
            }

        });
        // Each error stops the progress loop first. Only the extra code selects the handling: 2222
        // and 401 toast, release the player and finish, 404 releases the player and shows a toast
        // but keeps the screen open, and any other code is only logged. The listener returns true
        // in every case.
        videoSurface.setOnErrorListener(new Player.OnErrorListener() {
            @Override
            public boolean onError(Player mp, int what, int extra) {
                LogUtil.error(TAG, "mVideoView onErrorwhat:" + what + ";extra:" + extra);
                updateHandler.removeMessages(0);

                if (extra == 2222) {
                    LogUtil.debug("播放器崩溃了");
                    ToastUtils.show(VideoLookBackActivity.this, "播放器崩溃了");
                    videoSurface.release();
                    finish();
                }
                if (extra == 401) {
                    LogUtil.debug("鉴权失败");
                    ToastUtils.show(VideoLookBackActivity.this, "鉴权失败");
                    videoSurface.release();
                    finish();
                }

                if (extra == 404) {
                    LogUtil.debug("播放地址出错了");
                    videoSurface.release();
                    showToast("播放地址出错了");
                    return true;
                }
                return true;
            }
        });
    }

    /**
     * First network step. On success it fills the header, name, category and room id, then goes on
     * by from_page. Any failure (null body, null parse, or ret not 0) shows a toast and finishes
     * the activity.
     */
    private void loadAnchorInfo() {
        LiveApi.getInstance().getUserInfo(1, anchorUserId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                LogUtil.info(TAG, "getAnchorInfo:" + content);

                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    UserInfoObject anchor = gson.fromJson(content, UserInfoObject.class);
                    if (anchor != null && anchor.ret == 0) {
                        String anchorHeader = anchor.getIcon_url().getIcon_140();
                        Glide.with(VideoLookBackActivity.this).load(anchorHeader)
                                .transform(new CircleCropTransformation(VideoLookBackActivity.this))
                                .into(anchorHeaderImage);

                        anchorName.setText(anchor.getNick_name());


                        // Sets the category text; loadRoomInfo later appends the start time to
                        // this same view.
                        boInfoView.setText(LiveConfig.getCategoryName(anchor.getSubtype()) + "频道");

                        if (anchor.getRoomId() == 0) {
                            LogUtil.warn(TAG, "接口返回房间号异常!!!");
                        }
                        // Keeps the intent's room id unless the intent had none or the server
                        // gives a positive one. For example, intent "123" with server room 0 stays
                        // "123"; intent null with server room 0 becomes "0"; intent "123" with
                        // server room 456 becomes "456".
                        if (TextUtils.isEmpty(roomId) || anchor.getRoomId() > 0) {
                            roomId = anchor.getRoomId() + "";
                        }

                        roomIdView.setText("@" + roomId);

                        if (from_page == 1){
                            loadRoomInfo();
                        }else {
                            loadRoomEvents();
                        }

                        // Returns so the failure handling and finish below run only when the
                        // anchor data was missing or bad.
                        return;
                    }
                    Log.i(TAG, "GET ANCHOR INFO ERROR");
                    if (anchor != null) {
                        ToastUtils.show(VideoLookBackActivity.this, "获取数据异常【" + anchor.ret + "】");
                    } else {
                        ToastUtils.show(VideoLookBackActivity.this, "获取数据异常");
                    }
                } else {
                    ToastUtils.show(VideoLookBackActivity.this, "获取数据异常");
                }
                finish();
            }
        });
    }

    /**
     * The request goes out only when an event item is present. The start-time suffix is appended
     * at once, before the response arrives.
     */
    private void loadRoomInfo() {
        // When from_page is not 1 this runs only after loadRoomEvents has set the event; when it
        // is 1 the event comes from the intent and may be missing.
        if (roomEventItem == null) {
            showError("获取数据异常");
            return;
        }
        LiveApi.getInstance().getRoomInfo(roomId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();

                    RoomInfoResponse resp = gson.fromJson(content, RoomInfoResponse.class);
                    if (resp != null && resp.ret == 0) {
                        // Room info is only checked for ret 0; nothing else from the response is
                        // used before moving to the authority step.
                        loadAuthorityInfo();

                        return;
                    } else {
                        LogUtil.info(TAG, "获取房间信息失败 ret！=0");
                    }
                } else {
                    LogUtil.info(TAG, "获取房间信息失败 content==null");
                }
                showError("获取信息失败");
            }
        });

        // loadAnchorInfo set this view to the category text just before calling here, so the
        // result reads as category, a slash, then the formatted event start time.
        boInfoView.setText(boInfoView.getText() + "/" + TimeFormatter.formatDisplayTime(roomEventItem.start_time));
    }

    /**
     * Fetches the room's events and takes the first entry of event_list as the event to replay,
     * then continues to loadRoomInfo. An empty list and a failed response each show a different
     * error on the page.
     */
    private void loadRoomEvents() {
        LiveApi.getInstance().getRoomEventList(roomId,
                1, 10, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        LogUtil.info(TAG, "getRoomEventList content:" + content);

                        if (content != null) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            RoomEventListResponse resp =
                                    gson.fromJson(content, RoomEventListResponse.class);

                            if (resp != null && resp.ret == 0
                                    && resp.event_list != null) {
                                if (resp.event_list.size() > 0) {
                                    roomEventItem = resp.event_list.get(0);
                                    loadRoomInfo();

                                    return;
                                } else {
                                    showError("暂无直播回看节目");
                                }
                            } else {
                                showError("获取数据异常");
                            }
                        } else {
                            showError("获取数据异常");
                        }

                    }
                });
    }

    /**
     * Loads chat messages for the event one window at a time. Message 0 moves to the next window;
     * message 1 starts a window at the current playback position. Both schedule message 0 again
     * after nine minutes, matching the 540-long window.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {    //定时刷新弹幕
                if (roomEventItem == null) {
                    return;
                }

                // The event length in the same units as the window bounds; no chat window goes
                // past it.
                long duration = roomEventItem.end_time - roomEventItem.start_time;
                if (segmentEnd > duration) {
                    return;
                }

                // Each window begins where the last ended. With a duration of 3600 and segmentEnd
                // starting at 1, the windows are 1 to 541, 541 to 1081, and so on, with the last
                // one clamped to end at 3600.
                segmentStart = segmentEnd;
                segmentEnd += 9 * 60;  //9分钟

                if (segmentEnd > duration) {
                    segmentEnd = duration;
                }

                // After the clamped last window, the next message sets the start to the duration,
                // so it returns here and no further message is scheduled.
                if (segmentStart >= duration) {
                    return;
                }

                loadDanmu();
                timerHandler.sendEmptyMessageDelayed(0, 9 * 60 * 1000);
            } else if (msg.what == 1) {    //恢复播放后从当前位置刷新弹幕
                if (roomEventItem == null) {
                    return;
                }

                long duration = roomEventItem.end_time - roomEventItem.start_time;
                if (segmentEnd > duration) {
                    return;
                }

                // Position is in milliseconds, so it is divided by 1000 to match the seconds used
                // for the windows. The end is one window past the new start.
                segmentStart = videoSurface.getCurrentPosition() / 1000;

                segmentEnd = segmentStart + 9 * 60;  //9分钟
                if (segmentEnd > duration) {
                    segmentEnd = duration;
                }

                // A position at or past the end of the event loads nothing and ends the schedule.
                if (segmentStart >= duration) {
                    return;
                }

                loadDanmu();
                timerHandler.sendEmptyMessageDelayed(0, 9 * 60 * 1000);
            }


        }
    };

    /**
     * Bounds of the current chat window, in the units of the event's start and end times.
     * segmentEnd starts at 1, so the first message-0 window begins at 1.
     */
    private long segmentStart = 0;
    private long segmentEnd = 1;
    /**
     * Items here are matched against the current second in updateProgress and added to the chat
     * list.
     */
    private List<DanmuContentItem> danmuList = new ArrayList<>();
    /**
     * Each message 0 calls updateProgress, which posts the next message 0 one second later;
     * removing message 0 is what stops the loop.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                updateProgress();
            }
        }
    };

    /**
     * Tells the server the program was entered; called once per startPlay, and its reply is only
     * logged.
     */
    private void requestPlayStat() {
        LiveApi.getInstance().enterProgram(roomEventItem.event_id + "", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                LogUtil.info(TAG, content);
            }
        });

    }

    /**
     * Requests the play token for this event as a lookback. On success checkNetworkAndPlay decides
     * whether and when to play; the parsed result stays in authorityInfo for verifyAuthority.
     */
    private void loadAuthorityInfo() {
        LiveApi.getInstance().getMediaAuthorityInfo("lookback",
                "" + roomEventItem.event_id, 0, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        if (content != null) {
                            Log.i(TAG, "get_authority_info: " + content);
                            Gson gson = new Gson();
                            authorityInfo = gson.fromJson(content, AuthorityInfo.class);
                            // Only ret 0 continues to the network check. Otherwise an error is
                            // shown.
                            if (authorityInfo != null && authorityInfo.getRet() == 0) {
                                String playToken = authorityInfo.getPlay_token();

                                checkNetworkAndPlay(playToken);

                            } else {
                                Log.i(TAG, "getAuthorityInfo 获取数据异常 ret="
                                        + (authorityInfo != null ? "" + authorityInfo.ret : "null"));
                                showError("获取数据异常");

                            }
                        } else {
                            Log.i(TAG, "getAuthorityInfo 获取数据异常 content =null");
                            showError("获取数据异常");
                        }
                    }
                });
    }

    /**
     * Creates the chat adapter and puts a system notice first, so the list is never empty before
     * any messages load.
     */
    private void initDanmu() {
        danmuAdapter = new DanmuAdapter(this, new ArrayList<DanmuContentItem>(), danmuRecyclerView);
        danmuRecyclerView.setAdapter(danmuAdapter);

        DanmuContentItem danmuContentItem = new DanmuContentItem();
        danmuContentItem.nick_name = getString(R.string.system_notice_name);
        danmuContentItem.content = LiveConfig.getSystemNotice();
        danmuAdapter.addItem(danmuContentItem);

    }

    /**
     * Asks for chat messages between segmentStart and segmentEnd of this event. A ret other than 0
     * is dropped without a log; only a null response is logged.
     */
    private void loadDanmu() {
        if (roomEventItem == null) {
            return;
        }
        LogUtil.info(TAG, "获取弹幕start");
        LiveApi.getInstance().getDanmuMessages(this, null,
                roomEventItem.event_id + "", segmentStart, segmentEnd,
                DanmuResponse.class, new ServiceHelper.ResponseCallback<DanmuResponse>() {
                    @Override
                    public void onResponse(boolean ok, final DanmuResponse resp) {
                        if (resp != null) {
                            if (resp.ret == 0) {
                                final List<DanmuContentItem> msgList = resp.msglist;

                                // The adapter is updated through runOnUiThread, so the change runs
                                // on the UI thread whatever thread delivers the response.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        LogUtil.debug(TAG, "update danmu...");
                                        danmuAdapter.addNewItems(msgList);
                                    }
                                });

                            }
                        } else {
                            LogUtil.info(TAG, "获取弹幕失败");
                        }

                    }
                });
    }

    /**
     * Maps the bar to the media: seekPosition = duration × progress / 10000, so with a 600000 ms
     * duration, progress 2500 gives 150000 ms. Only user moves change seekPosition, and the seek
     * happens once the finger lifts.
     */
    private void initSeekBar() {
        progressBar.setMax(PROGRESS_MAX);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            long seekPosition;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                seekPosition = (videoSurface.getDuration() * progress) / PROGRESS_MAX;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                // Stops the progress loop while dragging so the redraw does not move the bar under
                // the finger.
                if (updateHandler != null)
                    updateHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;

                LogUtil.info(TAG, "onStopTrackingTouch seek to:" + seekPosition);
                videoSurface.seekTo(seekPosition);
                // Redraws at the new position and restarts the one-second loop that was stopped
                // when the drag began.
                updateProgress();
            }
        });
    }

    /**
     * Sets the bar to position ÷ duration × 10000 (30000 of 600000 ms gives 500), writes both
     * times, posts the next update in one second and adds any chat items stamped with the current
     * whole second. Returns the position in milliseconds as an int.
     */
    protected int updateProgress() {
        long position = videoSurface.getCurrentPosition();
        long duration = videoSurface.getDuration();

        LogUtil.info(TAG, "position:" + position);
        LogUtil.info(TAG, "duration:" + duration);
        progressBar.setProgress((int) (((float) position / duration) * PROGRESS_MAX));

        String positionStr = formatTime(position);
        String durationStr = formatTime(duration);
        startTimeView.setText(positionStr);
        endTimeView.setText(durationStr);
        updateHandler.sendEmptyMessageDelayed(0, 1000);

        if (danmuList != null && danmuList.size() > 0) {
            List<DanmuContentItem> onTimeItems = new ArrayList<>();

            for (DanmuContentItem danmuContentItem : danmuList) {
                // Matches on the whole second, so with updates one second apart each item is added
                // at most once unless playback is sought back.
                if (danmuContentItem.time == position / 1000) {
                    onTimeItems.add(danmuContentItem);
                }
            }
            danmuAdapter.addNewItems(onTimeItems);
        }
        return (int) position;
    }

    /**
     * Keeps the screen on during playback, registers with ActivityStack, reads the anchor, room,
     * event and from_page extras, builds the views and starts the loading chain with anchor info.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActivityStack.add(this, VideoLookBackActivity.class.getSimpleName());
        setContentView(R.layout.activity_video_lookback);
        anchorUserId = getIntent().getStringExtra("anchor_user_id");
        roomId = getIntent().getStringExtra("PARAM_ROOM_ID");
        roomEventItem = (RoomEventItem) getIntent().getSerializableExtra("RoomEventItem");
        from_page = getIntent().getIntExtra("from_page", 2);
        LogUtil.info("type:"+from_page+"_ roomEventItem:" + roomEventItem);

        initViews();
        loadAnchorInfo();

    }

    /**
     * Releases the player and drops every pending message on both handlers, so no delayed update
     * or chat load runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (videoSurface != null) {
            videoSurface.release();
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Pauses only if playing and stops both loops, but leaves paused false, so onResume restarts
     * playback when the user comes back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoSurface.isPlaying()) {
            if (updateHandler != null)
                updateHandler.removeMessages(0);

            pauseIcon.setImageResource(R.drawable.live_icon_play);
            videoSurface.pause();

            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Restarts playback only when it was not paused by the user, and sends message 1 so chat
     * loading follows the current position.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!videoSurface.isPlaying() && !paused) {
            pauseIcon.setImageResource(R.drawable.live_icon_stop);
            videoSurface.start();
            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
                timerHandler.sendEmptyMessage(1);
            }
        }
        // Restarts the progress loop on every resume but the first; removing message 0 first keeps
        // a single loop running.
        if (!paused && !firstResume && updateHandler != null) {
            updateHandler.removeMessages(0);
            updateHandler.sendEmptyMessage(0);
        }

        firstResume = false;
    }
}
