/*
 * Plays back a recorded broadcast event of an anchor, with a comment ("danmu") list kept in step
 * with playback. Startup chains asynchronous requests. Anchor info gives the room id. Then either
 * the event passed in the intent or the first event of the room's event list is used. Room info
 * gives a play token, and a network check may ask the user before play() builds the stream URL.
 * Two main-thread Handlers then drive playback: one ticks every second to update the seek bar, the
 * time labels and the comments for the current second, and one fetches comments in time windows
 * that move forward every nine minutes. onPause, onResume, the pause button and onDestroy stop and
 * restart both loops together.
 */
package com.melsadex.join.mobile.live;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.ActivityManager;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.AuthorityInfo;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.mobile.live.adapter.DanmuAdapter;
import com.melsadex.join.mobile.live.audience.AnchorFragment;
import com.melsadex.join.mobile.live.entity.DanmuContentItem;
import com.melsadex.join.mobile.live.entity.DanmuResponse;
import com.melsadex.join.mobile.live.entity.RoomEventItem;
import com.melsadex.join.mobile.live.entity.RoomEventListResponse;
import com.melsadex.join.mobile.live.entity.RoomInfoResponse;
import com.melsadex.join.mobile.live.transform.CircleCropTransformation;
import com.melsadex.join.mobile.live.utils.LiveAPIManager;
import com.melsadex.join.mobile.live.utils.LogUtils;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.widget.HProgressBar;
import com.melsadex.join.mobile.live.widget.PageStateLayout;
import com.melsadex.join.mobile.live.widget.SharePopupWindow;
import com.melsadex.join.mobile.live.widget.dialog.DialogOnClickListener;
import com.melsadex.join.mobile.live.widget.dialog.NormalAlertDialog;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoLookBackActivity_PL extends BaseActivity {

    public static String TAG = VideoLookBackActivity_PL.class.getSimpleName();
    /**
     * Intent extra keys read in onCreate: the anchor user id string, the serialized RoomEventItem
     * and the int page type.
     */
    public static final String PARAM_USER_ID = "anchor_user_id";
    public static final String PARAM_ROOM_EVENT = "RoomEventItem";
    public static final String PARAM_TYPE = "from_page";
    /**
     * Also compared with Config.user_id in the avatar click, so the current user's own avatar
     * opens nothing.
     */
    private String anchor_userid;
    /**
     * Event being replayed. It comes from the intent, or, when type is not 1, from the first entry
     * of the fetched event list; play() finishes the activity if it is still null.
     */
    private RoomEventItem roomEventItem;
    /**
     * Set from the anchor info response before getRoomInfo or getAnchorEventList run, since both
     * send it.
     */
    private String roomid;
    private RecyclerView danmuRecyclerView;
    private PLVideoView mVideoView;
    private DanmuAdapter danmuAdapter;
    /**
     * 1 means the intent already carries the event; any other value, including the default 2,
     * fetches the room's event list.
     */
    private int type = 2;


    private ImageView anchorImageView;
    private TextView tv_anchorName;
    private TextView tv_roomNum;
    private TextView tv_bo_info;

    private ImageView tv_pause;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private HProgressBar progressBar;
    private View tv_share;
    private View tv_colse;
    private PageStateLayout layout_page_state;
    /**
     * Set to true only by the pause button, so onResume does not restart a video the user stopped.
     */
    private boolean isStopPlay = false;
    private View mLoadingView;
    private TextView progressText;
    /**
     * Seek bar scale: progress runs from 0 to 10000, so the bar moves in steps of one
     * ten-thousandth of the duration.
     */
    private static int PROGRESS_MAX = 10000;
    private boolean mDragging;
    /**
     * Marks the onResume that follows onCreate, during which play() has not yet started the loops
     * itself.
     */
    boolean firstResume = true;
    /**
     * Delay between window fetches, 540,000 ms, the same 9 * 60 figure used as the window width in
     * autoGetDanmuHandler.
     */
    private static final int GET_DANMU_TIME = 9 * 60 * 1000;
    /**
     * Message code for autoGetDanmuHandler that moves the window to the player position; message 0
     * instead slides the window forward.
     */
    private static final int PLAY_TYPE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivityManager.addActivity(this, VideoLookBackActivity_PL.class.getSimpleName());
        setContentView(R.layout.activity_video_lookback_pl);
        Intent intent = getIntent();
        anchor_userid = intent.getStringExtra(PARAM_USER_ID);
        // getSerializableExtra gives null when the extra is absent; for types other than 1,
        // getAnchorEventList fills it later.
        roomEventItem = (RoomEventItem) intent.getSerializableExtra(PARAM_ROOM_EVENT);
        type = intent.getIntExtra(PARAM_TYPE, 2);
        // initView must come first, because the anchor info callback writes into the views it
        // finds.
        initView();
        getAnchorInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {//此处判断当前视频是否已暂停播放
            // Both loops are stopped while paused, so no tick reads the position and no comment
            // window is fetched in the background; isStopPlay stays false, so onResume restarts
            // them.
            if (setProgressHandler != null) {
                setProgressHandler.removeMessages(0);
            }
            tv_pause.setImageResource(R.drawable.live_icon_play);
            mVideoView.pause();
            if (autoGetDanmuHandler != null) {
                autoGetDanmuHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    //恢复播放
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only after a pause from onPause, not from the button, since the button sets
        // isStopPlay.
        if (!mVideoView.isPlaying() && !isStopPlay) {
            tv_pause.setImageResource(R.drawable.live_icon_stop);
            mVideoView.start();
            // play() starts the danmu chain itself, so the first resume leaves it alone.
            if (autoGetDanmuHandler != null && !firstResume) {
                // Removing first leaves a single pending message, then PLAY_TYPE moves the window
                // to the position the player resumed from.
                autoGetDanmuHandler.removeCallbacksAndMessages(null);
                autoGetDanmuHandler.sendEmptyMessage(PLAY_TYPE);
            }
        }
        // Restarts the one-second tick. removeMessages(0) first keeps at most one tick queued,
        // because each setProgress call queues the next.
        if (!isStopPlay && !firstResume) {
            if (setProgressHandler != null) {
                setProgressHandler.removeMessages(0);
                setProgressHandler.sendEmptyMessage(0);
            }
        }
        firstResume = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback stops the stream first. Then the queued messages of both Handlers are
        // dropped, so neither runs setProgress or getDanmu against a destroyed activity.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (autoGetDanmuHandler != null) {
            autoGetDanmuHandler.removeCallbacksAndMessages(null);
        }
        if (setProgressHandler != null) {
            setProgressHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initView() {
        anchorImageView = (ImageView) this.findViewById(R.id.anchor_header_image);
        tv_anchorName = (TextView) this.findViewById(R.id.bo_anchor_name);
        tv_roomNum = (TextView) this.findViewById(R.id.bo_room_id);
        tv_bo_info = (TextView) this.findViewById(R.id.bo_info);
        // getAnchorInfo and getRoomInfo still fill this label later, but it stays hidden.
        tv_bo_info.setVisibility(View.GONE);
        mVideoView = (PLVideoView) findViewById(R.id.bo_video_surface);
        danmuRecyclerView = (RecyclerView) this.findViewById(R.id.danmu_recyclerView);

        tv_pause = (ImageView) this.findViewById(R.id.icon_puase);
        tv_start_time = (TextView) this.findViewById(R.id.start_time);
        tv_end_time = (TextView) this.findViewById(R.id.end_time);
        progressBar = (HProgressBar) this.findViewById(R.id.progress_bar);
        tv_share = this.findViewById(R.id.icon_share_layout);
        tv_colse = this.findViewById(R.id.icon_close_layout);
        layout_page_state = (PageStateLayout) this.findViewById(R.id.layout_page_state);
        mLoadingView = this.findViewById(R.id.videoview_loading_view);
        // The buffering spinner stays hidden until the player reports that buffering has started.
        mLoadingView.setVisibility(View.GONE);
        progressText = (TextView) this.findViewById(R.id.progress_text);
        tv_pause.setOnClickListener(pauseOrResumeVideoSurfaceListener);
        LinearLayoutManager danmu_linearLayoutManager = new LinearLayoutManager(this);
        danmu_linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // stackFromEnd keeps the newest comments at the bottom as items are appended.
        danmu_linearLayoutManager.setStackFromEnd(true);
        danmuRecyclerView.setLayoutManager(danmu_linearLayoutManager);
        // The loading view stays until onPrepared calls hideLoading.
        layout_page_state.showLoading();
        // initVideoSurface installs the player listeners before play() sets a path; initDanmu adds
        // the system notice as the first comment.
        initVideoSurface();
        initDanmu();
        initEvent();
    }

    private void initEvent() {
        tv_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the stream before finish; onDestroy calls stopPlayback again.
                if (mVideoView != null) {
                    mVideoView.stopPlayback();
                }
                finish();
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the event id and the poster, so it does nothing until
                // roomEventItem is known; roomid and the displayed name come from the anchor info
                // response.
                if (roomEventItem != null) {
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(VideoLookBackActivity_PL.this, false,
                            tv_anchorName.getText().toString(), roomid, roomEventItem.event_id + "", roomEventItem.poster_list.getPostUrl(), SharePopupWindow.ShareOrientation.PORTRAIT, null);
                    sharePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        anchorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Config.user_id is turned into a string for the comparison; the anchor profile
                // dialog opens only for someone other than the current user.
                if (!anchor_userid.equals(Config.user_id + "")) {
                    AnchorFragment dialogFragment = AnchorFragment.newInstance(roomid, anchor_userid + "");
                    dialogFragment.show(getSupportFragmentManager(), "AnchorFragment");
                }
            }
        });
    }

    private void initVideoSurface() {
        // The options are applied before play() calls setVideoPath, so the player uses them when
        // it opens the replay URL.
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 0);
        options.setInteger("timeout", 120000);
        options.setInteger("get-av-frame-timeout", 30000);
        options.setInteger("live-streaming", 0);
        options.setInteger("delay-optimization", 0);
        options.setInteger("cache-buffer-duration", 2000);
        options.setInteger("max-cache-buffer-duration", 4000);
        options.setInteger("start-on-prepared", 1);
        options.setInteger("probesize", 128 * 1024);
        mVideoView.setDebugLoggingEnabled(false);
        mVideoView.setAVOptions(options);
        mVideoView.setDisplayAspectRatio(2);
        mVideoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer, int preparedTime) {
                LogUtils.i(TAG, "==================onPrepared");
                // Ends the page loading state set in initView, then starts playback.
                if (layout_page_state != null) {
                    layout_page_state.hideLoading();
                }
                mVideoView.start();
            }
        });
        mVideoView.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
                LogUtils.i(TAG, "what:" + what + " extra:" + extra);
                // Buffering start shows the small loading view with a loading label; buffering end
                // hides it again.
                if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    LogUtils.i(TAG, "what:MEDIA_INFO_BUFFERING_START");
                    if (mLoadingView != null) {
                        if (mLoadingView.getVisibility() != View.VISIBLE) {
                            mLoadingView.setVisibility(View.VISIBLE);
                        }
                        if (progressText != null) {
                            progressText.setText("加载中...");
                        }
                    }
                } else if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    LogUtils.i(TAG, "what:MEDIA_INFO_BUFFERING_END");
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }

                }
                return false;
            }
        });
        mVideoView.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
                LogUtils.i(TAG, "percent:" + percent);
                if (progressBar != null) {
                    // The buffered percent is mapped onto the same 0..10000 scale; for example, 37
                    // gives 0.37 * 10000 = 3700 as secondary progress.
                    progressBar.setSecondaryProgress((int) ((percent * 0.01) * PROGRESS_MAX));
                }
            }
        });
        mVideoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer mp, int errorCode) {
                LogUtils.i(TAG, "==================onError errorCode: " + errorCode);
                // The first switch only logs a label for each known code; the second switch
                // decides the reaction.
                switch (errorCode) {
                    case -2:
                        LogUtils.i(TAG, "无效的 URL ");
                        break;
                    case -875574520:
                        LogUtils.i(TAG, "播放资源不存在");
                        break;
                    case -111:
                        LogUtils.i(TAG, "服务器拒绝连接 ");
                        break;
                    case -541478725:
                        LogUtils.i(TAG, "空的播放列表 ");
                        break;
                    case -11:
                        LogUtils.i(TAG, "与服务器连接断开 ");
                        break;
                    case -5:
                        LogUtils.i(TAG, "网络异常 ");
                        break;
                    case -825242872:
                        LogUtils.i(TAG, "鉴权失败 ");
                        break;
                    case -2001:
                        LogUtils.i(TAG, "播放器准备超时 ");
                        break;
                    case -2002:
                        LogUtils.i(TAG, "读取数据超时 ");
                        break;
                    case -1:
                        LogUtils.i(TAG, "未知错误 ");
                        break;
                    case -2003:
                        LogUtils.i(TAG, "硬解码失败");
                        break;
                    default:
                        LogUtils.i(TAG, "未知错误 ");
                        break;
                }
                switch (errorCode) {
                    // Two codes close the screen: playback stops, a toast appears, and finish runs
                    // 2000 ms later through a Runnable posted on layout_page_state.
                    case -541478725:
                        LogUtils.i(TAG, "空的播放列表 ");
                        mVideoView.stopPlayback();
                        ToastUtils.show(VideoLookBackActivity_PL.this, "播放异常");
                        layout_page_state.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                        break;
                    case -875574520:
                        LogUtils.i(TAG, "播放资源不存在");
                        mVideoView.stopPlayback();
                        ToastUtils.show(VideoLookBackActivity_PL.this, "播放异常");
                        layout_page_state.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoLookBackActivity_PL.this.finish();
                            }
                        }, 2000);
                        break;
                    // Every other code, listed or not, shows the same alert dialog, and the
                    // activity stays open.
                    case -2:
                    case -825242872:
                    case -2003:
                    case -2001:
                    case -2002:
                    case -111:
                    case -11:
                    case -5:
                    case -1:
                        showAlertDialog("播放异常");
                        break;
                    default:
                        showAlertDialog("播放异常");
                        break;
                }
                return true;
            }
        });

        mVideoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                LogUtils.i(TAG, "onCompletion ");
                showAlertDialog("播放完成");
            }
        });
        mVideoView.setOnSeekCompleteListener(new PLMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
                LogUtils.i(TAG, "onSeekComplete ");
                if (mVideoView != null) {
                    long position = mVideoView.getCurrentPosition();
                    LogUtils.i(TAG, "seek complete position is " + position);
                }
            }
        });
    }

    /**
     * Runs the comment fetch chain. A handled message may call getDanmu for the window
     * startTime..endTime and then schedule message 0 again after GET_DANMU_TIME; callers remove
     * pending messages before sending, so that only one chain runs.
     */
    private Handler autoGetDanmuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (roomEventItem != null) {
                    // The event's length is end_time minus start_time, and the window fields are
                    // compared against it.
                    long duration = roomEventItem.end_time - roomEventItem.start_time;
                    // Message 0 slides the window forward, and the old end becomes the new start.
                    // With the initial fields 0 and 1, the first message gives window 1..541, the
                    // next gives 541..1081, and so on.
                    if (endTime <= duration) {
                        startTime = endTime;
                        endTime = startTime + 9 * 60;
                        // Capping makes the last window end at duration. On the next message
                        // startTime equals duration, so nothing is fetched or rescheduled and the
                        // chain stops.
                        if (endTime > duration) {
                            endTime = duration;
                        }
                        if (startTime < duration) {
                            getDanmu();
                            autoGetDanmuHandler.sendEmptyMessageDelayed(0, GET_DANMU_TIME);
                        }
                    }

                }
            } else if (msg.what == PLAY_TYPE) {
                if (roomEventItem != null) {
                    long duration = roomEventItem.end_time - roomEventItem.start_time;
                    if (endTime <= duration) {
                        // The start comes from the player position (ms / 1000), and the end is one
                        // window past the new start. For example, position 100 s gives window
                        // 100..640, capped at duration.
                        startTime = mVideoView.getCurrentPosition() / 1000;
                        endTime = startTime + 9 * 60;
                        if (endTime > duration) {
                            endTime = duration;
                        }
                        // Same stop rule as message 0: a position at or past duration fetches
                        // nothing and ends the chain.
                        if (startTime < duration) {
                            getDanmu();
                            autoGetDanmuHandler.sendEmptyMessageDelayed(0, GET_DANMU_TIME);
                        }
                    }
                }
            }
        }
    };

    /**
     * Current comment window, shared by the handler and getDanmu. endTime starts at 1, so the
     * first message 0 passes the endTime <= duration check for any duration of 1 or more, and that
     * window begins at 1.
     */
    private long startTime = 0;
    private long endTime = 1;

    private void getAnchorInfo() {
        // First step of startup. A non-null body with ret 0 fills the anchor views and roomid; any
        // other result shows a toast, with the ret code when the body parsed, and finishes the
        // activity.
        LiveAPIManager.getInstance().getInfo(1, anchor_userid, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String content) {
                LogUtils.i(TAG, "getAnchorInfo:" + content);
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    UserInfoObject anchorInfo = gson.fromJson(content, UserInfoObject.class);
                    if (anchorInfo != null && anchorInfo.ret == 0) {
                        if (anchorInfo.getIcon_url() != null) {
                            Glide.with(VideoLookBackActivity_PL.this)
                                    .load(anchorInfo.getIcon_url().getIcon_140())
                                    .transform(new CircleCropTransformation(VideoLookBackActivity_PL.this))
                                    .into(anchorImageView);
                        }
                        tv_anchorName.setText(anchorInfo.getNick_name());
                        tv_roomNum.setText(getString(R.string.anchor_room_id, anchorInfo.getRoomId() + ""));
                        tv_bo_info.setText(APPConfig.getSubTypeStr(anchorInfo.getSubtype()) + "频道");
                        roomid = anchorInfo.getRoomId() + "";
                        // Type 1 uses the event from the intent directly; other types first fetch
                        // the room's events to pick one.
                        if (type == 1) {
                            getRoomInfo();
                        } else {
                            getAnchorEventList();
                        }
                    } else {
                        LogUtils.i(TAG, "GET ANCHOR INFO ERROR");
                        if (anchorInfo != null) {
                            ToastUtils.show(VideoLookBackActivity_PL.this, "获取数据异常【" + anchorInfo.ret + "】");
                        } else {
                            ToastUtils.show(VideoLookBackActivity_PL.this, "获取数据异常");
                        }
                        finish();
                    }
                } else {
                    ToastUtils.show(VideoLookBackActivity_PL.this, "获取数据异常");
                    finish();
                }
            }
        });
    }

    //获取房间信息
    private void getRoomInfo() {
        // A successful response hands its playtoken to checkNetWork; a null body or a ret other
        // than 0 shows an error state.
        LiveAPIManager.getInstance().getRoomInfo(roomid, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    RoomInfoResponse roomInfoResponse = gson.fromJson(content, RoomInfoResponse.class);
                    if (roomInfoResponse != null && roomInfoResponse.ret == 0) {
                        checkNetWork(roomInfoResponse.playtoken);
                    } else {
                        LogUtils.i(TAG, "获取房间信息失败 ret！=0");
                        showError("获取信息失败");
                    }
                } else {
                    LogUtils.i(TAG, "获取房间信息失败 content==null");
                    showError("获取信息失败");
                }
            }
        });
        // This check and the label update run right after the request is sent, not in its
        // callback, so they see roomEventItem as it is at that moment.
        if (roomEventItem == null) {
            showError("获取数据异常");
            return;
        }
        // Appends a slash and the event's formatted start date to the hidden info label after the
        // subtype text.
        tv_bo_info.setText(tv_bo_info.getText() + "/" + (TimeHelper.getDateTimeString_k(roomEventItem.start_time)));
    }

    private void getAnchorEventList() {
        // Requests page 1 with up to 10 events and takes the first one as the event to replay. An
        // empty list shows a no-replay message, and any other failure shows a data error.
        LiveAPIManager.getInstance().getRoomEventList(roomid, 1, 10, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                LogUtils.i(TAG, "getRoomEventList content:" + content);
                if (content != null) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    RoomEventListResponse response = gson.fromJson(content, RoomEventListResponse.class);
                    if (response != null && response.ret == 0) {
                        if (response.event_list != null) {
                            if (response.event_list.size() > 0) {
                                roomEventItem = response.event_list.get(0);
                                getRoomInfo();
                            } else {
                                showError("暂无直播回看节目");
                            }
                        } else {
                            showError("获取数据异常");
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

    private void enterProgram() {
        // Sends two enter calls, one with the room id and one with the event id; the replies are
        // only logged. It dereferences roomEventItem, which play() checks before calling this.
        LiveAPIManager.getInstance().enterProgram(roomid + "", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                LogUtils.i(TAG, "enter room:" + content);
            }
        });
        LiveAPIManager.getInstance().enterProgram(roomEventItem.event_id + "", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                LogUtils.i(TAG, "enterProgram" + content);
            }
        });
    }


    private void playAuthority() {
        // Two-step check for the lookback event: this request gets an auth_random_sn, which
        // authorityVerify then sends back. Each outcome is only logged, and play() has already set
        // the video path before this runs.
        LiveAPIManager.getInstance().getAuthorityInfo("lookback", roomEventItem.event_id + "", 1, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogUtils.i(TAG, "get_authority_info: " + content);
                    Gson gson = new Gson();
                    AuthorityInfo info = gson.fromJson(content, AuthorityInfo.class);
                    if (info != null && info.getRet() == 0) {
                        authorityVerify(info);
                    } else {
                        LogUtils.i(TAG, "getAuthorityInfo 获取数据异常 ret=" + (info != null ? info.ret : null));
                    }
                } else {
                    LogUtils.i(TAG, "getAuthorityInfo 获取数据异常 content =null");
                }

            }
        });

    }

    private void authorityVerify(AuthorityInfo info) {


        LiveAPIManager.getInstance().authorityVerify("lookback", roomEventItem.event_id + "", 1, info.getAuth_random_sn(), new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogUtils.i(TAG, "authority_verify: " + content);
                    try {
                        JSONObject homeInfoObj = new JSONObject(content);
                        // getInt throws JSONException when ret is missing or not a number; the
                        // catch below prints it, so neither branch logs.
                        int ret = homeInfoObj.getInt("ret");
                        if (ret == 0) {
                            LogUtils.i(TAG, "鉴权验证成功！");
                        } else {
                            LogUtils.i(TAG, " 鉴权验证失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.i(TAG, "鉴权验证失败");
                }
            }
        });
    }

    private void checkNetWork(final String playtoken) {
        // Network type codes: 0 shows an alert, 4 plays at once, 1 to 3 go through the reminder
        // settings below, and any other value does nothing.
        int mtype = NetWorkUtils.getNetWorkType(this);
        LogUtils.i(TAG, "getNetWorkType:  " + mtype);
        switch (mtype) {
            case 0:
                showAlertDialog("当前网络不可用！");
                break;
            case 1:
            case 2:
            case 3:
                // 检查设置参数
                SharedPreferences shared = getSharedPreferences(Config.SP_KEY_SET, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = shared.edit();
                // nonwifiremind 1, the default, asks every time; 0 asks only once; any other value
                // plays without asking. For example, remindtimes 0 with isRemind false stores
                // isRemind true and shows the dialog, and the next visit plays directly.
                int remindtimes = shared.getInt("nonwifiremind", 1);

                Boolean isRemind = shared.getBoolean("isRemind", false);
                if (remindtimes == 1 || (remindtimes == 0 && !isRemind)) {
                    LogUtils.i(TAG, "in remind");
                    if (remindtimes == 0) {
                        // commit writes the flag synchronously, so it is stored even if the user
                        // then cancels.
                        edit.putBoolean("isRemind", true).commit();
                    }
                    showComfirmPlayDialog(playtoken);
                } else {
                    LogUtils.i(TAG, "go to play..");
                    play(playtoken);
                }
                break;
            case 4:
                play(playtoken);
                break;
            default:
                break;
        }
    }

    /**
     * Built on the first call and reused by later calls.
     */
    NormalAlertDialog comfirmDialog;

    private void showComfirmPlayDialog(final String playtoken) {
        if (comfirmDialog == null) {
            // The button listeners keep the playtoken of the call that built the dialog, and later
            // calls reuse them.
            comfirmDialog = new NormalAlertDialog.Builder(this)
                    .setHeight(0.2f)
                    .setWidth(0.65f)
                    .setTitleVisible(false)
                    .setTitleTextColor(getResources().getColor(R.color.black_light))
                    .setContentText("当前使用的不是wifi网络，是否继续播放？")
                    .setContentTextColor(getResources().getColor(R.color.black_light))
                    .setLeftButtonText(getResources().getString(R.string.cancel))
                    .setLeftButtonTextColor(getResources().getColor(R.color.color_blue))
                    .setRightButtonText(getResources().getString(R.string.sure))
                    .setRightButtonTextColor(getResources().getColor(R.color.color_blue))
                    .setOnclickListener(new DialogOnClickListener() {
                        @Override
                        public void clickLeftButton(View view) {
                            comfirmDialog.dismiss();
                            // Cancel leaves the screen through onBackPressed without playing.
                            onBackPressed();
                        }

                        @Override
                        public void clickRightButton(View view) {
                            comfirmDialog.dismiss();
                            play(playtoken);
                        }
                    }).build();
        }
        comfirmDialog.show();
    }

    private void play(String playtoken) {
        if (roomEventItem == null) {
            ToastUtils.show(this, "获取播放节目失败");
            finish();
        } else {
            // Order: enter calls and seek bar setup, then the URL is set, then authorization is
            // requested, then the progress tick and the comment chain start.
            enterProgram();
            initSeekBar();
            // These locals shadow the startTime/endTime fields used for comment windows; here they
            // hold the event's own start and end for the URL.
            long startTime = roomEventItem.start_time;
            long endTime = roomEventItem.end_time;
            // The first demand_url entry is the base; query parameters add the access and play
            // tokens, the event id, the lookback play type, the hls protocol and the formatted
            // time range.
            Uri.Builder builder = Uri.parse(roomEventItem.demand_url.get(0)).buildUpon();
            builder.appendQueryParameter("accesstoken", Config.access_token);
            builder.appendQueryParameter("playtoken", playtoken);
            builder.appendQueryParameter("programid", roomEventItem.event_id + "");
            builder.appendQueryParameter("playtype", "lookback");
            builder.appendQueryParameter("protocol", "hls");
            builder.appendQueryParameter("starttime", (TimeHelper.getDateTime_d(startTime)));
            builder.appendQueryParameter("endtime", (TimeHelper.getDateTime_d(endTime)));
            String playUrl = builder.build().toString();
            mVideoView.setVideoPath(playUrl);
            playAuthority();
            // Reads the position and duration at once and re-schedules itself every 1000 ms from
            // then on.
            setProgress();
            if (autoGetDanmuHandler != null) {
                // Starts the comment chain; its first response fills danmuList.
                autoGetDanmuHandler.sendEmptyMessage(0);
            }
        }

    }


    private void initDanmu() {
        // The adapter starts empty and then gets one system notice item, so the list has an entry
        // before the first fetch.
        this.danmuAdapter = new DanmuAdapter(VideoLookBackActivity_PL.this, new ArrayList<DanmuContentItem>(), danmuRecyclerView);
        danmuRecyclerView.setAdapter(danmuAdapter);

        //添加系统提示
        DanmuContentItem newDanmu = new DanmuContentItem();
        newDanmu.nick_name = getString(R.string.system_notice_name);
        newDanmu.content = LiveConfig.getSystemNotice();
        danmuAdapter.addItem(newDanmu);
    }


    private void getDanmu() {
        if (roomEventItem != null) {
            LogUtils.i(TAG, "获取弹幕start");
            // Fetches the event's comments between the current startTime and endTime fields. When
            // ret is 0, the result replaces danmuList on the UI thread, where setProgress reads
            // it; failures and other ret values leave the previous list in place.
            LiveAPIManager.getInstance().getDanmu(this, null, roomEventItem.event_id + "", startTime, endTime, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    LogUtils.i(TAG, "danmu:" + content);
                    Gson gson = new GsonBuilder().create();
                    final DanmuResponse danmuResponse = gson.fromJson(content, DanmuResponse.class);
                    if (danmuResponse != null) {
                        if (danmuResponse.ret == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replaces rather than merges, so only the latest window's
                                    // comments remain for display.
                                    danmuList = danmuResponse.msglist;
                                }
                            });
                        }
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    LogUtils.i(TAG, "获取弹幕失败");
                }
            });
        }
    }

    /**
     * Comments of the latest fetched window; setProgress picks from it by second.
     */
    private List<DanmuContentItem> danmuList = new ArrayList<>();

    /**
     * Pause stops both loops and sets isStopPlay. Resume clears it, restarts the tick, and moves
     * the comment window to the current position with PLAY_TYPE.
     */
    View.OnClickListener pauseOrResumeVideoSurfaceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mVideoView.isPlaying()) {
                setProgressHandler.removeMessages(0);
                isStopPlay = true;
                tv_pause.setImageResource(R.drawable.live_icon_play);
                mVideoView.pause();
                if (autoGetDanmuHandler != null) {
                    autoGetDanmuHandler.removeCallbacksAndMessages(null);
                }
            } else {
                setProgressHandler.sendEmptyMessage(0);
                isStopPlay = false;
                tv_pause.setImageResource(R.drawable.live_icon_stop);
                mVideoView.start();
                if (autoGetDanmuHandler != null) {
                    autoGetDanmuHandler.removeCallbacksAndMessages(null);
                    autoGetDanmuHandler.sendEmptyMessage(PLAY_TYPE);
                }
            }
        }
    };


    private void initSeekBar() {
        // Called from play(), so the listener is attached only once there is a stream to seek.
        progressBar.setMax(PROGRESS_MAX);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last target position in milliseconds computed during the drag, used when the touch
            // ends.
            long newposition;

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                mDragging = true;
                if (setProgressHandler != null) {
                    // Stops the tick so it doesn't move the thumb while the user drags it.
                    setProgressHandler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                if (fromuser) {
                    long duration = mVideoView.getDuration();
                    // For example, duration 600,000 ms and progress 2500 give 600,000 * 2500 /
                    // 10000 = 150,000 ms; multiplying before dividing keeps precision in long
                    // arithmetic.
                    newposition = (duration * progress) / PROGRESS_MAX;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mDragging = false;
                LogUtils.i(TAG, "onStopTrackingTouch seek to:" + newposition);
                mVideoView.seekTo(newposition);
                // Refreshes the labels and restarts the tick removed at touch start.
                setProgress();
            }
        });
    }

    /**
     * Runs once per tick. It updates the seek bar and both time labels, queues the next tick after
     * 1000 ms, and appends the comments for the current whole second. It returns the position in
     * milliseconds as an int.
     */
    protected int setProgress() {
        long position = mVideoView.getCurrentPosition();
        long duration = mVideoView.getDuration();
        // For example, position 30,000 and duration 120,000 give 0.25, so progress becomes 2500.
        float percent = (float) position / (float) duration;//直接int为0了
        LogUtils.i(TAG, "position:" + position);
        LogUtils.i(TAG, "duration:" + duration);
        progressBar.setProgress((int) (PROGRESS_MAX * percent));
        String currentString = stringForTime(position);
        String durationString = stringForTime(duration);
        tv_start_time.setText(currentString);
        tv_end_time.setText(durationString);
        // Scheduling here makes every call continue the loop; callers that restart it remove
        // message 0 first.
        setProgressHandler.sendEmptyMessageDelayed(0, 1000);
        if (danmuList != null && danmuList.size() > 0) {
            List<DanmuContentItem> tempList = new ArrayList<>();
            for (DanmuContentItem item : danmuList) {
                // item.time is compared with position / 1000; for example, 12,800 ms matches items
                // with time 12.
                if (item.time == (position / 1000)) {
                    tempList.add(item);
                }
            }
            danmuAdapter.appendItems(tempList);
        }
        return (int) position;
    }

    //显示时间转换
    private String stringForTime(long timeMs) {
        // Splits the time into hours, minutes and seconds and doesn't wrap the hours: 3,725,000 ms
        // becomes 3725 s and formats as 01:02:05.
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Only message 0 is used; each one calls setProgress, which queues the next.
     */
    private Handler setProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setProgress();
            }
        }
    };
}
