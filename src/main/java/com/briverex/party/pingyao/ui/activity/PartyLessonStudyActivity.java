/*
 * Plays the lessons of one course series in order and unlocks the next lesson when the current one
 * finishes. onResume reads the series id from the launch intent and asks CoursePresenter for the
 * ids of lessons already studied. onLoadResult then requests the lesson list, flags the studied
 * items plus the first unstudied one, and loads the first item's VideoDetail, which playVideo
 * turns into a play URL. The three player listeners record views, unlock the following lesson on
 * completion and report progress. onBackPressed reports the current position and lets a later null
 * or BaseBean result finish the screen, and setFullScreen switches between the portrait list
 * layout and a landscape player.
 */
package com.briverex.party.pingyao.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.SerialVideoAdapter;
import com.briverex.party.pingyao.bean.BaseBean;
import com.briverex.party.pingyao.bean.homed.SubjectListObject;
import com.briverex.party.pingyao.bean.homed.VideoDetail;
import com.briverex.party.pingyao.callback.VideoController2;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.CoursePresenter;
import com.briverex.party.pingyao.presenter.NewsPresenter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.util.VideoUrlBuilder;
import com.briverex.party.pingyao.ui.base.BaseActivity;

import java.util.List;

public class PartyLessonStudyActivity extends BaseActivity implements ItemClickListener, LoadCallback {
    @BindView(R.id.course_info)
    TextView courseInfo;

    @BindView(android.R.id.content)
    ViewGroup content;

    @BindView(R.id.title_back)
    ImageView iv_back;

    @BindView(R.id.wrap_video)
    View videoWrap;

    @BindView(R.id.layout_controller)
    View layoutController;

    @BindView(R.id.control_top_layout)
    View topControlView;

    @BindView(R.id.control_top_layout_landscape)
    View topLandscapeControlView;

    @BindView(R.id.current_play_name)
    TextView currentVideoName;

    @BindView(R.id.line)
    View line;

    @BindView(R.id.layout_title)
    View layoutTitle;

    @BindView(R.id.root_layout)
    ViewGroup root;

    @BindView(R.id.videoSurface)
    VideoSurface videoSurface;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView titleControlView;

    @BindView(R.id.course_type)
    TextView courseType;

    @BindView(R.id.title_text)
    TextView title;

    private int screenWidth;
    private int screenHeight;

    private SerialVideoAdapter serialAdapter;
    private CoursePresenter lessonPresenter;
    private NewsPresenter progressPresenter;
    /**
     * Ids of lessons already studied in this series. It stays null until the presenter returns a
     * List; while it is null, clicks on unflagged items are ignored and fast-forward is left as
     * the controller has it.
     */
    private List<String> finishedIds;
    private VideoController2 videoController;

    /**
     * playType and playMode are passed unchanged to VideoUrlBuilder, and playType 0 also picks the
     * first of the two setVideoURI mode values in playVideo.
     */
    private int playType = 0;
    private String playMode = "normal";
    /**
     * Playback position for the next prepare to seek to: set from the controller in onPause and
     * reset to 0 whenever a new VideoDetail arrives.
     */
    private long resumePosition = 0;
    private boolean firstPlay = true;
    private String serialId;
    private String subjectName;
    private String currentItemId;
    private String currentVideoId;
    /**
     * Set by onBackPressed after progress is reported; the next null or BaseBean result then
     * finishes the activity.
     */
    private boolean exitRequested = false;
    /**
     * True until the lesson list has been requested, so a null result requests the list only if no
     * request has been made yet.
     */
    private boolean listLoadPending = true;
    private int savedFinishedCount = 0;
    /**
     * Number of list items found in finishedIds; it is also used as the index of the first
     * unstudied item that onLoadResult unlocks.
     */
    private int finishedCount = 0;
    private int itemCount;
    /**
     * Index of the lesson whose completion unlocks the next one; it moves only when a flagged item
     * is clicked.
     */
    private int currentIndex = 0;

    /**
     * Starts playback at the position saved in onPause (0 for each newly loaded video), then
     * refreshes program info.
     */
    Player.OnPreparedListener preparedListener = new Player.OnPreparedListener() {
        @Override
        public void onPrepared(Player player) {
            Log.i(TAG, "onPrepared");
            videoSurface.start();
            videoSurface.seekTo(resumePosition);
            // firstPlay is set true only when a VideoDetail arrives, so recordVideoView runs once
            // per loaded video and later prepares of the same video skip it.
            if (firstPlay) {
                lessonPresenter.recordVideoView(currentVideoId);
            }
            firstPlay = false;
            progressPresenter.exitProgram(currentVideoId);
        }
    };


    Player.OnErrorListener errorListener = new Player.OnErrorListener() {
        @Override
        public boolean onError(Player player, int what, int extra) {
            Log.i(TAG, "onError:what=" + what + "   extra=" + extra);
            progressPresenter.exitProgram(currentVideoId);
            // Only the 404 and 401 extra codes show a message; any other error is only logged
            // after exitProgram.
            if (extra == 404) {
                ToastUtil.showToast(PartyLessonStudyActivity.this, "资源已删除");
            } else if (extra == 401) {
                ToastUtil.showToast(PartyLessonStudyActivity.this, "鉴权失败");
            }
            return true;
        }
    };


    Player.OnCompletionListener completionListener = new Player.OnCompletionListener() {
        @Override
        public void onCompletion(Player player) {
            progressPresenter.exitProgram(currentVideoId);
            // Unlocks the next item only if it exists and is not already counted as studied.
            // Example: with itemCount 5, finishedCount 2 and currentIndex 2 finishing, 3 >= 2 and
            // 3 < 5, so item 3 is flagged and the info text shows 3 of 5 done.
            if (currentIndex + 1 >= finishedCount && currentIndex + 1 < itemCount) {
                serialAdapter.setStudyFlag(currentIndex + 1, 1);
                serialAdapter.notifyItemChanged(currentIndex + 1);
                courseInfo.setText(String.format(getResources().getString(R.string.course_num), itemCount, currentIndex + 1, itemCount));
            }
            Log.i(TAG, "onCompletion");
            Log.i(TAG, "" + videoController.getDuration());
            // Progress is sent as whole seconds plus one. A duration of 90500 gives 90500 / 1000 +
            // 1 = 91.
            lessonPresenter.reportCourseProgress(Integer.parseInt(serialId), Integer.parseInt(currentVideoId), (videoController.getDuration() / 1000 + 1));
        }
    };

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_party_lesson_study;
    }

    @Override
    public void initViews() {
        title.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        topControlView.setVisibility(View.VISIBLE);
        serialAdapter = new SerialVideoAdapter(this);
        serialAdapter.setOnItemClick(this);
        mRecyclerView.setAdapter(serialAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // A zero change duration stops the item animator's cross-fade, so notifyItemChanged after
        // a lesson unlocks redraws the row in place.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        // The display size is read once here, and onConfigurationChanged swaps the two values on
        // each orientation change.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        videoController = new VideoController2(this, layoutController);
        videoSurface.setMediaController(videoController);
        lessonPresenter = new CoursePresenter(this);
        progressPresenter = new NewsPresenter(this);
    }

    @Override
    public void onBackPressed() {
        // setFullScreen(false) sets the controller's flag to true and setFullScreen(true) sets it
        // to false, so true here means the portrait layout is showing. In portrait, back reports
        // progress and exits; in landscape it only returns to portrait.
        if (videoController.isFullscreen()) {
            exitRequested = true;

            try {
                // The position is divided by 1000 to give whole seconds. finish is deferred to
                // onLoadResult, which sees exitRequested when the report's result arrives.
                lessonPresenter.reportCourseProgress(Integer.parseInt(serialId), Integer.parseInt(currentVideoId), videoController.getCurrentPosition() / 1000);
            } catch (Exception e) {
                // If an id does not parse, for example a null currentVideoId before any lesson has
                // loaded, parseInt throws and the activity closes at once without reporting.
                e.printStackTrace();
                finish();
            }
        } else {
            setFullScreen(false);
        }
    }

    @OnClick({R.id.title_back, R.id.back, R.id.resize_screen})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
            case R.id.back:
                onBackPressed();
                break;
            case R.id.resize_screen:
                // This uses the same inverted flag as onBackPressed: true means portrait, so the
                // button goes full screen from portrait and returns to portrait otherwise.
                boolean portrait = videoController.isFullscreen();
                setFullScreen(portrait);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int tmp;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait shows the status bar again and landscape hides it. Both cases swap the
                // stored width and height to match the rotated display.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                tmp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = tmp;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                tmp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = tmp;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lessonPresenter.unsubscribe();
        progressPresenter.unsubscribe();
    }

    @Override
    public void onItemClick(View view) {
        // currentItemId is overwritten before the checks below, so it holds the clicked id even
        // when the click is rejected.
        int position = mRecyclerView.getLayoutManager().getPosition(view);
        currentItemId = serialAdapter.getSubjectId(position);
        // Clicking the lesson that is already playing does nothing.
        if (currentVideoId.equals(currentItemId)) {
            return;
        }
        // Flagged items (studied, or the first unstudied one) play and move currentIndex. Other
        // items play only if their id is in finishedIds, and then currentIndex stays where it was.
        if (serialAdapter.getSubject(position).studyFlag == 1) {
            serialAdapter.selectPosition(position);
            currentIndex = position;
        } else {
            if (finishedIds == null) {
                return;
            }
            if (!finishedIds.contains(currentItemId)) {
                return;
            }
            serialAdapter.selectPosition(position);
        }
        // currentVideoId is set before the detail loads, so the VideoDetail branch checks
        // fast-forward against the newly chosen lesson.
        currentVideoId = currentItemId;
        lessonPresenter.getVideoDetail(currentItemId);
    }

    @Override
    public void onLoadFinish() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadResult(Object result) {
        // A null result ends the screen if a back press is waiting; otherwise it still requests
        // the lesson list if that has not been requested yet.
        if (result == null) {
            if (exitRequested) {
                finish();
            }
            if (listLoadPending) {
                listLoadPending = false;
                lessonPresenter.getSubjectList(Long.parseLong(serialId), 1);
            }

            return;
        }
        if (result instanceof SubjectListObject) {
            SubjectListObject listObject = CommonUtil.cast(result);
            List<SubjectListObject.SubjectItem> items = listObject.list;
            // finishedCount is added to, not reset. Example: with 5 items whose items 0 and 1 are
            // in finishedIds, both are flagged and the count becomes 2; item 2 is then flagged as
            // the next lesson, and the info text shows 2 of 5.
            if (finishedIds != null) {
                for (SubjectListObject.SubjectItem item : items) {
                    if (finishedIds.contains(item.id)) {
                        item.studyFlag = 1;
                        finishedCount++;
                    }
                }
            }
            itemCount = listObject.list.size();
            // Using finishedCount as an index reaches the first unstudied item only when the
            // studied items come first in the list.
            if (finishedCount < itemCount) {
                listObject.list.get(finishedCount).studyFlag = 1;
            }
            savedFinishedCount = finishedCount;
            serialAdapter.setSubjects(listObject.list);
            // An empty list leaves currentVideoId unset and plays nothing.
            if (!listObject.list.isEmpty()) {
                lessonPresenter.getVideoDetail(listObject.list.get(0).id);
                currentItemId = listObject.list.get(0).id;
                currentVideoId = currentItemId;
            }
            courseInfo.setText(String.format(getResources().getString(R.string.course_num), itemCount, finishedCount, itemCount));

        } else if (result instanceof VideoDetail) {
            // Fast-forward is allowed only for lessons already studied. With finishedIds null, the
            // controller keeps its previous setting.
            if (finishedIds != null) {
                if (!finishedIds.contains(currentVideoId)) {
                    videoController.setFastForwardAllowed(false);
                } else {
                    videoController.setFastForwardAllowed(true);
                }
            }
            firstPlay = true;
            resumePosition = 0;
            playVideo(VideoUrlBuilder.buildPlayUrl((VideoDetail) result, playType, playMode, currentItemId));
        } else if (result instanceof List) {
            // The studied-id list arrives here. Clearing listLoadPending keeps a later null result
            // from requesting the lesson list a second time.
            finishedIds = CommonUtil.cast(result);
            listLoadPending = false;
            lessonPresenter.getSubjectList(Long.parseLong(serialId), 1);

        } else if (result instanceof BaseBean) {
            // This type is checked after the others, so a result matching an earlier branch never
            // reaches it, and it acts only on a pending exit.
            if (exitRequested) {
                finish();
            }
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // preparedListener seeks to this value, so a later prepare of the same video continues
        // from where the screen paused.
        resumePosition = videoController.getCurrentPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setIntent(null) at the end makes later resumes skip this block, so the studied ids are
        // fetched once per launch. An empty serial_id returns before that point and is read again
        // on the next resume.
        if (getIntent() != null) {
            serialId = getIntent().getStringExtra("serial_id");
            subjectName = getIntent().getStringExtra("subject_name");
            // course_type 1 shows the elective label; any other value, including a missing extra
            // (-1), shows the compulsory one.
            courseType.setText(getIntent().getIntExtra("course_type", -1) == 1 ? "选修" : "必修");
            Log.i(TAG, String.valueOf(serialId));
            if (TextUtils.isEmpty(serialId)) {
                return;
            }
            if (!TextUtils.isEmpty(subjectName)) {
                title.setText(subjectName);
                titleControlView.setText(subjectName);
            }
            lessonPresenter.getStudiedCourseIds(Integer.parseInt(serialId));
            setIntent(null);
        }
    }

    @OnTouch({R.id.control_top_layout, R.id.control_bottom_layout, R.id.control_top_layout_landscape})
    public boolean onTouch(View v, MotionEvent event) {
        // consume touches on the control bars so they don't reach the video below
        switch (v.getId()) {
            case R.id.control_top_layout:
            case R.id.control_bottom_layout:
            case R.id.control_top_layout_landscape:
                return true;
            default:
                break;
        }
        // Events on any other view are not consumed and continue to normal handling.
        return false;
    }

    private void playVideo(String url) {
        // An empty URL returns before release, so the current video keeps playing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (videoSurface != null) {
            // The previous stream is released first, and the three listeners are attached again
            // before each new URI is set.
            videoSurface.release(0);
        }
        videoSurface.setOnPreparedListener(preparedListener);
        videoSurface.setOnErrorListener(errorListener);
        videoSurface.setOnCompletionListener(completionListener);
        if (playType == 0) {
            videoSurface.setVideoURI(Uri.parse(url), 3);
        } else {
            videoSurface.setVideoURI(Uri.parse(url), 4);
        }
    }

    private void setFullScreen(boolean isFull) {
        // Full screen hides the title and lesson list and stretches the video wrapper to the
        // parent height before requesting landscape. The controller's flag is set false in this
        // branch.
        if (isFull) {
            layoutTitle.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);

            videoController.setFullscreen(false);
            ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoWrap.setLayoutParams(params);
            topControlView.setVisibility(View.GONE);
            topLandscapeControlView.setVisibility(View.VISIBLE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoController.setFullscreen(false);
        } else {
            // Leaving full screen sets the wrapper back to the poster_height_big dimension and
            // brings back the portrait top bar and the list.
            videoController.setFullscreen(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.poster_height_big);
            videoWrap.setLayoutParams(params);
            layoutTitle.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            topControlView.setVisibility(View.VISIBLE);
            topLandscapeControlView.setVisibility(View.GONE);
        }
    }

}
