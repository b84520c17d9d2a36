/*
 * Runs the anchor's broadcast screen: the camera preview and stream through StreamerFacade, the
 * chat and audience lists, and the start and end of a live session. onCreate reads the intent
 * extras, builds the views and hands roomStatusHandler to the streamer. From then on the session
 * moves forward as numbered messages on that handler. Start-up polls the room status until it
 * reports live or about 25 seconds pass. After that come a timer, one load each of the audience
 * and chat history, and a status check once a minute. Bus events feed the same state, and endLive
 * sets exiting, which many later steps check.
 */
package com.melsadex.join.mobile.live.anchor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtil;

import com.bumptech.glide.Glide;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.event.MessageEvent;
import com.melsadex.join.mobile.live.utils.JsonUtils;
import com.melsadex.join.homed.util.ScreenUtil;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.mobile.live.BaseActivity;
import com.melsadex.join.mobile.live.LiveConfig;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.adapter.AudienceAdapter;
import com.melsadex.join.mobile.live.adapter.DanmuAdapter;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.entity.DanmuContentItem;
import com.melsadex.join.mobile.live.entity.DanmuResponse;
import com.melsadex.join.mobile.live.entity.RoomInfoRequest;
import com.melsadex.join.mobile.live.entity.RoomInfoResponse;
import com.melsadex.join.mobile.live.entity.RoomUserListResponse;
import com.melsadex.join.mobile.live.entity.StartLiveResponse;
import com.melsadex.join.mobile.live.ksyun.CameraHintView;
import com.melsadex.join.mobile.live.message.ChatActionReporter;
import com.melsadex.join.mobile.live.message.DanmuMessage;
import com.melsadex.join.mobile.live.message.RoomInfoMessage;
import com.melsadex.join.mobile.live.stream.StreamerFacade;
import com.melsadex.join.mobile.live.transform.CircleCropTransformation;
import com.melsadex.join.mobile.live.widget.LockableScrollView;
import com.melsadex.join.mobile.live.widget.SharePopupWindow;
import com.melsadex.join.mobile.live.widget.dialog.DialogCallback;
import com.melsadex.join.mobile.live.widget.dialog.NormalDialog;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.squareup.otto.Subscribe;
import com.calrilia.emotionkeyboard.fragment.EmotionMainFragment;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for the toolbar icons and the rows of the more-functions popup; the camera switch
 * button uses its own listener.
 */
public class LiveMainActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = LiveMainActivity.class.getSimpleName();
    //=============UI======================

    private LockableScrollView lockableScrollView;
    private View morePopupView;//更多功能的布局
    private PopupWindow morePopup;
    private ImageView likeIcon;// 弹窗Item
    private ImageView danmuIcon;// 弹窗Item
    private ImageView setIcon;// 弹窗Item
    private TextView danmuText;//弹幕开关文字
    private AudienceAdapter mAudienceAdapter;
    private DanmuAdapter mDanmuAdapter;
    private EmotionMainFragment emotionFragment;// 表情面版

    //==================DATA=========================

    private String roomId;//直播间id
    private RoomInfoRequest roomInfoRequest;
    private UserInfoObject anchorInfo;// 主播信息
    private StreamerFacade liveController;//推流控制器
    /**
     * Viewer count as text from the latest in-live room info reply. endLive passes it to the
     * summary screen, and it stays empty if no such reply arrived.
     */
    private String viewNum = "";//观看人数
    private boolean danmuHidden = true;//是否隐藏弹幕
    /**
     * Set only by endLive and never cleared. Queued messages and late network replies test it, so
     * they do nothing once the session is ending.
     */
    private boolean exiting = false;//直播是否结束
    /**
     * Wall-clock millis when message 7 first ran. 0 means the live never began, which decides
     * whether a failure goes back to the poster screen or ends the live.
     */
    private long liveStartTime = 0;//记录直播开始时间
    /**
     * Loads the audience and chat history once the live starts; its pending messages are cleared
     * in onDestroy.
     */
    private RoomDataHandler roomDataHandler;
    /**
     * Carries every session step; it is also handed to StreamerFacade.
     */
    private StatusHandler roomStatusHandler;

    //=============变量======================
    private Chronometer chronometer;
    private View chronometerLayout; //显示开播计时器
    private ImageView anchorHeaderImage;
    private RecyclerView horizontalRecycler;
    private RecyclerView danmuRecycler;

    private View moreFunctionLayout;// 更多功能的Item
    private View messageLayout;
    private View switchCameraLayout;
    private View shareLayout;
    private View giftLayout;
    private View closeLayout;
    private Context context;
    private GLSurfaceView previewView = null;
    private CameraHintView cameraHintView;

    LinearLayout likeLayout;
    LinearLayout danmuLayout;
    LinearLayout setLayout;
    private LinearLayout barrageLayout;//弹幕的布局


    private TextView boInfoView;
    private TextView viewerCountView;
    private TextView anchorNameView;
    private TextView roomIdView;
    /**
     * -1 until onCreate maps the cameraPosition extra: 1 selects the back camera, and any other
     * value, including a missing extra, selects the front one.
     */
    private int cameraPosition = -1;//摄像头方向
    private String rtmpUrl = "";
    /**
     * Counts consecutive message-9 retries; message 8 resets it to 0.
     */
    private int failCount = 0;//获取房间状态失败的次数
    /**
     * Set when message 2 starts the push; messages 6 and 7 measure the start-up delay from it.
     */
    private long pushStartTime = 0;//开始推流的时间
    /**
     * true from message 2 until message 4 reports the push succeeded.
     */
    private boolean pushing = false;//是否正在发起推流
    /**
     * 0 means no disconnect has been seen yet. Message 17 sets it, and the next 17 then ends the
     * live if still offline, or clears it if the network is back.
     */
    private long networkLostTime = 0;//网络断开的时间
    /**
     * Incremented on each chronometer tick and formatted as the shown duration, so the tick count
     * drives the text, not the chronometer base.
     */
    int elapsedSeconds = 0;
    /**
     * 0 or 1 from the save dialog. reportExit sends it from onDestroy, and it is 0 if the dialog
     * was never answered.
     */
    int exitSaveFlag = 0;
    /**
     * Poster URL taken from each successful room info reply. The share popup uses it, so it stays
     * empty until a reply arrives.
     */
    String shareUrl = "";

    /**
     * Turns each newly joined user into a system chat line "<nick>进入直播间" stamped with the current
     * time in seconds. Null or empty input gives an empty list, so the caller can append it
     * without a check.
     */
    private List<DanmuContentItem> buildEnterMessages(List<RoomUserListResponse.RoomUser> message) {
        List<DanmuContentItem> msgs = new ArrayList<>();
        if (message == null || message.size() <= 0) {
            return msgs;
        }
        for (RoomUserListResponse.RoomUser user : message) {
            DanmuContentItem msg = new DanmuContentItem();
            msg.nick_name = "房间消息";
            msg.content = user.nick_name + "进入直播间";
            msg.time = System.currentTimeMillis() / 1000;
            msgs.add(msg);
        }
        return msgs;
    }

    //显示更多弹窗
    private void showMorePopup(View clickView) {
        // Inflated once on first use; later calls reuse the same popup and its row listeners.
        if (morePopup == null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            morePopupView = inflater.inflate(R.layout.layout_popupwindow_more_function, null);
            // Sized to 30% of screen width and 15% of screen height; the final true makes it
            // focusable.
            morePopup = new PopupWindow(morePopupView, (int) (ScreenUtil.getScreenWidth() * 0.3),
                    (int) (ScreenUtil.getScreenHeight() * 0.15), true);

            likeIcon = (ImageView) morePopupView.findViewById(R.id.icon_like);
            danmuIcon = (ImageView) morePopupView.findViewById(R.id.image_icon_dammu);
            setIcon = (ImageView) morePopupView.findViewById(R.id.icon_set);

            danmuText = (TextView) morePopupView.findViewById(R.id.text_danmu);

            likeLayout = (LinearLayout) morePopupView.findViewById(R.id.like_layout);
            danmuLayout = (LinearLayout) morePopupView.findViewById(R.id.danmu_layout);
            setLayout = (LinearLayout) morePopupView.findViewById(R.id.set_layout);

            likeLayout.setOnClickListener(this);
            danmuLayout.setOnClickListener(this);
            setLayout.setOnClickListener(this);
        }
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
        // A non-null background lets the outside-touch setting dismiss the popup.
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.update();
        morePopup.getContentView().measure(0, 0);
        int x[] = new int[2];
        clickView.getLocationOnScreen(x);
        // Gravity 0 places the popup by absolute screen coordinates. x aligns it with the clicked
        // view's left edge, and y is the view's top minus the popup height, so the popup sits
        // directly above the view. For example, a view at y=1800 with a 300 px popup shows it at
        // y=1500.
        morePopup.showAtLocation(clickView, 0, x[0], x[1] - morePopup.getHeight());
    }

    /**
     * Fetches the room status. what=0 is the start-up probe sent from message 6, and what=2 is the
     * in-live check sent from messages 8 and 9. Each outcome schedules the next step on
     * roomStatusHandler, so the polling chain continues only through these branches.
     */
    private void requestRoomInfo(final int what) {
        LiveApi.getInstance().getRoomInfo(roomId, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String jsonStr) {
                // A reply can arrive after the screen has closed; returning here keeps messages
                // from being queued for a finishing activity.
                if (LiveMainActivity.this.isFinishing()) {
                    return;
                }
                if (jsonStr != null) {
                    RoomInfoResponse info = JsonUtils.fromJson(jsonStr, RoomInfoResponse.class);
                    if (info != null && info.ret == 0) {
                        // shareUrl is refreshed on every successful reply, for both kinds of
                        // probe.
                        shareUrl = info.poster_list.getPostUrlBySize(AppConfig.POSTER_SIZE);
                        switch (what) {
                            case 0:
                                // Live confirmed during start-up: message 7 starts the session,
                                // and returning skips the 2-second re-probe at the end.
                                if (info.status == 1) {//状态变为直播中
                                    roomStatusHandler.sendEmptyMessage(7);//直播开始
                                    return;
                                }
                                break;
                            case 2://开播过程中调用
                                viewNum = info.view_num;
                                // Still live: check again in 60 seconds through message 8, which
                                // also resets failCount.
                                if (info.status == 1) {//直播状态为1 60秒后重新获取房间状态
                                    roomStatusHandler.sendEmptyMessageDelayed(8, 60000);
                                } else if (info.status == 2) {
                                    if (exiting) {
                                        return;
                                    }
                                    LogUtil.i(logTag, "getRoomInfo what =2 房间状态是2 直播间被封禁");
                                    ToastUtils.show(LiveMainActivity.this, "本场直播已结束");
                                    endLive();
                                } else {
                                    if (exiting) {
                                        return;
                                    }
                                    LogUtil.i(logTag, "getRoomInfo what =2 房间状态不是1 认定直播已经结束");
                                    ToastUtils.show(LiveMainActivity.this, "直播已经结束");
                                    endLive();
                                }
                                // what=2 never reaches the re-probe at the end; its chain
                                // continues only through message 8 or 9.
                                return;
                            default:
                                return;
                        }
                    } else {
                        // The reply failed to parse or had a non-zero ret. During start-up this
                        // falls through to the re-probe; in-live it retries with message 9 after
                        // 10 seconds.
                        if (what == 0) {
                            LogUtil.i(logTag, "what =0 response=null 获取直播间信息失败");
                        } else {
                            if (!exiting) {
                                LogUtil.i(logTag, "what =2  response=null 获取直播间信息失败");
                                roomStatusHandler.sendEmptyMessageDelayed(9, 10000);
                            }
                            return;
                        }
                    }
                } else {
                    // No reply body. During start-up this falls through to the re-probe; in-live
                    // it retries after 2 seconds, sooner than the parse-failure case.
                    if (what == 0) {
                        LogUtil.i(logTag, "what =0 content ==null 获取直播间信息失败");
                    } else {
                        if (!exiting) {
                            LogUtil.i(logTag, "what =2 content ==null 获取直播间信息失败");
                            roomStatusHandler.sendEmptyMessageDelayed(9, 2000);
                        }
                        return;
                    }
                }
                // Reached only for what=0 when the room is not yet live or the fetch failed.
                // Message 6 re-probes about every 2 seconds plus request time and re-checks the
                // 25-second limit each time.
                roomStatusHandler.sendEmptyMessageDelayed(6, 2000);
            }
        });
    }

    /**
     * 初始化表情面版
     */
    private void initEmotionPanel() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", true);
        bundle.putBoolean("hide bar's editText and btn", false);
        bundle.putString("roomid", roomId);
        emotionFragment = EmotionMainFragment.a(EmotionMainFragment.class, bundle);
        emotionFragment.a(danmuRecycler);
        emotionFragment.a(new com.calrilia.emotionkeyboard.b.c.a_2() {

            @Override
            public void a() {
                hideEmotionPanel();
            }

        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_emotionview_main, emotionFragment);
        transaction.addToBackStack(null);
        transaction.hide(emotionFragment);
        transaction.commit();
    }

    /**
     * 隐藏表情面版
     */
    private void hideEmotionPanel() {
        if (emotionFragment == null)
            return;
        if (emotionFragment.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(emotionFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示表情面版
     */
    private void showEmotionPanel() {
        if (emotionFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(emotionFragment);
        transaction.commit();
        emotionFragment.a();
    }

    /**
     * Finds and wires every view, sizes the preview to the full display, sets up the audience row
     * and chat list, and fills the category/date line. onCreate runs it before building
     * StreamerFacade, which takes previewView and cameraHintView.
     */
    private void initViews() {
        lockableScrollView = (LockableScrollView) findViewById(R.id.lockableScrollView);
        lockableScrollView.setScrollingEnabled(false);
        previewView = (GLSurfaceView) findViewById(R.id.preview_view);
        cameraHintView = (CameraHintView) findViewById(R.id.camera_hint);
        // One LayoutParams instance is shared by the preview and the hint view, so both get the
        // full display width and height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
        params.height = this.getWindowManager().getDefaultDisplay().getHeight();
        params.width = this.getWindowManager().getDefaultDisplay().getWidth();
        previewView.setLayoutParams(params);
        cameraHintView.setLayoutParams(params);
        // Touches on the camera area close an open emotion panel. Returning false leaves the event
        // to the view's normal handling.
        cameraHintView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (emotionFragment != null && emotionFragment.isVisible()) hideEmotionPanel();
                return false;
            }
        });

        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometerLayout = findViewById(R.id.linear_chronometer);
        // Hidden until message 7 confirms the live has started.
        chronometerLayout.setVisibility(View.GONE);
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                elapsedSeconds++;
                chronometer.setText(formatElapsed(elapsedSeconds));
            }
        });

        anchorHeaderImage = (ImageView) findViewById(R.id.anchor_header_image);// 主播头像
        horizontalRecycler = (RecyclerView) findViewById(R.id.recyclerview_horizontal);// 水平的列表
        danmuRecycler = (RecyclerView) findViewById(R.id.danmu_recyclerView);//文字列表

        moreFunctionLayout = findViewById(R.id.icon_more_function_layout);// 更多
        messageLayout = findViewById(R.id.icon_message_layout);// 留言
        switchCameraLayout = findViewById(R.id.icon_switch_camera_layout);// 转换摄像头
        shareLayout = findViewById(R.id.icon_share_layout);// 分享

        // Share is shown only when QQ or WeChat sharing is enabled in LiveConfig.
        if (!(LiveConfig.qqShareEnabled || LiveConfig.wechatShareEnabled)) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
        }
        giftLayout = findViewById(R.id.icon_gift_layout);// 礼物
        closeLayout = findViewById(R.id.icon_close_layout);// 关闭

        // The camera button has its own listener; every other button goes through onClick.
        switchCameraLayout.setOnClickListener(switchCameraListener);
        messageLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moreFunctionLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        barrageLayout = (LinearLayout) findViewById(R.id.barrage_layout);
        // Same panel-closing rule as the camera hint view.
        barrageLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (emotionFragment != null && emotionFragment.isVisible()) hideEmotionPanel();
                return false;
            }
        });
        danmuRecycler.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (emotionFragment != null && emotionFragment.isVisible()) hideEmotionPanel();
                return false;
            }
        });
        boInfoView = (TextView) findViewById(R.id.bo_info);
        anchorNameView = (TextView) findViewById(R.id.bo_anchor_name);
        roomIdView = (TextView) findViewById(R.id.bo_room_id);
        viewerCountView = (TextView) findViewById(R.id.bo_viewer_count);

        LinearLayoutManager horizontalLayout = new LinearLayoutManager(this);
        horizontalLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(horizontalLayout);
        // Starts empty; loadRoomUsers and 30002 events replace its contents. Tapping an entry
        // opens AudienceFragment unless the entry has no user.
        mAudienceAdapter = new AudienceAdapter(this,
                new ArrayList<RoomUserListResponse.RoomUser>());
        mAudienceAdapter.setOnAudienceClickListener(new AudienceAdapter.OnAudienceClickListener() {

            @Override
            public void onClick(View v, RoomUserListResponse.RoomUser user) {
                if (user == null) {
                    return;
                }
                AudienceFragment.newInstanceTypeTwo(roomId, user).show(getSupportFragmentManager(),
                        "AudienceFragment");
            }

        });
        horizontalRecycler.setAdapter(mAudienceAdapter);

        LinearLayoutManager mLinearLayout = new LinearLayoutManager(this);
        mLinearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        // stackFromEnd keeps the latest chat lines at the bottom of the list.
        mLinearLayout.setStackFromEnd(true);
        danmuRecycler.setLayoutManager(mLinearLayout);
        initDanmu();
        // roomInfoRequest comes from the room_info extra. Without it the category/date line keeps
        // its layout text.
        if (roomInfoRequest != null) {
            String bo_info = LiveConfig.getCategoryName(roomInfoRequest.subtype)
                    + "频道/" + TimeFormatter.formatDate(System.currentTimeMillis() / 1000);
            boInfoView.setText(bo_info);
        }
    }

    private void loadAnchorInfo() {
        if (anchorInfo == null) {
            showToast("无法获取到主播信息");
            return;
        }

        Glide // 头像
                .with(this)
                .load(anchorInfo.getIcon_url().getIcon_140())
                .transform(new CircleCropTransformation(this))
                .into(anchorHeaderImage);
        // roomId is the string form of the anchor's room id, e.g. 1024 becomes "1024".
        roomId = "" + anchorInfo.getRoomId();
        anchorNameView.setText(anchorInfo.getNick_name());
        roomIdView.setText("@" + anchorInfo.getRoomId());
    }

    /**
     * Called only from message 2.
     */
    private void startPush() {
        liveController.startStreaming();
    }

    //开播失败跳转至设置封面界面
    private void goToSetPoster() {
        if (previewView != null) {
            previewView.setVisibility(View.INVISIBLE);
        }
        startActivity(new Intent(LiveMainActivity.this, SetPosterActivity.class));
        finish();
    }

    //上报主播退出
    private void reportExit() {
        LiveApi.getInstance().startLive(roomId, 1, exitSaveFlag,
                StartLiveResponse.class,
                new ServiceHelper.ResponseCallback<StartLiveResponse>() {

                    @Override
                    public void onResponse(boolean success, StartLiveResponse response) {
                        if (response == null) {
                            LogUtil.info("exitLive onFailure 退出直播失败！");
                            return;
                        }
                        LogUtil.info("exitLive onSuccess 退出直播成功------>" + response.ret);
                    }

                }

        );
    }

    /**
     * 获取房间的所有用户
     */
    private void loadRoomUsers() {
        LiveApi.getInstance().getRoomUserList(roomId, 1, 1000,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String jsonStr) {
                        LogUtil.debug("getRoomUserData" + jsonStr);
                        if (jsonStr != null) {
                            RoomUserListResponse info = JsonUtils.fromJson(jsonStr,
                                    RoomUserListResponse.class);
                            if (info != null && info.ret == 0) {
                                mAudienceAdapter.updateUsers(info.user_list);

                                // At 10000 or fewer, the shown count is the adapter's item count,
                                // not info.total.
                                String count = mAudienceAdapter.getItemCount() + "";
                                // Above 10000, the total is shown in units of 10000 with two
                                // decimals. For example, a total of 23456 gives 2.3456 and
                                // "2.35万"; the decimal mark follows the default locale.
                                if (info.total > 10000) {
                                    double dCount = ((double) info.total) / 10000;
                                    count = String.format(Locale.getDefault(), "%.2f万",
                                            dCount);
                                }
                                viewerCountView.setText(count + "人");
                            }
                        }
                    }
                });

    }

    /**
     * Creates a fresh chat adapter and seeds it with the system notice as its first line;
     * initViews calls it once.
     */
    private void initDanmu() {
        mDanmuAdapter = new DanmuAdapter(LiveMainActivity.this,
                new ArrayList<DanmuContentItem>(), danmuRecycler);
        danmuRecycler.setAdapter(mDanmuAdapter);
        DanmuContentItem notice = new DanmuContentItem();
        notice.nick_name = getString(R.string.system_notice_name);
        notice.content = LiveConfig.getSystemNotice();
        mDanmuAdapter.addItem(notice);
    }

    /**
     * 直播间弹幕
     */
    private void loadDanmu() {
        // Fetches the room's chat history once, from message 101. runOnUiThread keeps the adapter
        // update on the main thread whichever thread delivers the callback. Null replies and
        // replies with a non-zero ret are dropped.
        LiveApi.getInstance().getDanmuMessages(context, roomId, null, 0, 0,
                DanmuResponse.class, new ServiceHelper.ResponseCallback<DanmuResponse>() {

                    @Override
                    public void onResponse(boolean success, DanmuResponse response) {
                        if (response == null) {
                            LogUtil.i(logTag, "获取弹幕失败");
                            return;
                        }
                        if (response.ret == 0) {
                            final List<DanmuContentItem> danmuList = response.msglist;
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    LogUtil.debug(logTag, "update danmu...");
                                    mDanmuAdapter.addNewItems(danmuList);
                                }
                            });
                        }

                    }

                }

        );
    }

    /**
     * First of two dialogs: the right button opens the save prompt, and the left one just closes
     * it while the live goes on.
     */
    private void confirmExit() {
        DialogCallback callback = new DialogCallback() {

            @Override
            public void onLeftClick(View v, Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightClick(View v, Dialog dialog) {
                dialog.dismiss();
                confirmSave();
            }
        };
        new NormalDialog.NormalDialogBuilder(context)
                .setHeightRatio(0.2f)
                .setWidthRatio(0.65f)
                .setTitleVisible(false)
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setContent(getResources().getString(R.string.comfire_exit_live))
                .setContentColor(getResources().getColor(R.color.black_light))
                .setLeftText(getResources().getString(R.string.cancel))// 左键内容
                .setLeftColor(getResources().getColor(R.color.color_blue))
                .setRightText(getResources().getString(R.string.sure))// 右键内容
                .setRightColor(getResources().getColor(R.color.color_blue))
                .setCallback(callback)// 左右键回调
                .build().show();
    }

    /**
     * Both buttons end the live and differ only in exitSaveFlag. The left, cancel-labelled button
     * sets 0 and the save button sets 1, which reportExit later sends from onDestroy.
     */
    private void confirmSave() {
        DialogCallback callback = new DialogCallback() {

            @Override
            public void onLeftClick(View v, Dialog dialog) {
                dialog.dismiss();
                exitSaveFlag = 0;
                endLive();
            }

            @Override
            public void onRightClick(View v, Dialog dialog) {
                dialog.dismiss();
                exitSaveFlag = 1;
                endLive();
            }
        };
        new NormalDialog.NormalDialogBuilder(context)
                .setHeightRatio(0.2f)
                .setWidthRatio(0.65f)
                .setTitleVisible(false)
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setContent(getString(R.string.confirm_save_live))
                .setContentColor(getResources().getColor(R.color.black_light))
                .setLeftText(getResources().getString(R.string.cancel))// 左键内容
                .setLeftColor(getResources().getColor(R.color.color_blue))
                .setRightText(getResources().getString(R.string.save))// 右键内容
                .setRightColor(getResources().getColor(R.color.color_blue))
                .setCallback(callback)// 左右键回调
                .build().show();
    }

    //直播结束
    private void endLive() {
        // In-live tear-down. exiting is set first so queued messages and late replies do nothing,
        // then roomStatusHandler is cleared and the summary screen opened. finish then leads to
        // onDestroy, which reports the exit and releases the streamer.
        exiting = true;
        if (roomStatusHandler != null) {
            roomStatusHandler.removeCallbacksAndMessages(null);
        }
        chronometer.stop();

        long liveTime = 0;
        // liveTime stays 0 if message 7 never ran. It is sent in seconds, e.g. 125400 ms gives
        // 125.
        if (liveStartTime != 0) {
            liveTime = System.currentTimeMillis() - liveStartTime;
        }
        Intent intent = new Intent(LiveMainActivity.this, SelectFragmentActivity.class);
        intent.putExtra("type", 7);
        intent.putExtra("liveTime", liveTime / 1000);
        intent.putExtra("view_num", viewNum);
        intent.putExtra("anchorInfo", (Serializable) anchorInfo);
        startActivity(intent);

        if (previewView != null) {
            previewView.setVisibility(View.INVISIBLE);
        }
        finish();
    }

    /**
     * Formats seconds as hh:mm:ss with each part padded to two digits. For example, 3725 gives
     * hh=1, mm=125/60=2 and ss=5, so "01:02:05"; 100 hours or more prints three hour digits.
     */
    public String formatElapsed(int elapsedSeconds) {
        String hours, minutes, seconds;
        int hh = elapsedSeconds / 3600;
        if (hh > 9) {
            hours = hh + "";
        } else {
            hours = "0" + hh;
        }
        int mm = (elapsedSeconds % 3600) / 60;
        if (mm > 9) {
            minutes = mm + "";
        } else {
            minutes = "0" + mm;
        }
        int ss = (elapsedSeconds % 3600) % 60;
        if (ss > 9) {
            seconds = ss + "";
        } else {
            seconds = "0" + ss;
        }
        return hours + ":" + minutes + ":" + seconds;
    }

    @Override
    public void onBackPressed() {
        if (emotionFragment != null && emotionFragment.isVisible()) {
            hideEmotionPanel();
        } else if (liveController.isStreaming()) {
            confirmExit();
        } else {
            if (previewView != null) {
                previewView.setVisibility(View.INVISIBLE);
            }
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.icon_more_function_layout) {
            showMorePopup(view);
            return;
        } else if (id == R.id.icon_message_layout) {
            if (emotionFragment == null) {
                initEmotionPanel();
            }
            showEmotionPanel();
            return;
        } else if (id == R.id.danmu_layout) {
            // barrageLayout's visibility, not danmuHidden, decides which way the toggle goes;
            // ChatActionReporter is told about each change for this room.
            if (barrageLayout.getVisibility() == View.VISIBLE) {//弹幕是打开的状态
                ChatActionReporter.getInstance().hideChannel(roomId);
                danmuHidden = true;
                barrageLayout.setVisibility(View.GONE);
                danmuIcon.setImageResource(R.drawable.live_icon_open_danmu);
                danmuText.setText("开启弹幕");
                ToastUtils.show(context, "弹幕已关闭");
            } else {//弹幕是关闭的
                ChatActionReporter.getInstance().showChannel(roomId);
                danmuHidden = false;
                barrageLayout.setVisibility(View.VISIBLE);
                danmuIcon.setImageResource(R.drawable.live_icon_close_danmu_black);
                danmuText.setText("关闭弹幕");
            }
        } else if (id == R.id.set_layout) {
            LiveSetFragment.newInstance(roomId).show(getSupportFragmentManager(),
                    "LiveSetFragment");
        } else if (id == R.id.icon_close_layout) {
            confirmExit();
            return;
        } else if (id == R.id.icon_share_layout) {
            // Share needs the anchor's name, so it does nothing without anchorInfo.
            if (anchorInfo == null) {
                return;
            }
            new SharePopupWindow(LiveMainActivity.this, true, anchorInfo
                    .getNick_name(),
                    roomId, null, shareUrl,
                    SharePopupWindow.ShareOrientation.PORTRAIT, null).
                    showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return;
        } else {
            return;
        }
        morePopup.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.context = this;
        roomInfoRequest = (RoomInfoRequest) getIntent().getSerializableExtra("room_info");
        anchorInfo = (UserInfoObject) getIntent().getSerializableExtra("anchorInfo");
        rtmpUrl = getIntent().getStringExtra("rtmp_url");
        int cameraExtra = getIntent().getIntExtra("cameraPosition", 0);
        roomStatusHandler = new StatusHandler(this);
        roomDataHandler = new RoomDataHandler(this);
        initViews();
        if (cameraExtra == 1) {
            cameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            cameraPosition = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        // The streamer receives roomStatusHandler. Codes 2, 4, 5, 10 and 16 are never posted from
        // this class, and 17 only re-posts itself.
        liveController = new StreamerFacade(LiveMainActivity.this, previewView, cameraHintView, cameraPosition,
                rtmpUrl, roomStatusHandler);

        loadAnchorInfo();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(logTag, "===========> onDestroy()");
        if (emotionFragment != null && emotionFragment.isVisible()) hideEmotionPanel();
        if (!TextUtils.isEmpty(roomId)) {//当前直播间id为空不算真正进入直播,不用退出直播
            reportExit();
        }
        if (roomStatusHandler != null) {
            roomStatusHandler.removeCallbacksAndMessages(null);
        }
        if (roomDataHandler != null) {
            roomDataHandler.removeCallbacksAndMessages(null);
        }
        if (liveController != null) {
            liveController.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtil.i(logTag, "===========> onPause()");
        super.onPause();
        // The streamer follows the activity's pause and resume.
        liveController.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(logTag, "===========> onResume()");
        liveController.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.i(logTag, "===========> onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(logTag, "===========> onStop()");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (emotionFragment != null && emotionFragment.isVisible()) {
            hideEmotionPanel();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 处理各种信息Eventbus
     */
    @Subscribe
    public void setContent(MessageEvent event) {
        switch (event.getType()) {
            case -110://设备下线了，退出直播
                LogUtil.i(logTag, "设备下线了，退出直播");
                endLive();
                break;
            case 30001://房间状态更新
                LogUtil.i(logTag, "收到房间状态更新信息：" + event.getContent());
                RoomInfoMessage rim = JsonUtils.fromJson(event.getContent(), RoomInfoMessage.class);
                // Status updates for other rooms are ignored.
                if (rim != null
                        && rim.getRoomId().equals(roomId)) {
                    // With a non-zero ret, codes 1339, 60006 and 7804 always return to the poster
                    // screen with the code shown in the toast. Any other code does the same only
                    // before the live began, and ends the live after it.
                    if (rim.ret != 0) {
                        if (rim.ret == 1339) {//开播时没有流
                            LogUtil.i(logTag, "开播时没有流 开播失败");
                            ToastUtils.show(context, "开播失败【" + rim.ret + "】");
                            goToSetPoster();
                        } else if (rim.ret == 60006) {//未能连接DTVS
                            LogUtil.i(logTag, "未能连接DTVS 开播失败");
                            ToastUtils.show(context, "开播失败【" + rim.ret + "】");
                            goToSetPoster();
                        } else if (rim.ret == 7804) {//直播服务器分配失败
                            LogUtil.i(logTag, "直播服务器分配失败 开播失败");
                            ToastUtils.show(context, "开播失败【" + rim.ret + "】");
                            goToSetPoster();
                        } else {
                            if (liveStartTime == 0) {
                                LogUtil.i(logTag, "开播失败");
                                ToastUtils.show(context, "开播失败");
                                goToSetPoster();
                            } else {
                                LogUtil.i(logTag, "直播过程中下发的消息中ret不是0 直播结束");
                                ToastUtils.show(LiveMainActivity.this, "本场直播已结束");
                                endLive();
                            }
                        }
                    } else {
                        // With ret 0, status 1 starts the live unless message 7 already has.
                        // Status 2 and 0 end it, and any other status is ignored.
                        if (rim.status == 1) {//状态变为直播状态
                            if (liveStartTime == 0) {
                                roomStatusHandler.sendEmptyMessage(7);
                            }
                        } else if (rim.status == 2) {//状态变为封禁状态
                            if (exiting) {
                                return;
                            }
                            LogUtil.i(logTag, "getRoomInfo what =2 房间状态是2 直播间被封禁");
                            ToastUtils.show(LiveMainActivity.this, "本场直播已结束");
                            endLive();
                        } else if (rim.status == 0) {
                            if (exiting) {
                                return;
                            }
                            LogUtil.i(logTag, "房间状态是0 直播间直播间结束了？");
                            ToastUtils.show(LiveMainActivity.this, "本场直播已结束");
                            endLive();
                        }
                    }
                }
                break;
            case 30002://用户列表更新
                LogUtil.i(logTag, "收到用户列表更新信息：" + event.getContent());
                RoomUserListResponse msg = JsonUtils.fromJson(event.getContent(), RoomUserListResponse.class);
                if (msg != null) {
                    //刷新用户列表
                    mAudienceAdapter.updateUsers(msg.user_list);
                    // The count here is the adapter's item count with no 万 formatting, unlike
                    // loadRoomUsers.
                    viewerCountView.setText(mAudienceAdapter.getItemCount() + "人");

                    // 进入直播间的弹幕
                    mDanmuAdapter.appendItems(buildEnterMessages(msg.getJoinedUsers()));
                }
                break;
            case 30007://弹幕更新
                LogUtil.i(logTag, "收到弹幕更新信息：" + event.getContent());
                // New chat lines are added as they arrive; an unparsable payload is skipped.
                DanmuMessage danmuMessage = JsonUtils.fromJson(event.getContent(), DanmuMessage.class);
                if (danmuMessage != null) {
                    mDanmuAdapter.addNewItems(danmuMessage.msglist);
                }
                break;
        }
    }

    /**
     * 状态变更信息
     * Handler
     */
    static class StatusHandler extends Handler {
        WeakReference<LiveMainActivity> activityRef;

        public StatusHandler(LiveMainActivity activity) {
            this.activityRef = new WeakReference<LiveMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LiveMainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 2://推流工具初始化成功，开始推流
                    LogUtil.i(logTag, "roomStatusHandler->what=2->推流工具初始化成功->say->开始推流");
                    activity.pushStartTime = System.currentTimeMillis();
                    activity.pushing = true;
                    activity.startPush();
                    break;
                case 5://推流失败
                    // Clears all pending steps, including a queued 6 or 8, before leaving.
                    activity.roomStatusHandler.removeCallbacksAndMessages(null);
                    if (!activity.exiting) {
                        LogUtil.i(logTag, "roomStatusHandler->what=5->推流失败->say->开播失败");
                        ToastUtils.show(activity, "开播失败");
                        activity.goToSetPoster();
                    }
                    break;
                case 4://推流成功，等待房间状态下发
                    LogUtil.i(logTag, "roomStatusHandler->what=4->推流成功->say->房间状态下发");
                    // The push succeeded: probing starts at once, and the 25-second limit counts
                    // from pushStartTime, set in message 2.
                    activity.pushing = false;
                    activity.roomStatusHandler.sendEmptyMessage(6);
                    break;
                case 10://部分设备未开启，无法直播
                    ToastUtils.show(activity, "因部分设备未开启，直播失败");
                    // Finishes directly, without endLive or the poster screen.
                    activity.finish();
                    break;
                case 17://直播过程中网络断开
                    LogUtil.i(logTag, "直播过程中，网络断开，停止直播");
                    // For example, if the link drops at time t, the first 17 records t and
                    // re-posts for t+60 s. If still offline then, the live ends; if back online,
                    // networkLostTime returns to 0 and the block below re-arms only if the link is
                    // down again.
                    if (activity.networkLostTime > 0 && !activity.exiting) {
                        if (!NetworkUtil.isNetworkConnected(activity)) {
                            ToastUtils.show(activity, "网络已断开，请重新连接");
                            activity.endLive();
                        } else {
                            activity.networkLostTime = 0;
                        }
                    }
                    if (activity.networkLostTime == 0) {
                        if (!NetworkUtil.isNetworkConnected(activity)) {
                            activity.networkLostTime = System.currentTimeMillis();
                            activity.roomStatusHandler.sendEmptyMessageDelayed(17, 60000);
                        }
                    }
                    break;
                case 16://直播过程中推流失败
                    LogUtil.i(logTag, "直播过程中，推流失败，停止直播");
                    String toast = "直播已中断，直播结束";
                    if (activity.exiting) {
                        return;
                    }
                    ToastUtils.show(activity, toast);
                    activity.endLive();
                    break;
                case 6://开播超过25秒仍未开始则认定开播失败
                    // Integer division means 25999 ms counts as 25 and keeps probing, so failure
                    // starts at 26 seconds.
                    long ms = System.currentTimeMillis() - activity.pushStartTime;
                    if (ms / 1000 > 25) {
                        if (!activity.exiting) {
                            LogUtil.i(logTag,
                                    "roomStatusHandler->what=6->time_more_than_limit_25sec->say->开播失败");
                            ToastUtils.show(activity.context, "开播失败");
                        }
                        // Pending steps are cleared and the poster screen opened even while
                        // exiting; only the toast is skipped.
                        activity.roomStatusHandler.removeCallbacksAndMessages(null);
                        activity.goToSetPoster();
                    } else {
                        if (!activity.exiting) {
                            activity.requestRoomInfo(0);
                        }
                    }
                    break;
                case 7://直播开始
                    long startupMs = System.currentTimeMillis() - activity.pushStartTime;
                    LogUtil.i(logTag, "开播成功时间：" + startupMs / 1000);
                    // Stops the start-up probe chain.
                    activity.roomStatusHandler.removeMessages(6);
                    // The liveStartTime guard makes this block run once, even if both the probe
                    // and a 30001 event send 7.
                    if (!activity.exiting && activity.liveStartTime == 0) {
                        LogUtil.i(logTag, "roomStatusHandler->what=7->say->直播开始");
                        ToastUtils.show(activity, "直播开始");
                        activity.liveStartTime = System.currentTimeMillis();
                        activity.chronometer.setBase(SystemClock.elapsedRealtime());
                        activity.chronometer.start();
                        activity.chronometerLayout.setVisibility(View.VISIBLE);
                        // 获取房间用户列表和弹幕
                        if (activity.roomDataHandler != null) {
                            activity.roomDataHandler.sendEmptyMessage(100);
                            activity.roomDataHandler.sendEmptyMessage(101);
                        }
                        // The first in-live status check follows 5 seconds later. After that,
                        // message 8 repeats every 60 seconds while the room reports status 1.
                        activity.roomStatusHandler.sendEmptyMessageDelayed(8, 5000);
                    }
                    break;
                case 8:// 请求房间信息
                    // Each successful 60-second cycle gives a fresh retry budget.
                    activity.failCount = 0;
                    if (!activity.exiting) {
                        activity.requestRoomInfo(2);
                    }
                    break;
                case 9:// 获取房间信息失败后重试
                    activity.failCount++;
                    LogUtil.i(logTag, "获取房间状态失败次数：" + activity.failCount);
                    // Counting the request made by message 8, 21 failed requests in a row end the
                    // live. Message 9 runs with counts 1 to 20 and retries each time, then 21
                    // exceeds 20.
                    if (activity.failCount > 20) {
                        LogUtil.i(logTag, "获取房间状态失败次数大于20次 退出");
                        if (!activity.exiting) {
                            ToastUtils.show(activity, "获取直播间信息失败");
                            activity.endLive();
                        }
                    } else {
                        if (!activity.exiting) {
                            activity.requestRoomInfo(2);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 直播间成员和弹幕
     * Handler
     */
    static class RoomDataHandler extends Handler {
        WeakReference<LiveMainActivity> activityRef;

        public RoomDataHandler(LiveMainActivity activity) {
            this.activityRef = new WeakReference<LiveMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveMainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 100) {
                activity.loadRoomUsers();
            } else if (msg.what == 101) {
                activity.loadDanmu();
            }
        }
    }

    /**
     * The button is disabled only while switchCamera runs and is re-enabled right after it
     * returns.
     */
    View.OnClickListener switchCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchCameraLayout.setEnabled(false);
            liveController.switchCamera();
            switchCameraLayout.setEnabled(true);
        }
    };

}
