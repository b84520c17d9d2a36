/*
 * Drives a screen that plays a single video or an episode of a series, with a scrolling detail
 * list beneath the player. Intent extras read in onResume start loads through two presenters.
 * Every result comes back through onLoadResult, which checks the result's type to fill the list
 * adapters, pick an episode and start playback. Three ids track this flow: pendingVideoId comes
 * from the intent, selectedVideoId is the video last requested, and currentVideoId is the one
 * whose detail has loaded. Drags on the player change brightness and volume, and the layout
 * switches between a portrait list view and a landscape player.
 */
package com.briverex.party.pingyao.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.briverex.party.pingyao.adapter.vlayout.CommentAdapter;
import com.briverex.party.pingyao.adapter.vlayout.CommentAndPraiseAdapter;
import com.briverex.party.pingyao.adapter.vlayout.LineAdapter;
import com.briverex.party.pingyao.adapter.vlayout.SelectionsAdapter;
import com.briverex.party.pingyao.adapter.vlayout.TitleAdapter;
import com.briverex.party.pingyao.adapter.vlayout.VideoAbstractAdapter;
import com.briverex.party.pingyao.adapter.vlayout.VideoDetailAdapter;
import com.briverex.party.pingyao.adapter.vlayout.VideoRecommendAdapter;
import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.bean.homed.SerialInfoListObj;
import com.briverex.party.pingyao.bean.homed.VideoDetail;
import com.briverex.party.pingyao.callback.VideoController3;
import com.briverex.party.pingyao.callback.PositionClickListener;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.NewsPresenter;
import com.briverex.party.pingyao.presenter.VideoPresenter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.util.VideoUrlBuilder;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.widget.popupwindow.CommentPopupWindow;
import com.briverex.party.pingyao.widget.popupwindow.SelectionsPopupWindow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the click listener for the list adapters and as the LoadCallback that both presenters
 * report to, so every asynchronous result arrives in onLoadResult on this object.
 */
public class SerialVideoPlayActivity extends BaseActivity implements  PositionClickListener, ItemClickListener, LoadCallback {
    /**
     * Set to selectedVideoId once that video's detail has loaded. Comment, praise and status
     * requests use this id, and episode clicks that match it are ignored.
     */
    private String currentVideoId;
    /**
     * Chooses how VideoUrlBuilder builds the play URL and which mode value playVideo passes to the
     * surface; it stays 0 in this code.
     */
    private int playType = 0;
    private String definition = "normal";
    /**
     * Position to seek to once the player is prepared. onPause saves the controller's position
     * here, and playVideo resets it to 0 so each newly chosen video starts from the beginning.
     */
    private long playbackPosition = 0;
    private List<DelegateAdapter.Adapter> adapters;
    private CommentAndPraiseAdapter commentAndPraiseAdapter;
    private VideoAbstractAdapter videoAbstractAdapter;
    private SelectionsAdapter selectionsAdapter;
    private VideoDetailAdapter videoDetailAdapter;
    private VideoRecommendAdapter videoRecommendAdapter;
    private CommentAdapter commentAdapter;
    /**
     * List position of the comment whose replies were last requested, so the CommentListObject
     * result replaces the replies of that row.
     */
    private int commentPosition;
    private VideoPresenter detailPresenter;
    private NewsPresenter commentPresenter;
    /**
     * True until the first prepared callback, so loadVideoStatus runs once per activity and not on
     * every episode switch.
     */
    private boolean firstPlay = true;
    /**
     * These two flags remember which praise request is pending, because the BaseResponse that
     * answers it carries no sign of whether it was a praise or a cancel.
     */
    private boolean isPraising = false;
    private boolean isCancelPraise = false;
    private SerialInfoListObj serialInfo;
    private TitleAdapter seriesTitleAdapter;
    private TitleAdapter plotTitleAdapter;
    private boolean unusedFlag = false;
    /**
     * Video id from the intent. When it is set, a loaded series list only highlights that episode,
     * because its detail was already requested in onResume.
     */
    private String pendingVideoId;
    /**
     * The video most recently requested. Comment popups and the episode highlight use it before
     * its detail has arrived.
     */
    private String selectedVideoId;
    private String serialId;
    /**
     * Display size measured once in initView. onConfigurationChanged swaps the two values when the
     * orientation changes, so screenWidth follows the current horizontal extent that handleTouch
     * splits in half.
     */
    private int screenWidth;
    private int screenHeight;
    private int touchSlop;
    private AudioManager audioManager;
    /**
     * Captured on ACTION_DOWN as the baseline for the drag distances and the volume computed on
     * ACTION_MOVE.
     */
    private float touchStartY;
    private float touchStartX;
    private float videoHeight;
    private float startVolume;
    private int maxVolume;
    private boolean showVolumeUi;

    @BindView(R.id.comment_text)
    TextView commentTip;
    @BindView(R.id.control_title)
    TextView titleControlView;
    @BindView(R.id.controller)
    View layoutController;
    @BindView(R.id.comment_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.title_layout)
    View layoutTitle;
    @BindView(R.id.top_layout)
    View topControlView;
    @BindView(R.id.centor_layout)
    View centerControlView;
    @BindView(R.id.video_player)
    VideoSurface videoSurface;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    private VideoController3 videoController;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.icon_setting)
    TextView iconSetting;
    @BindView(R.id.back)
    ImageView iv_back;
    @BindView(R.id.select_index)
    TextView selectIndex;

    @BindView(R.id.video)
    View videoWrap;

    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_serial_video_play;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                touchStartX = event.getX();
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                videoHeight = videoSurface.getHeight();
                if (videoController.isShowing()) {
                    videoController.hide();
                } else {
                    videoController.show();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                float currentX = event.getX();
                float distanceX = touchStartX - currentX;
                float distanceY = touchStartY - currentY;
                // Vertical drags shorter than the system touch slop, or any drag while the screen
                // is locked, change nothing, so small finger jitter during a tap is ignored.
                if (Math.abs(distanceY) < touchSlop || videoController.isScreenLocked()) break;
                //水平移动超过垂直移动，不处理
                if (Math.abs(distanceY) < Math.abs(distanceX)) {
                    return true;
                }
                if (currentX < screenWidth / 2) {//屏幕左半部分控制亮度
                    // distanceY is positive when the finger moves up, so dragging up raises
                    // brightness. The change is the fraction of the screen height travelled; a 300
                    // px drag on a 1200 px screen gives 0.25.
                    float p = distanceY / screenHeight;
                    videoController.adjustBrightness(p);
                } else {//屏幕右半部分控制声音
                    // The volume change scales the drag to the player's height. With maxVolume 15
                    // and a video height of 600 px, a 200 px upward drag gives 200/600*15 = 5, so
                    // a start volume of 7 becomes 12. The result is clamped to the range
                    // 0..maxVolume.
                    float p = distanceY / videoHeight * maxVolume;
                    Log.i(TAG, "maxVol" + maxVolume + "delta" + p);
                    float newVolume = startVolume + p;
                    newVolume = Math.max(newVolume, 0);
                    newVolume = Math.min(newVolume, maxVolume);
                    // The flag passed to adjustVolume is true only when the computed change is
                    // exactly zero.
                    if (p != 0) {
                        showVolumeUi = false;
                    } else {
                        showVolumeUi = true;
                    }
                    videoController.adjustVolume((int) newVolume, showVolumeUi);
                }
                break;
            case MotionEvent.ACTION_UP:
                // After notifying the controller that the gesture ended, this case falls through
                // to default and returns true.
                videoController.beginBrightnessAdjust();
            default:
                return true;
        }
        return true;
    }

    /**
     * Builds one vertical list out of several sub-adapters with VirtualLayoutManager. The order in
     * which they are added is the order of the sections on screen: praise bar, abstract, episodes,
     * plot, divider, comments. The recommend adapter is created and given a listener but is not
     * added to this list.
     */
    private void initRecyclerView() {
        adapters = new LinkedList<>();
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(pool);
        pool.setMaxRecycledViews(0, 10);
        pool.setMaxRecycledViews(0, 10);
        pool.setMaxRecycledViews(0, 10);
        pool.setMaxRecycledViews(0, 10);
        pool.setMaxRecycledViews(0, 10);
        pool.setMaxRecycledViews(0, 10);
        pool.setMaxRecycledViews(0, 10);
        commentAndPraiseAdapter = new CommentAndPraiseAdapter(this);
        videoAbstractAdapter = new VideoAbstractAdapter(this);
        selectionsAdapter = new SelectionsAdapter(this);
        videoDetailAdapter = new VideoDetailAdapter(this);
        videoRecommendAdapter = new VideoRecommendAdapter(this);
        commentAdapter = new CommentAdapter(this);
        adapters.add(commentAndPraiseAdapter);
        adapters.add(videoAbstractAdapter);
        // The series and plot title adapters are kept in fields because onLoadResult collapses the
        // series title and setListeners attaches a click listener to the plot title.
        adapters.add(seriesTitleAdapter = new TitleAdapter(this, "剧集", false));
        adapters.add(selectionsAdapter);
        adapters.add(plotTitleAdapter = new TitleAdapter(this, "剧情和剧照", true));
        adapters.add(videoDetailAdapter);
        adapters.add(new LineAdapter(this, R.color.color_e, 5));
        adapters.add(new TitleAdapter(this, "评论", false));
        adapters.add(commentAdapter);

        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        delegateAdapter.setAdapters(adapters);
        mRecyclerView.setAdapter(delegateAdapter);
        //将动画时长设为0
        mRecyclerView.getItemAnimator().setChangeDuration(0L);
    }

    /**
     * Must run after initRecyclerView, because it dereferences the adapter fields that method
     * creates.
     */
    private void setListeners() {
        commentAndPraiseAdapter.setPositionClickListener(this);
        videoDetailAdapter.setPositionClickListener(this);
        videoRecommendAdapter.setItemClickListener(this);
        selectionsAdapter.setItemClickListener(this);
        commentAdapter.setPositionClickListener(this);
        plotTitleAdapter.setPositionClickListener(this);
        centerControlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {//手势事件控制亮度音量等
                return handleTouch(event);
            }
        });
    }

    /**
     * Builds num thumbnail URLs by appending a time offset and ".jpg" to iframe_url. The offsets
     * are (i+5) hundredths of the duration. With duration 2000, step is 20, so i=0 gives offset
     * 100 and i=9 gives 280. Returns null when no detail has loaded and an empty list when num is
     * 0.
     */
    public List<String> getImageUrls(int num) {
        if (videoDetail == null) return null;
        List<String> list = new ArrayList<>();
        double step = videoDetail.duration * 1.0 / 100;
        String iframe_url = videoDetail.iframe_url;
        for (int i = 0; i < num; i++) {
            list.add(iframe_url + (long) ((i + 5) * step) + ".jpg");
        }
        if (list.size() > 0) {
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void onPositionClick(View view, int position) {
        int id = view.getId();
        if (id == R.id.expand_reply) {
            // The expand button's tag is expected to be text whose part before the first "-" is
            // the comment id. A tag without "-" yields the whole string as the id.
            String[] split = view.getTag().toString().split("-");
            String commentId = split[0];
            commentPosition = position;
            commentPresenter.getChildComments(currentVideoId, commentId);
        } else if (id == R.id.icon_praise) {
            // A praise record of 1 means the user has already praised this video, so the icon
            // cancels the praise; otherwise it sends a new praise. The matching flag makes the
            // next successful BaseResponse move the count by -1 or +1.
            if (commentAndPraiseAdapter.getMyPraiseRecord() == 1) {
                isCancelPraise = true;
                detailPresenter.cancelPraise(currentVideoId, 0);
            } else {
                isPraising = true;
                detailPresenter.updatePraise(currentVideoId, 1, 0);
            }
        } else if (id == R.id.iv_comment) {
            CommentPopupWindow commentPopupWindow = new CommentPopupWindow(this, selectedVideoId, null, null);
            commentPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.iv_show_hide) {
            videoDetailAdapter.toggleScenario();
        } else if (id == R.id.viewpager){
            // The check on videoDetail keeps getImageUrls from returning null here, so toArray
            // always receives a list of ten URLs.
            if (videoDetail != null) {
                String[] images = new String[10];
                Intent intent = new Intent(this, ImageBrowerActivity.class);
                intent.putExtra("images_urls", getImageUrls(10).toArray(images));
                startActivity(intent);
            }
        }
    }

    /**
     * Wires the retry button inside an error view to repeat the same loads that onResume issued
     * from the intent: the pending video's detail and then the series list, each only when its id
     * is non-empty.
     */
    public void addRetryEvent(View view){
        View retryButton = view.findViewById(R.id.id_btn_retry);
        if(retryButton == null)return;
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(pendingVideoId)){
                    detailPresenter.loadVideoDetail(pendingVideoId);
                }
                if(TextUtils.isEmpty(serialId))return;
                Log.i(TAG,serialId);
                detailPresenter.loadSerialInfoList(serialId,1,1000);
            }
        });
    }

    /**
     * Order matters. The controller must exist before it is attached to the surface, and the
     * presenters and measured sizes must be set before any touch or load can reach handleTouch or
     * onLoadResult.
     */
    @Override
    public void initView() {
        commentTip.setText(getResources().getString(R.string.comment_hint));
        title.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        ViewStyler.style(iconSetting);
        videoController = new VideoController3(this, layoutController);
        videoSurface.setMediaController(videoController);
        detailPresenter = new VideoPresenter(this);
        commentPresenter = new NewsPresenter(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Touch slop is the platform's minimum distance for a drag, scaled to this display's
        // density.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        initRecyclerView();
        setListeners();
    }

    @Override
    public void onBackPressed() {
        // The controller's full-screen flag is set to true by setFullscreen(false), the portrait
        // layout. So back finishes the activity from portrait, and from landscape returns to
        // portrait unless the screen is locked.
        if (videoController.isFullScreen()) {
            finish();
        } else {
            if (!videoController.isScreenLocked()) {
                setFullscreen(false);
            } else {
                ToastUtil.showToast(this, "请先解锁屏幕");
            }
        }
    }


    @OnTouch({R.id.control_top_layout, R.id.control_bottom_layout})
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.control_top_layout
                || id == R.id.control_bottom_layout) {
            return true;
        } else {
            return false;
        }
    }

    private boolean selectionsShowing = false;

    @OnClick({R.id.title_back, R.id.back, R.id.resize_screen, R.id.comment_layout, R.id.select_index, R.id.icon_setting})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back || id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.resize_screen) {
            // Toggles the layout. While the controller flag is true (the portrait layout) this
            // switches to landscape, and otherwise back to portrait.
            if (videoController.isFullScreen()) {
                setFullscreen(true);
            } else {
                setFullscreen(false);
            }
        } else if (id == R.id.comment_layout) {
            CommentPopupWindow commentPopupWindow = new CommentPopupWindow(this, selectedVideoId, null, null);
            commentPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.select_index) {
            // Marks that the episode popup is open, so the next episode click from it also moves
            // the highlight in the in-list selections adapter.
            selectionsShowing = true;
            SelectionsPopupWindow selectionsPopupWindow = new SelectionsPopupWindow(this, serialInfo, currentVideoId, this);
            selectionsPopupWindow.showAtLocation(view, Gravity.END, 0, 0);
        } else if (id == R.id.icon_setting) {

        }
    }

    /**
     * When fullscreen is true, the title and list are hidden, the video wrapper fills its
     * parent and landscape is forced. Otherwise portrait is forced and the
     * wrapper gets the fixed poster height.
     */
    private void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            layoutTitle.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            // The controller flag is set to the opposite of the argument. onBackPressed and
            // onClick read a true flag as the portrait layout.
            videoController.setFullScreen(false);
            ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoWrap.setLayoutParams(params);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            videoController.setFullScreen(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.poster_height_big);
            videoWrap.setLayoutParams(params);
            layoutTitle.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        int temp = screenHeight;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                return;
        }
        // Swaps width and height, because screenWidth and screenHeight were measured only once, in
        // initView.
        screenHeight = screenWidth;
        screenWidth = temp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing both presenters stops pending requests from calling onLoadResult after the
        // views are gone.
        detailPresenter.unsubscribe();
        commentPresenter.unsubscribe();
    }

    @Override
    public void onItemClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof RecommendData.RecommendInfo) {
            RecommendData.RecommendInfo recommendInfo = (RecommendData.RecommendInfo) tag;
            // Sending a synthetic ACTION_CANCEL ends any scroll or touch that is still in
            // progress, so the jump to the top of the list that follows is not overridden by it.
            mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            layoutManager.scrollToPositionWithOffset(0, 0);
            serialId = recommendInfo.getSeries_id();
            // A recommendation without a series id is a single video and its detail loads
            // directly. Otherwise the series list is loaded, and onLoadResult picks the episode to
            // play.
            if (serialId == null) {
                selectedVideoId = recommendInfo.getId();
                detailPresenter.loadVideoDetail(selectedVideoId);
                Log.i(TAG, "videoid" + recommendInfo.getId());
            } else {
                detailPresenter.loadSerialInfoList(serialId, 1, 1000);
                Log.i(TAG, serialId);
            }
            return;
        }
        if (tag instanceof SerialInfoListObj.SeriesInfoListItem) {
            SerialInfoListObj.SeriesInfoListItem item = (SerialInfoListObj.SeriesInfoListItem) tag;
            selectedVideoId = item.video_id;
            // Clicking the episode that is already loaded does nothing, which avoids restarting
            // playback.
            if (currentVideoId != null && currentVideoId.equals(selectedVideoId)) {
                return;
            }
            if (selectionsShowing) {
                selectionsAdapter.selectItem(item);
                selectionsShowing = false;
            }
            detailPresenter.loadVideoDetail(selectedVideoId);
            return;
        }


    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {

    }

    private VideoDetail videoDetail;

    @Override
    public void onLoadResult(Object result) {
        // Dispatches on the runtime type of the result, because both presenters deliver every kind
        // of response through this one callback.
        if(result == null)return;
        if (result instanceof SerialInfoListObj) {
            SerialInfoListObj serialInfoListObj = (SerialInfoListObj) result;
            if (serialInfoListObj.video_list == null) return;
            serialInfo = serialInfoListObj;
            // A series with one episode or fewer collapses the episode section and hides the index
            // button on the controller.
            if (serialInfoListObj.video_list.size() <= 1) {
                seriesTitleAdapter.setExpanded(false);
                videoController.setIndexVisible(false);
            }
            selectionsAdapter.setSerialInfo(serialInfoListObj);
             /*播放第一个视频*/
             if(TextUtils.isEmpty(pendingVideoId)){
                 if (serialInfoListObj.video_list.isEmpty()) return;
                 selectedVideoId = serialInfoListObj.video_list.get(0).video_id;
                 currentVideoId = selectedVideoId;
                 selectionsAdapter.selectItem(serialInfoListObj.video_list.get(0));
                 detailPresenter.loadVideoDetail(serialInfoListObj.video_list.get(0).video_id);
             }else{//选中当前剧集
                 int index = 0;
                 for (SerialInfoListObj.SeriesInfoListItem seriesInfoListItem : serialInfoListObj.video_list) {
                     if(seriesInfoListItem.video_id.equals(selectedVideoId)){
                         selectionsAdapter.selectItem(serialInfoListObj.video_list.get(index));
                         return;
                     }
                     index++;
                 }
             }
        } else if (result instanceof VideoDetail) {
            // The spinner is shown before the ret check and is hidden only by the prepared
            // listener.
            progressBar.setVisibility(View.VISIBLE);
            Log.i(TAG, "VideoDetail");
            VideoDetail resultObject = (VideoDetail) result;
            if (resultObject.ret != 0) {
                ToastUtil.showToast(this, "获取详情失败");
                return;
            }
            videoDetail = resultObject;
            videoDetailAdapter.setVideo(resultObject);
            videoAbstractAdapter.setVideo(resultObject);
            commentAndPraiseAdapter.setVideoDetail(resultObject);
            // Only now does the requested id become current, after a successful detail. A failed
            // detail leaves the previous current video in place.
            currentVideoId = selectedVideoId;
            String urlStr = VideoUrlBuilder.buildPlayUrl(resultObject, playType, definition, selectedVideoId);
            title.setText(resultObject.video_name);
            titleControlView.setText(resultObject.video_name);
            commentPresenter.getCommentList(currentVideoId);
            // A null URL from the builder skips playback, while the rest of the detail, title and
            // comments are still shown.
            if (urlStr != null) {
                playVideo(urlStr);
            }
        } else if (result instanceof RecommendData) {
            RecommendData recommendData = (RecommendData) result;
            videoRecommendAdapter.setRecommendList(recommendData.getListByIndex(0));
        } else if (result instanceof List) {
            // Any List result is taken as the comment list for the current video; CommonUtil.cast
            // performs the unchecked cast.
            List comments = CommonUtil.cast(result);
            commentAdapter.setComments(comments, currentVideoId);
        } else if (result instanceof CommentListObject) {
            CommentListObject commentData = CommonUtil.cast(result);
            commentAdapter.replaceReplies(commentPosition, commentData.getComment_list());
        } else if (result instanceof BaseResponse) {
            BaseResponse baseResponse = CommonUtil.cast(result);
            // Only a successful response changes the displayed count, and the matching flag is
            // cleared only then.
            if (baseResponse.ret == 0) {
                if (isPraising) {
                    commentAndPraiseAdapter.updatePraise(1);
                    isPraising = false;
                } else if (isCancelPraise) {
                    commentAndPraiseAdapter.updatePraise(-1);
                    isCancelPraise = false;
                }
            }
        }
    }

    /**
     * Releases any previous stream before attaching the listeners and the new URI. Playback itself
     * starts in the prepared listener, not here.
     */
    private void playVideo(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            ToastUtil.showToast(this, "播放地址为空");
            return;
        }
        if (videoSurface != null) {
            videoSurface.release(0);
        }
        playbackPosition = 0;
        videoSurface.setOnPreparedListener(preparedListener);
        videoSurface.setOnErrorListener(errorListener);
        videoSurface.setOnCompletionListener(completionListener);
        if (playType == 0) {
            videoSurface.setVideoURI(Uri.parse(urlStr), 3);
        } else {
            videoSurface.setVideoURI(Uri.parse(urlStr), 4);
        }
    }

    Player.OnPreparedListener preparedListener = new Player.OnPreparedListener() {
        @Override
        public void onPrepared(Player player) {
            Log.i(TAG, "onPrepared");
            progressBar.setVisibility(View.GONE);
            videoSurface.start();
            // Seeks after start to playbackPosition, which is 0 for a newly chosen video.
            videoSurface.seekTo(playbackPosition);
            if (firstPlay) {
                detailPresenter.loadVideoStatus(currentVideoId);
            }
            firstPlay = false;
            // exitProgram is called with the current id on every prepare, error and completion.
            commentPresenter.exitProgram(currentVideoId);
        }
    };
    Player.OnErrorListener errorListener = new Player.OnErrorListener() {
        @Override
        public boolean onError(Player player, int what, int extra) {
            Log.i(TAG, "onError:what=" + what + "   extra=" + extra);
            commentPresenter.exitProgram(currentVideoId);
            // Only the extra codes 404 and 401 show a message; other errors are only logged. The
            // listener returns true for every error.
            switch (extra) {
                case 404:
                    ToastUtil.showToast(SerialVideoPlayActivity.this, "资源已删除");
                    break;
                case 401:
                    ToastUtil.showToast(SerialVideoPlayActivity.this, "鉴权失败");
                    break;
            }
            return true;
        }
    };

    Player.OnCompletionListener completionListener = new Player.OnCompletionListener() {
        @Override
        public void onCompletion(Player player) {
            Log.i(TAG, "onCompletion");
            commentPresenter.exitProgram(currentVideoId);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position so the next prepare can seek back to it.
        playbackPosition = videoController.getPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Intent extras are consumed once. setIntent(null) makes later resumes return early here,
        // so returning from another screen does not reload the video or the series.
        if(getIntent() == null)return;
        serialId = getIntent().getStringExtra("serial_id");
        pendingVideoId = getIntent().getStringExtra("videoid");
        setIntent(null);
        // The detail for a given video is requested before the series list, so the series result
        // only highlights that episode instead of playing the first one.
        if(!TextUtils.isEmpty(pendingVideoId)){
            selectedVideoId = pendingVideoId;
            detailPresenter.loadVideoDetail(pendingVideoId);
        }
        if(TextUtils.isEmpty(serialId))return;
        Log.i(TAG,serialId);
        detailPresenter.loadSerialInfoList(serialId,1,1000);
    }
}
