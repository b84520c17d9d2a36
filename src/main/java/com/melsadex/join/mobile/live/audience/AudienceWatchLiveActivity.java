/*
 * Runs the audience side of a live room: it loads the anchor's profile, then the room info, then
 * checks the network and plays a stream address that carries access and play tokens. After the
 * room info arrives, two main-thread handlers take over. DataHandler fires one-off side requests
 * for the user list, danmu history, blacklist state and the chat channel. StatusHandler polls the
 * room status on a timer. Player errors and stream completion re-read the room status to choose
 * between replaying currentPlayUrl and closing the page. Bus events update viewers, manager
 * rights, mute or kick state and danmu, while pause and resume stop and rerun the load chain.
 */
package com.melsadex.join.mobile.live.audience;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtil;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.bumptech.glide.Glide;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AuthorityInfo;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.event.MessageEvent;
import com.melsadex.join.mobile.live.utils.JsonUtils;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.mobile.live.BaseActivity;
import com.melsadex.join.mobile.live.LiveConfig;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.transform.CircleCropTransformation;
import com.melsadex.join.mobile.live.adapter.AudienceAdapter;
import com.melsadex.join.mobile.live.adapter.DanmuAdapter;
import com.melsadex.join.mobile.live.anchor.AudienceFragment;
import com.melsadex.join.mobile.live.anchor.LiveSetFragment;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.entity.BaseResponse;
import com.melsadex.join.mobile.live.entity.DanmuContentItem;
import com.melsadex.join.mobile.live.entity.DanmuResponse;
import com.melsadex.join.mobile.live.entity.RoomInfoResponse;
import com.melsadex.join.mobile.live.entity.RoomUserListResponse;
import com.melsadex.join.mobile.live.entity.SelectUserBlacklistInfoResponse;
import com.melsadex.join.mobile.live.message.BlackListChangeMessage;
import com.melsadex.join.mobile.live.message.ChatActionReporter;
import com.melsadex.join.mobile.live.message.DanmuMessage;
import com.melsadex.join.mobile.live.message.RoomInfoMessage;
import com.melsadex.join.mobile.live.message.RoomMangerChangeMessage;
import com.melsadex.join.mobile.live.widget.LockableScrollView;
import com.melsadex.join.mobile.live.widget.PageStateLayout;
import com.melsadex.join.mobile.live.widget.SharePopupWindow;
import com.melsadex.join.mobile.live.widget.dialog.DialogCallback;
import com.melsadex.join.mobile.live.widget.dialog.NormalDialog;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.squareup.otto.Subscribe;
import com.calrilia.emotionkeyboard.b.c;
import com.calrilia.emotionkeyboard.fragment.EmotionMainFragment;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AudienceWatchLiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Posts follow-up work by message code: 100 loads the user list, 101 the danmu history, 102
     * the blacklist state, and 103 joins the danmu channel. It is created in onCreate before
     * initViews, so the first network callbacks can already post to it.
     */
    private DataHandler dataHandler;
    /**
     * Drives room-status polling. Message 0 starts a poll with a fresh retry count; message 1 is a
     * retry after a failed poll.
     */
    private StatusHandler statusHandler;
    private boolean danmuHidden = true;
    /**
     * Set when the page is leaving: by the close button and by leaveDanmuChannel, which runs from
     * onPause and onDestroy. While true, a failed room-entry event (30008) and StatusHandler's
     * retry limit do not call finish themselves.
     */
    private boolean exitRequested = false;
    //判断请求页面的时候，是否请求过一次了
    private boolean firstBlacklistCheck = true;
    /**
     * 是否被禁言
     */
    private boolean isSpeechForbidden = true;
    /**
     * 是否被踢出房间
     */
    private boolean isKickedOut = true;
    /**
     * 管理状态
     */
    private int managerState;
    /**
     * Failed polls since the last message 0. StatusHandler stops polling and exits once this
     * exceeds 5.
     */
    private int retryCount = 0;
    /**
     * Counts onPrepared calls since the last resume. While it is 0 the stream has never started,
     * so any player error goes straight to handlePlayError instead of a reconnect.
     */
    int preparedCount = 0;
    /**
     * Counts recoverable player errors since the last resume. Reconnects are tried only while it
     * is at most 3.
     */
    int errorCount = 0;
    /**
     * Recorded in onPrepared and 0 before that. onVideoSizeChanged ignores callbacks until both
     * are positive.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Makes the first onResume skip the reload, because onCreate has already started
     * loadAnchorInfo.
     */
    boolean firstResume = true;
    /**
     * Full address built by startPlay, query parameters included. checkLiveStatus and
     * retryPlayOrExit replay it, so it stays empty until startPlay has run.
     */
    String currentPlayUrl = "";

    private PageStateLayout pageStateLayout;
    private KSYTextureView videoView;
    private LockableScrollView scrollView;
    private View loadingView;
    private TextView progressText;

    private ImageView anchorHeaderImage;
    private TextView anchorNameText;
    private TextView roomIdText;
    private TextView infoText;
    private TextView viewerCountText;
    private RecyclerView horizontalRecyclerView;
    private RecyclerView danmuRecyclerView;
    private View messageLayout;
    private LinearLayout barrageLayout;
    private View shareLayout;
    private View closeLayout;
    private View mangerLayout;

    private ImageView danmuIcon;
    private DanmuAdapter danmuAdapter;
    private AudienceAdapter userListAdapter;

    /**
     * Set only by fetchAuthorityInfo. authRandomSn is then sent back by verifyAuthority.
     */
    private String authRandomSn, playToken;
    /**
     * Last address handed to playVideo, whether the first start or a replay.
     */
    String playUrl;

    /**
     * Room data from loadRoomInfo. It is null until that request succeeds, and startPlay, the
     * share button and the anchor header tap all read it.
     */
    private RoomInfoResponse roomInfo;
    private String anchorNickName;

    private String anchorUserId;
    /**
     * Starts as the intent extra and may be replaced in loadAnchorInfo by the room id from the
     * anchor's profile. Every later request and every bus-event room filter uses the current
     * value.
     */
    private String roomId;
    private Context context;
    /**
     * 表情面板
     */
    private EmotionMainFragment emotionFragment;

    /**
     * Builds the emotion panel with arguments that bind it to an edit text and carry the room id.
     * It adds the panel to the fl_emotionview_main container and hides it in the same transaction.
     * After that, showEmotionPanel and hideEmotionPanel only toggle its visibility.
     */
    private void initEmotionPanel() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", true);
        bundle.putBoolean("hide bar's editText and btn", false);
        bundle.putString("roomid", roomId);

        emotionFragment = EmotionMainFragment.a(EmotionMainFragment.class, bundle);
        emotionFragment.a(danmuRecyclerView);
        // The callback's a() closes the panel through hideEmotionPanel.
        emotionFragment.a(new c.a_2() {
            @Override
            public void a() {
                hideEmotionPanel();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.fl_emotionview_main, emotionFragment);
        // Putting the add on the back stack is why onBackPressed calls finish itself after
        // super.onBackPressed.
        transaction.addToBackStack(null);
        transaction.hide(emotionFragment);
        transaction.commit();
    }

    /**
     * Loads a new address into the same view: softReset drops the previous source, then
     * prepareAsync loads the new one. Playback begins only in the onPrepared listener, which calls
     * start. An IOException from setDataSource is only printed, which leaves the player unprepared
     * with no retry.
     */
    private void playVideo(String url) {
        playUrl = url;
        if (videoView != null) {
            try {
                videoView.softReset();
                videoView.setDataSource(url);
                videoView.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //隐藏表情面板
    private void hideEmotionPanel() {
        // Nothing to hide before initEmotionPanel has run once.
        if (null == emotionFragment) {
            return;
        }
        if (emotionFragment.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(emotionFragment);
            // commitAllowingStateLoss is used because this is also reached from onDestroy. There
            // the state may already be saved, and a plain commit would throw
            // IllegalStateException.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Picks from NetworkUtil's type code whether to play at once, ask first or stop. Code 0 only
     * shows a no-network toast. Codes 1 to 3 check the reminder preferences. Code 4 plays
     * directly. Any other code does nothing, so the page keeps its loading state.
     */
    private void checkNetworkThenPlay(String playToken) {
        int connect = NetworkUtil.getNetworkType(this);
        LogUtil.info("getNetWorkType:  " + connect);
        switch (connect) {
            case 0:   //网络类型------无网络
                showToast("当前网络不可用！");
                break;
            case 1:
            case 2:
            case 3:
                // The "nonwifiremind" value (default 1) and the "isRemind" flag decide the prompt.
                // With 1 the dialog appears on every start. With 0 it appears once: isRemind is
                // saved as true, so the next start, with type 0 and isRemind true, falls through
                // and plays. Any other value never prompts.
                SharedPreferences sp = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                int type = sp.getInt("nonwifiremind", 1);
                Boolean isremindcurrent = sp.getBoolean("isRemind", false);
                if (type == 1 || (type == 0 && !isremindcurrent)) {
                    if (type == 0) {
                        editor.putBoolean("isRemind", true).commit();
                    }
                    showNonWifiDialog(playToken);
                    return;
                }

            // Cases 1 to 3 fall through into this case when no prompt is needed, so they then play
            // exactly like case 4.
            case 4:
                startPlay(playToken);
                break;
        }
    }

    /**
     * Cancel dismisses the dialog and leaves the page through onBackPressed. Confirm dismisses it
     * and calls startPlay with the same token.
     */
    private void showNonWifiDialog(final String playToken) {
        new NormalDialog.NormalDialogBuilder(this)
                .setHeightRatio(0.2f)
                .setWidthRatio(0.65f)
                .setTitleVisible(false)
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setContent("当前使用的不是wifi网络，是否继续播放？")
                .setContentColor(getResources().getColor(R.color.black_light))
                .setLeftText(getResources().getString(R.string.cancel))
                .setLeftColor(getResources().getColor(R.color.color_blue))
                .setRightText(getResources().getString(R.string.sure))
                .setRightColor(getResources().getColor(R.color.color_blue))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onLeftClick(View v, Dialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }

                    @Override
                    public void onRightClick(View v, Dialog dialog) {
                        dialog.dismiss();
                        startPlay(playToken);
                    }
                }).build().show();

    }

    /**
     * Returns quietly before the message button has created the panel. emotionFragment.a() is
     * called right after the show transaction is committed.
     */
    private void showEmotionPanel() {
        if (null == emotionFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(emotionFragment);
        transaction.commit();
        emotionFragment.a();
    }

    /**
     * Binds views and listeners, sizes the video view to the display and shows the loading state.
     * It then starts the load chain with loadAnchorInfo. The user list and danmu list get their
     * adapters here but are filled later from handler messages.
     */
    private void initViews() {
        // =================Views================
        anchorHeaderImage = findViewById(R.id.anchor_header_image);
        anchorHeaderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != roomInfo) {
                    // roomInfo stays null until loadRoomInfo succeeds, so taps before that do
                    // nothing.
                    AnchorFragment.newInstance(roomId, "" + roomInfo.user_id).show(getSupportFragmentManager(), "AnchorFragment");
                }
            }
        });
        horizontalRecyclerView = findViewById(R.id.recyclerview_horizontal);
        danmuRecyclerView = findViewById(R.id.danmu_recyclerView);
        messageLayout = findViewById(R.id.icon_message_layout);
        shareLayout = findViewById(R.id.icon_share_layout);
        closeLayout = findViewById(R.id.icon_close_layout);
        mangerLayout = findViewById(R.id.icon_manger_layout);
        danmuIcon = findViewById(R.id.image_icon_dammu);
        // The share button is shown if either share flag in LiveConfig is on.
        if (LiveConfig.shareEnabled || LiveConfig.externalShareEnabled) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        messageLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        danmuIcon.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        mangerLayout.setOnClickListener(this);
        barrageLayout = findViewById(R.id.barrage_layout);

        // Both touch listeners return false, so the touch still reaches the view underneath. They
        // only close a visible emotion panel first.
        barrageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.debug("barrage_layout onTouch");
                if (emotionFragment != null && emotionFragment.isVisible()) {
                    hideEmotionPanel();
                }
                return false;
            }
        });

        danmuRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.debug("danmuRecyclerView onTouch");
                if (emotionFragment != null && emotionFragment.isVisible()) {
                    hideEmotionPanel();
                }
                return false;
            }
        });

        infoText = findViewById(R.id.bo_info);
        anchorNameText = findViewById(R.id.bo_anchor_name);
        roomIdText = findViewById(R.id.bo_room_id);

        viewerCountText = findViewById(R.id.bo_viewer_count);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(manager);
        userListAdapter = new AudienceAdapter(this, new ArrayList());
        userListAdapter.setOnAudienceClickListener(new AudienceAdapter.OnAudienceClickListener() {
            @Override
            public void onClick(View view, RoomUserListResponse.RoomUser roomUser) {
                // A tap on a null entry or on the viewer's own entry does nothing.
                if (null == roomUser) {
                    return;
                }
                if (roomUser.user_id == AppConfig.userId) {
                    return;
                }
                // A room manager (managerState 1) gets the audience-management sheet for that
                // user. Everyone else gets the profile sheet, with room "0" and the extra true
                // flag.
                if (managerState == 1) {
                    AudienceFragment.newInstanceTypeOne(roomId, roomUser).show(getSupportFragmentManager(), "AudienceFragment");
                } else {
                    AnchorFragment.newInstance("0", "" + roomUser.user_id, true)
                            .show(getSupportFragmentManager(), "anchorFragment");
                }

            }
        });
        horizontalRecyclerView.setAdapter(userListAdapter);

        LinearLayoutManager danmuLinearLayout = new LinearLayoutManager(this);
        danmuLinearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps the newest danmu at the bottom of the list.
        danmuLinearLayout.setStackFromEnd(true);
        danmuRecyclerView.setLayoutManager(danmuLinearLayout);

        videoView = findViewById(R.id.bo_video_surface);
        scrollView = findViewById(R.id.lockableScrollView);
        // Scrolling is locked so the full-screen video stays in place.
        scrollView.setScrollingEnabled(false);

        // Sets the video view to the full display width and height. The cast requires the view's
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        params.height = getWindowManager().getDefaultDisplay().getHeight();
        params.width = getWindowManager().getDefaultDisplay().getWidth();
        videoView.setLayoutParams(params);


        pageStateLayout = findViewById(R.id.layout_page_state);
        loadingView = findViewById(R.id.videoview_loading_view);
        progressText = findViewById(R.id.progress_text);
        // The loading state stays up until onPrepared hides it.
        pageStateLayout.showLoading();

        // The player listeners are registered before loadAnchorInfo, so they are in place before
        // any address can reach playVideo.
        setupPlayerListeners();
        loadAnchorInfo();
        initDanmuList();

    }

    /**
     * 开始播放
     */
    private void startPlay(String playToken) {
        // Uses the first livetv_url entry, which requires loadRoomInfo to have set roomInfo. An
        // empty list, an empty first entry or an empty token shows an error toast and closes the
        // page after 2 seconds.
        String playUrl = null;
        if (roomInfo.livetv_url != null && roomInfo.livetv_url.size() > 0) {
            playUrl = roomInfo.livetv_url.get(0);
        }
        LogUtil.debug("playtoken:" + playToken);
        if (TextUtils.isEmpty(playUrl) || TextUtils.isEmpty(playToken)) {
            LogUtil.debug("AudienceWatchLiveActivity", "play url is empty");
            ToastUtils.show(this, "播放地址错误");
            pageStateLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
            return;
        }

        // Reports entering the program before the address is checked. The answer is only logged.
        reportPlayStatus();
        // 播放地址的域名不符合时改用默认播放地址
        if ( !(playUrl.contains("httpdvb.slave") && playUrl.contains("13164")) && !(playUrl.contains("stream.slave") && playUrl.contains("14311")) ) {
            // The server address is kept only if it contains both markers of the first pair or
            // both of the second. Otherwise LiveConfig's default replaces it. For example, an
            // address with "stream.slave" but without "14311" is replaced.
            playUrl = LiveConfig.getPlayUrl();
        } else {
            LogUtil.debug("domian is right:" + playUrl);
        }

        if (null != statusHandler) {
            // After 5 seconds, message 0 starts the polling loop in pollRoomInfo, which then keeps
            // rescheduling itself.
            statusHandler.sendEmptyMessageDelayed(0, 5000);
        }

        // Uri.Builder appends and encodes the parameters in this order:
        // base?accesstoken=…&playtoken=…&programid=<roomId>&playtype=live&protocol=http&verifycode=….
        // The result is stored in currentPlayUrl so replays reuse the same tokens.
        Uri.Builder builder = Uri.parse(playUrl).buildUpon();
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("playtoken", playToken);
        builder.appendQueryParameter("programid", roomId);
        builder.appendQueryParameter("playtype", "live");
        builder.appendQueryParameter("protocol", "http");
        builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
        currentPlayUrl = builder.build().toString();

        LogUtil.info("AudienceWatchLiveActivity", playUrl);
        playVideo(currentPlayUrl);


        // Runs the authority request while the player prepares. Its outcome only logs or toasts
        // and never stops playback.
        fetchAuthorityInfo();

        if (null != dataHandler) {
            // Message 101 loads the danmu history into the list seeded by initDanmuList.
            dataHandler.sendEmptyMessage(101);
        }

    }

    /**
     * Seeds the list with one system-notice item, so it already shows content before the history
     * arrives. loadDanmu and event 30007 later append to it.
     */
    private void initDanmuList() {
        danmuAdapter = new DanmuAdapter(this, new ArrayList(), danmuRecyclerView);
        danmuRecyclerView.setAdapter(danmuAdapter);

        DanmuContentItem content = new DanmuContentItem();
        content.nick_name = getString(R.string.system_notice_name);
        content.content = LiveConfig.getSystemNotice();
        danmuAdapter.addItem(content);
    }

    private void loadDanmu() {

        // A null response is only logged, and a ret other than 0 is dropped silently. The system
        // notice then stays the only item.
        LiveApi.getInstance().getDanmuMessages(context, roomId, null, 0, 0, DanmuResponse.class, new ServiceHelper.ResponseCallback<DanmuResponse>() {
            @Override
            public void onResponse(boolean success, DanmuResponse response) {

                if (response == null) {
                    LogUtil.info("AudienceWatchLiveActivity", "获取弹幕失败");
                    return;
                }

                if (response.ret == 0) {
                    final List<DanmuContentItem> messages = response.msglist;
                    // The adapter change is posted with runOnUiThread, so it runs on the main
                    // thread whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.debug("AudienceWatchLiveActivity", "update danmu...");
                            danmuAdapter.addNewItems(messages);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets up the player and the listeners that drive recovery. Prepare starts playback, buffering
     * toggles the overlay, errors either reconnect or quit, and completion re-checks the room.
     */
    private void setupPlayerListeners() {
        videoView.setScreenOnWhilePlaying(true);
        videoView.setTimeout(10, 30);
        videoView.setBufferTimeMax(2);

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            public void onPrepared(IMediaPlayer mp) {
                // Increments on every successful prepare, replays included. onError allows a
                // reconnect only when this is non-zero.
                preparedCount += 1;
                LogUtil.info("AudienceWatchLiveActivity", "==================onPrepared：" + preparedCount);
                videoWidth = videoView.getVideoWidth();
                videoHeight = videoView.getVideoHeight();
                // The same scaling mode is applied again in onVideoSizeChanged when the stream
                // size changes.
                videoView.setVideoScalingMode(2);
                if (pageStateLayout != null) {
                    pageStateLayout.hideLoading();
                }
                videoView.start();

            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Buffering start shows the overlay with a loading text, and buffering end hides
                // it. Returning false leaves other info codes to the player.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    LogUtil.info("AudienceWatchLiveActivity", "what:MEDIA_INFO_BUFFERING_START");
                    loadingView.setVisibility(View.VISIBLE);
                    progressText.setText("加载中...");
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    LogUtil.info("AudienceWatchLiveActivity", "what:MEDIA_INFO_BUFFERING_END");
                    loadingView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtil.error("onError:" + what + "_" + extra);
                // Only these what codes count as recoverable, and each one increments errorCount.
                // After a successful prepare, the first three such errors with a network call
                // tryReconnect and return. The fourth, any error before the first prepare, any
                // error while offline and any other code all reach handlePlayError. Returning true
                // marks the error as handled.
                if (what == -10011 || what == -10008 || what == -10004 || what == -1004 || what == 1) {
                    errorCount++;
                    LogUtil.info("AudienceWatchLiveActivity", "播放资源不存在");
                    if (preparedCount != 0 && errorCount <= 3 && tryReconnect()) {
                        return true;
                    }
                }
                handlePlayError();
                return true;
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Completion is not treated as the end of the broadcast. checkLiveStatus decides
                // between replaying currentPlayUrl and leaving.
                checkLiveStatus();
            }
        });

        videoView.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                // Until onPrepared has stored a size, these callbacks are ignored. Afterwards, a
                // different size refreshes the stored values from the player and reapplies the
                // scaling mode.
                if (videoWidth > 0 && videoHeight > 0) {
                    if (width != videoWidth || height != videoHeight) {
                        videoWidth = mp.getVideoWidth();
                        videoHeight = mp.getVideoHeight();
                        if (videoView != null) {
                            videoView.setVideoScalingMode(2);
                        }
                    }
                }
            }
        });
    }

    private void releasePlayer() {
        // The null check only matters before initViews has found the view. The same view is reused
        // by later playVideo calls.
        if (videoView != null) {
            videoView.stop();
            videoView.release();
        }
    }

    /**
     * Returns true once a status check has been started, which tells onError the error is being
     * handled. It returns false when offline, so onError falls through to handlePlayError.
     */
    private boolean tryReconnect() {
        if (isNetworkAvailable(this)) {//网络是否可用
            checkLiveStatus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Re-reads the room after a player error or completion. The local roomInfo hides the field, so
     * the field keeps loadRoomInfo's data. With ret 0, status 0 or 2 releases, toasts and
     * finishes, while any other status replays currentPlayUrl. A non-zero ret releases, toasts the
     * code and finishes. An empty or unparsable answer goes to retryPlayOrExit.
     */
    private void checkLiveStatus() {
        LiveApi.getInstance().getRoomInfo(roomId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // An answer that arrives after finish has begun is dropped.
                if (isFinishing()) return;

                if (!TextUtils.isEmpty(response)) {
                    RoomInfoResponse roomInfo = JsonUtils.fromJson(response, RoomInfoResponse.class);
                    if (roomInfo != null) {
                        if (roomInfo.ret == 0) {
                            if (roomInfo.status == 0) {
                                releasePlayer();
                                ToastUtils.show(context, "本场直播已结束");
                            } else {
                                // Every path except replay ends with finish().
                                if (roomInfo.status == 2) {
                                    LogUtil.info("AudienceWatchLiveActivity", "房间状态为2 ，直播间被冻结");
                                    ToastUtils.show(AudienceWatchLiveActivity.this, "本场直播已结束");
                                    releasePlayer();
                                } else {
                                    playVideo(currentPlayUrl);
                                    return;
                                }
                            }
                        } else {
                            releasePlayer();
                            ToastUtils.show(context, "获取直播间信息错误【" + roomInfo.ret + "】");
                        }
                        finish();
                        return;
                    }
                }
                retryPlayOrExit();
            }
        });
    }

    /**
     * Fallback when the room status could not be read. With a network it replays currentPlayUrl;
     * without one it releases the player, toasts a network error and finishes at once.
     */
    private void retryPlayOrExit() {
        if (isNetworkAvailable(this)) {
            playVideo(currentPlayUrl);
        } else {
            releasePlayer();
            ToastUtils.show(context, "网络异常");
            finish();
        }
    }

    /**
     * For errors with no recovery: the player is released at once, but finish is delayed 2 seconds
     * through a post on pageStateLayout, so the toast shows on the page meanwhile.
     */
    private void handlePlayError() {
        releasePlayer();
        ToastUtils.show(this, "播放异常");
        pageStateLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * The first of two authority steps fetches auth_random_sn and play_token for the room. On ret
     * 0, verifyAuthority sends the random sn back. A null or failed answer only logs and toasts.
     */
    private void fetchAuthorityInfo() {
        LiveApi.getInstance().getMediaAuthorityInfo("live", roomId, 0, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (null != response) {
                    LogUtil.info("get_authority_info: " + response);
                    AuthorityInfo info = JsonUtils.fromJson(response, AuthorityInfo.class);
                    if (null != info && info.getRet() == 0) {
                        authRandomSn = info.getAuth_random_sn();
                        playToken = info.getPlay_token();
                        LogUtil.debug("AudienceWatchLiveActivity", "getAuthorityInfo playToken:" + playToken);
                        verifyAuthority();
                    } else {
                        LogUtil.info("获取随机编码失败！");
                        ToastUtils.show(AudienceWatchLiveActivity.this, "获取随机编码失败");
                    }
                } else {
                    LogUtil.info("获取随机编码失败！");
                    ToastUtils.show(AudienceWatchLiveActivity.this, "获取随机编码失败");
                }
            }
        });
    }

    /**
     * The result is only logged. A non-zero ret or bad JSON leaves playback untouched.
     */
    private void verifyAuthority() {
        LiveApi.getInstance().verifyMediaAuthority("live", roomId, 0, authRandomSn, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (null != response) {
                    LogUtil.info("authority_verify: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("ret") == 0) {
                            LogUtil.info("鉴权验证成功！");
                        } else {
                            LogUtil.info("鉴权验证失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.info("鉴权验证失败！");
                }
            }
        });
    }

    /**
     * 获取主播信息
     */
    private void loadAnchorInfo() {
        // Starts the load chain, from initViews and from every later onResume: anchor profile,
        // then blacklist (message 102) and loadRoomInfo. A null or failed answer shows an error
        // through showError and ends the chain, so nothing plays.
        LiveApi.getInstance().getUserInfo(1, anchorUserId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                LogUtil.info("AudienceWatchLiveActivity", "getAnchorUserInfo:" + response);
                if (response == null) {
                    AudienceWatchLiveActivity.this.showError("获取主播信息失败");
                    return;
                }
                LogUtil.info("AudienceWatchLiveActivity", response);

                UserInfoObject userInfoObject = JsonUtils.fromJson(response, UserInfoObject.class);
                if (userInfoObject == null || userInfoObject.ret != 0) {
                    AudienceWatchLiveActivity.this.showError("获取主播信息失败");
                    return;
                }

                //设置 头像 以及 昵称；
                Glide.with(AudienceWatchLiveActivity.this)
                        .load(userInfoObject.getIcon_url().getIcon_140())
                        .transform(new CircleCropTransformation(AudienceWatchLiveActivity.this))
                        .into(anchorHeaderImage);
                anchorNickName = userInfoObject.getNick_name();
                anchorNameText.setText(userInfoObject.getNick_name());

                // A zero room id is logged but not rejected here; the rule below decides whether
                // it is used.
                if (0 == userInfoObject.getRoomId()) {
                    LogUtil.error("AudienceWatchLiveActivity", "接口返回房间号异常!!!");
                }
                // The intent's id is kept unless it is empty or the profile gives a positive id.
                // An intent "" with profile 0 gives "0". An intent "88" with profile 0 keeps "88".
                // Profile 123 always gives "123".
                if (TextUtils.isEmpty(roomId) || userInfoObject.getRoomId() > 0) {
                    roomId = userInfoObject.getRoomId() + "";
                }

                if (null != dataHandler) {
                    // Posted after roomId is settled, so the blacklist lookup uses the final id.
                    dataHandler.sendEmptyMessage(102); //黑名单信息
                }

                loadRoomInfo();
            }
        });
    }

    /**
     * Stores the result in roomInfo and stops with an error for status 0 or the frozen status 2.
     * Otherwise it fills the header and posts messages 103 and 100. It then hands the room's play
     * token to checkNetworkThenPlay.
     */
    private void loadRoomInfo() {
        LiveApi.getInstance().getRoomInfo(roomId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null){
                    AudienceWatchLiveActivity.this.showError("获取房间信息失败");
                    return;
                }
                LogUtil.debug(response);
                roomInfo = JsonUtils.fromJson(response, RoomInfoResponse.class);
                if (roomInfo == null || roomInfo.ret != 0){
                    AudienceWatchLiveActivity.this.showError("获取房间信息失败");
                    return;
                }
                //检测房间状态
                if (roomInfo.status == 0){
                    AudienceWatchLiveActivity.this.showError("本场直播已结束");
                    return;
                }else if (roomInfo.status == 2){
                    LogUtil.info("AudienceWatchLiveActivity", "房间状态为2 ，直播间被冻结");
                    releasePlayer() ;
                    AudienceWatchLiveActivity.this.showError("该主播由于违反规定，已被封杀");
                    return;
                }

                //设置状态
                String category = LiveConfig.getCategoryName(roomInfo.sub_type);
                // The header shows the category name and the current time of loading, not a start
                // time from the room data.
                String time = TimeFormatter.formatTime(System.currentTimeMillis() / 1000);
                infoText.setText(category + "频道/" + time);
                roomIdText.setText("@" + roomId);

                //加入房间消息通道
                if (null != dataHandler) {
                    // Both messages run on the main looper after this callback returns, in the
                    // order posted: the danmu channel is joined first, then the user list is
                    // loaded.
                    dataHandler.sendEmptyMessage(103);
                }
                //获取房间用户列表
                if (null != dataHandler) {
                    dataHandler.sendEmptyMessage(100);
                }

                LogUtil.debug("AudienceWatchLiveActivity","room/get_info playToken:" + roomInfo.playtoken);
                // 检查网络后播放
                checkNetworkThenPlay(roomInfo.playtoken);
            }
        });
    }


    /**
     * Live: polls again in 60 s; a failed answer retries through message 1 in 10 s; an ended or
     * frozen room ends the page.
     */
    private void pollRoomInfo() {
        LiveApi.getInstance().getRoomInfo(roomId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (isFinishing()) return;
                // With ret 0, any status other than 1 counts as ended. An answer that arrives
                // after finish has begun is dropped.
                RoomInfoResponse info = JsonUtils.fromJson(response, RoomInfoResponse.class);
                if (info == null || info.ret != 0) {
                    statusHandler.sendEmptyMessageDelayed(1, 10000);
                } else if (info.status == 1) {
                    statusHandler.sendEmptyMessageDelayed(0, 60000);
                } else {
                    releasePlayer();
                    ToastUtils.show(context, "本场直播已结束");
                    finish();
                }
            }
        });
    }

    /**
     * Reconciles the server's mute, kick and manager state with the local flags. The first
     * successful answer sets them without toasts, except that a kick exits the page. Later answers
     * toast only on changes. A failed or null answer resets managerState to 0. Every path that
     * does not return early hides the manager button at the end.
     */
    private void loadBlacklistInfo() {
        LiveApi.getInstance().getUserBlacklistInfo("" + AppConfig.userId, roomId, SelectUserBlacklistInfoResponse.class,
                new ServiceHelper.ResponseCallback<SelectUserBlacklistInfoResponse>() {
                    @Override
                    public void onResponse(boolean success, SelectUserBlacklistInfoResponse response) {
                        if (response != null && response.ret == 0) {
                            // For example, a first answer that is muted, not kicked and manager 1
                            // sets isSpeechForbidden with no toast and shows the button. A later
                            // answer with manager 0 then toasts the removal and hides it.
                            if (firstBlacklistCheck) {
                                firstBlacklistCheck = false;
                                isSpeechForbidden = response.isBlacklisted();
                                isKickedOut = response.isAlternateBlacklisted();
                                managerState = response.is_manager;
                                if (isKickedOut) {
                                    releasePlayer();
                                    ToastUtils.show(context, "您已被主播移出房间");
                                    finish();
                                }

                                // managerState 1 returns early with the button visible. Every
                                // other value falls to the final GONE.
                                if (managerState == 1) {
                                    mangerLayout.setVisibility(View.VISIBLE);
                                    return;
                                }
                            } else {
                                boolean muted = response.isBlacklisted();
                                boolean kickedOut = response.isAlternateBlacklisted();
                                int managerStateCurrent = response.is_manager;
                                // A toast appears only when the mute state differs from the stored
                                // flag.
                                if (isSpeechForbidden != muted) {
                                    isSpeechForbidden = muted;
                                    if (isSpeechForbidden) {
                                        ToastUtils.show(context, "您已被主播禁言");
                                    } else {
                                        ToastUtils.show(context, "您已被主播取消禁言");
                                        LogUtil.debug("AudienceWatchLiveActivity", "主播取消对你的禁言");
                                    }
                                }

                                // Only a change from not kicked to kicked is acted on here.
                                // Clearing the flag happens through event 30006.
                                if (!isKickedOut && kickedOut) {
                                    isKickedOut = kickedOut;
                                    if (isKickedOut) {
                                        releasePlayer();
                                        ToastUtils.show(context, "您已被主播移出房间");
                                        finish();
                                    }
                                }

                                if (managerState != managerStateCurrent) {
                                    managerState = managerStateCurrent;
                                    if (managerState == 1) {
                                        mangerLayout.setVisibility(View.VISIBLE);
                                        ToastUtils.show(context, "您已被主播设为房管");
                                    } else {
                                        mangerLayout.setVisibility(View.GONE);
                                        ToastUtils.show(context, "您已被主播取消房管");
                                        LogUtil.debug("AudienceWatchLiveActivity","主播将你取消房管");
                                    }
                                    return;
                                }
                                // An unchanged manager state of 1 keeps the button visible without
                                // a toast.
                                if (managerState == 1) {
                                    mangerLayout.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                        } else {
                            // A null or failed answer removes manager rights from the UI.
                            managerState = 0;
                        }
                        mangerLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Requests the first page of up to 1000 users to fill the avatar row and the viewer count. A
     * null or failed answer leaves both unchanged.
     */
    private void loadUserList() {
        LiveApi.getInstance().getRoomUserList(roomId, 1, 1000, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                LogUtil.debug(response);
                if (response == null) {
                    LogUtil.info("get room userList response is null");
                    return;
                }

                RoomUserListResponse resp = JsonUtils.fromJson(response, RoomUserListResponse.class);
                if (resp == null || resp.ret != 0) {
                    LogUtil.info("get room userList some happen,response is null or ret is not equal 0 ");
                    return;
                }

                userListAdapter.updateUsers(resp.user_list);
                String userCount = "" + userListAdapter.getItemCount();
                // Totals above 10000 are shown in units of ten thousand with two decimals: a total
                // of 12345 gives 1.2345, shown as "1.23万". Otherwise the count is the number of
                // users in the adapter, not resp.total.
                if (resp.total > 10000) {
                    userCount = String.format(Locale.getDefault(), "%.2f", 1.0 * resp.total / 10000) + "万";
                }
                viewerCountText.setText(userCount + "人");
            }
        });
    }

    private void reportPlayStatus() {
        LiveApi.getInstance().enterProgram(roomId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String s) {
                LogUtil.info("AudienceWatchLiveActivity", s);
            }
        });
    }

    private void joinDanmuChannel() {
        // Posted as message 103 once loadRoomInfo succeeds.
        ChatActionReporter.getInstance().openRoom(roomId);
    }

    private void leaveDanmuChannel() {
        // Marks the page as leaving before the channel closes, so a later room-entry failure event
        // does not call finish on its own.
        this.exitRequested = true;
        ChatActionReporter.getInstance().closeRoom(roomId);
    }


    /**
     * True only when an active network exists and is connected or connecting. getActiveNetworkInfo
     * returns null when there is no network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // A first back press closes a visible emotion panel; only the next press leaves the page.
        if (emotionFragment != null && emotionFragment.isVisible()) {
            hideEmotionPanel();
        } else {
            super.onBackPressed();
            // finish is called explicitly because super.onBackPressed first pops the back-stack
            // entry added by initEmotionPanel instead of closing the activity.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.icon_message_layout) {
            // The button stays disabled until the blacklist answer arrives, so repeated taps do
            // not stack requests. The panel is created first, so showEmotionPanel has a fragment
            // to show.
            messageLayout.setClickable(false);
            if (emotionFragment == null) {
                initEmotionPanel();
            }
            LiveApi.getInstance().getUserBlacklistInfo("" + AppConfig.userId, roomId, SelectUserBlacklistInfoResponse.class, new ServiceHelper.ResponseCallback<SelectUserBlacklistInfoResponse>() {
                @Override
                public void onResponse(boolean success, SelectUserBlacklistInfoResponse response) {
                    messageLayout.setClickable(true);
                    if (response == null) {
                        LogUtil.info("AudienceWatchLiveActivity", "getBlacklistInfoByUserid content is null");
                        ToastUtils.show(AudienceWatchLiveActivity.this, "获取信息失败");
                    } else {
                        if (response.ret == 0) {
                            // The mute state is read fresh from the server here rather than from
                            // isSpeechForbidden.
                            if (!response.isBlacklisted()) {
                                showEmotionPanel();
                            } else {
                                ToastUtils.show(AudienceWatchLiveActivity.this, "您已被主播禁言");
                            }
                        } else {
                            ToastUtils.show(AudienceWatchLiveActivity.this, "获取信息失败[" + response.ret + "]");
                        }
                    }
                }
            });
        } else if (id == R.id.image_icon_dammu) {
            // The toggle follows barrageLayout's visibility. danmuHidden, the icon and the channel
            // show or hide call all follow from it.
            if (barrageLayout.getVisibility() == View.VISIBLE) {
                // 隐藏直播间弹幕显示
                ChatActionReporter.getInstance().hideChannel(roomId);
                danmuHidden = true;
                barrageLayout.setVisibility(View.GONE);
                danmuIcon.setImageResource(R.drawable.live_icon_open_danmu_white);
                ToastUtils.show(context, "弹幕已关闭");
            } else {
                // 显示直播间弹幕
                ChatActionReporter.getInstance().showChannel(roomId);
                danmuHidden = false;
                barrageLayout.setVisibility(View.VISIBLE);
                danmuIcon.setImageResource(R.drawable.live_icon_close_danmu_white);
            }
        } else if (id == R.id.icon_close_layout) {
            releasePlayer();
            // exitRequested is set before finish so that late room-entry and polling failures do
            // not add their own exit.
            exitRequested = true;
            finish();
        } else if (id == R.id.icon_share_layout) {
            // 分享
            if (null != roomInfo) {
                // Only works once roomInfo has loaded. The poster is picked at
                // AppConfig.posterSize.
                new SharePopupWindow(this, true, anchorNickName, roomId, null, roomInfo.poster_list.getPostUrlBySize(AppConfig.posterSize), SharePopupWindow.ShareOrientation.PORTRAIT, null).showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else if (id == R.id.icon_manger_layout) {
            // Opens the manager settings only for managerState 1.
            if (managerState == 1) {
                LiveSetFragment.newInstance(roomId, 0).show(getSupportFragmentManager(), "LiveSetFragment");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole page, in addition to the player's
        // setScreenOnWhilePlaying.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_audience_watch_live);
        context = this;
        // "userid" feeds the profile request. "PARAM_ANCHOR_ROOM_ID" may be absent, in which case
        // loadAnchorInfo supplies the room id.
        anchorUserId = getIntent().getStringExtra("userid");
        roomId = getIntent().getStringExtra("PARAM_ANCHOR_ROOM_ID");

        // Both handlers are created on the main thread and before initViews, so they use the main
        // looper and exist before any callback posts to them.
        dataHandler = new DataHandler(this);

        statusHandler = new StatusHandler(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and hides the panel, then drops every queued message so no poll or
        // load runs for a destroyed page, then leaves the danmu channel.
        releasePlayer();
        if (emotionFragment != null && emotionFragment.isVisible()) {
            hideEmotionPanel();
        }
        if (statusHandler != null) {
            statusHandler.removeCallbacksAndMessages(null);
        }
        if (dataHandler != null) {
            dataHandler.removeCallbacksAndMessages(null);
        }
        leaveDanmuChannel();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        // Pausing leaves the channel and cancels polling, and the player is paused only if it is
        // playing. onResume restarts both.
        super.onPause();
        leaveDanmuChannel();
        if (statusHandler != null) {
            statusHandler.removeCallbacksAndMessages(null);
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Later resumes restart polling at once with message 0 and reset the error counters so the
        // reconnect rules apply afresh. They also show the loading state and rerun the whole chain
        // from loadAnchorInfo, which rejoins the channel and restarts playback.
        if (!firstResume) {
            if (null != statusHandler) {
                statusHandler.sendEmptyMessage(0);
            }
            errorCount = 0;
            preparedCount = 0;
            if (pageStateLayout != null) {
                pageStateLayout.showLoading();
            }

            loadAnchorInfo();
        }
        firstResume = false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by a child view close a visible emotion panel.
        if (emotionFragment != null && emotionFragment.isVisible()) {
            hideEmotionPanel();
        }
        return super.onTouchEvent(event);
    }

    @Subscribe
    public void setContent(MessageEvent event) {
        switch (event.getType()) {
            case 30001: //房间状态
                LogUtil.debug("AudienceWatchLiveActivity", "收到房间状态更新信息：" + event.getData());
                RoomInfoMessage status = JsonUtils.fromJson(event.getData(), RoomInfoMessage.class);

                // With ret 0, status 1 and any unknown status return without action, while status
                // 0 and 2 fall through to end the page. A non-zero ret also ends the page.
                if (null != status && status.getRoomId().equals(roomId)) {
                    //提示房间结束
                    if (status.ret == 0) {
                        if (status.status == 0) {
                            LogUtil.info("AudienceWatchLiveActivity", "房间状态为0 ，本场直播已结束");
                        } else if (status.status == 1) {

                            return;
                        } else if (status.status == 2) {
                            LogUtil.info("AudienceWatchLiveActivity", "房间状态为2 ，直播间被冻结");
                        } else {

                            return;
                        }

                    } else {
                        LogUtil.info("AudienceWatchLiveActivity", "ret!=0，本场直播已结束");
                    }

                    ToastUtils.show(this, "本场直播已结束");
                    //停止播放
                    releasePlayer();

                    finish();
                }
                break;
            case 30002: //用户列表
                LogUtil.debug("AudienceWatchLiveActivity", "收到用户列表更新信息：" + event.getData());
                RoomUserListResponse response = JsonUtils.fromJson(event.getData(), RoomUserListResponse.class);
                if (response != null) {
                    // Unlike loadUserList, this count is the adapter's item count, with no
                    // ten-thousand formatting.
                    userListAdapter.updateUsers(response.user_list);
                    int count = userListAdapter.getItemCount();
                    viewerCountText.setText(count + "人");
                }
                break;
            case 30003:
                LogUtil.debug("AudienceWatchLiveActivity", "收到房管新增信息：" + event.getData());
                RoomMangerChangeMessage roomMangerChangeMessage = JsonUtils.fromJson(event.getData(), RoomMangerChangeMessage.class);
                // Sets the same state that loadBlacklistInfo would show for a new manager, with
                // the same toast.
                if (null != roomMangerChangeMessage && roomMangerChangeMessage.roomid.equals(roomId)) {
                    managerState = 1;
                    mangerLayout.setVisibility(View.VISIBLE);
                    ToastUtils.show(context, "您已被主播设为房管");
                }
                break;
            case 30004:
                LogUtil.debug("AudienceWatchLiveActivity", "收到房管撤销信息：" + event.getData());
                RoomMangerChangeMessage managerRevokedMessage = JsonUtils.fromJson(event.getData(), RoomMangerChangeMessage.class);
                if (null != managerRevokedMessage && managerRevokedMessage.roomid.equals(roomId)) {
                    managerState = 0;
                    mangerLayout.setVisibility(View.GONE);
                    ToastUtils.show(context, "您已被主播取消房管");
                    LogUtil.debug("AudienceWatchLiveActivity", "主播将你取消房管");
                }
                break;
            case 30005:
                LogUtil.debug("AudienceWatchLiveActivity", "收到设为黑名单信息：" + event.getData());
                BlackListChangeMessage blackListChangeMessage = JsonUtils.fromJson(event.getData(), BlackListChangeMessage.class);
                if (null != blackListChangeMessage && blackListChangeMessage.programid.equals(roomId)) {
                    // blacklistid selects the list. The mute id sets isSpeechForbidden, the kick
                    // id releases the player and exits, and any other id is ignored.
                    if (blackListChangeMessage.blacklistid.equals(LiveConfig.MUTE_BLACKLIST_ID)) {
                        isSpeechForbidden = true;
                        ToastUtils.show(context, "您已被主播禁言");
                    } else if (blackListChangeMessage.blacklistid.equals(LiveConfig.KICK_BLACKLIST_ID)) {
                        isKickedOut = true;
                        releasePlayer();
                        ToastUtils.show(context, "您已被主播移出房间");
                        finish();
                    }
                }
                break;
            case 30006:
                LogUtil.debug("AudienceWatchLiveActivity", "收到撤销黑名单信息：" + event.getData());
                BlackListChangeMessage blacklistRemovedMessage = JsonUtils.fromJson(event.getData(), BlackListChangeMessage.class);
                if (null != blacklistRemovedMessage && blacklistRemovedMessage.programid.equals(roomId)) {
                    if (blacklistRemovedMessage.blacklistid.equals(LiveConfig.MUTE_BLACKLIST_ID)) {
                        isSpeechForbidden = false;
                        ToastUtils.show(context, "您已被主播取消禁言");
                        LogUtil.debug("AudienceWatchLiveActivity", "主播取消对你的禁言");
                    } else if (blacklistRemovedMessage.blacklistid.equals(LiveConfig.KICK_BLACKLIST_ID)) {
                        // Clearing the kick flag does not reopen anything. It only lets
                        // loadBlacklistInfo react to a later kick again.
                        isKickedOut = false;
                    }
                }
                break;
            case 30007:
                LogUtil.debug("AudienceWatchLiveActivity", "收到弹幕更新信息：" + event.getData());
                DanmuMessage responseMessage = JsonUtils.fromJson(event.getData(), DanmuMessage.class);
                if (null != responseMessage) {
                    // Live danmu is appended to the same list as the history.
                    danmuAdapter.addNewItems(responseMessage.msglist);
                }
                break;
            case 30008: //进入房间
                try {
                    BaseResponse baseResponse = JsonUtils.fromJson(event.getData(), BaseResponse.class);
                    // A non-zero ret on the room-entry answer closes the page unless the page is
                    // already leaving. Parsing errors are printed and ignored.
                    if (baseResponse != null && baseResponse.ret != 0 && !exitRequested) {
                        ToastUtils.show(context, "进入直播间失败");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Static, with a weak reference, so delayed messages do not keep a closed activity alive; a
     * collected activity drops the message.
     */
    static class StatusHandler extends Handler {
        WeakReference<AudienceWatchLiveActivity> activityRef;

        public StatusHandler(AudienceWatchLiveActivity activity) {
            this.activityRef = new WeakReference<AudienceWatchLiveActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final AudienceWatchLiveActivity activity = activityRef.get();
            if (activity == null) return;

            switch (msg.what) {
                case 0:
                    // A regular poll starts a fresh retry budget.
                    activity.retryCount = 0;
                    activity.pollRoomInfo();
                    break;
                case 1:
                    // Traced: each failed poll posts message 1 after 10 seconds. Counts 0 to 5
                    // each poll again and increment, so six retries follow the first failure, and
                    // the message with count 6 exits. When exitRequested is set, nothing is polled
                    // or shown and the loop stops.
                    if (activity.retryCount > 5) {
                        LogUtil.info("AudienceWatchLiveActivity", "获取房间状态错误超过5 退出");
                        if (!activity.exitRequested) {
                            ToastUtils.show(activity.context, "获取直播间信息失败");
                            if (activity.videoView != null) activity.videoView.stop();
                            activity.finish();
                        }
                    } else {
                        activity.pollRoomInfo();
                    }
                    // Incremented even after giving up, which only matters if a new message 0
                    // resets it.
                    activity.retryCount++;
                    break;
            }
        }
    }

    /**
     * Uses the same weak-reference pattern as StatusHandler and maps each message code to one
     * loader call on the activity.
     */
    static class DataHandler extends Handler {

        WeakReference<AudienceWatchLiveActivity> activityRef;

        public DataHandler(AudienceWatchLiveActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final AudienceWatchLiveActivity activity = activityRef.get();
            if (activity == null) return;

            switch (msg.what) {
                case 100:
                    activity.loadUserList();
                    break;
                case 101:
                    activity.loadDanmu();
                    break;
                case 102: //黑名单信息
                    activity.loadBlacklistInfo();
                    break;
                case 103:
                    activity.joinDanmuChannel();
                    break;
            }
        }
    }
}
