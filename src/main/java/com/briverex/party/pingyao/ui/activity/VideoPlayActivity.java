/*
 * Plays one video whose id comes from the "videoid" extra. onResume asks VideoPresenter for the
 * video detail. onLoadResult shows the video's name, builds the play URL with VideoUrlBuilder from
 * the detail, playType and quality, and passes it to playUrl, which resets the VideoSurface,
 * attaches the three listeners and sets the URI. When the player is prepared it starts and seeks
 * to playPosition, which onPause saves from the controller. Only on the first preparation does it
 * also ask the presenter for the video status.
 */
package com.briverex.party.pingyao.ui.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.homed.VideoDetail;
import com.briverex.party.pingyao.callback.VideoController;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.VideoPresenter;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.util.VideoUrlBuilder;

public class VideoPlayActivity extends BaseActivity implements LoadCallback {

    @BindView(R.id.title)
    TextView videoName;

    @BindView(R.id.videoSurface)
    VideoSurface videoSurface;

    @BindView(R.id.layout_controller)
    View layoutController;

    private VideoController controller;

    private VideoPresenter presenter;

    private String videoId;

    /**
     * Passed to VideoUrlBuilder, and also picks the second setVideoURI argument: 0 gives 3 and any
     * other value gives 4.
     */
    private int playType = 0;
    private String quality = "normal";
    /**
     * Starts at 0, so the first preparation seeks to the beginning; onPause overwrites it with the
     * controller's position.
     */
    private long playPosition = 0;
    private boolean firstPlay = true;

    private void playUrl(String url) {
        if (videoSurface != null) {
            videoSurface.reset();
        }
        // The listeners are set again on every call, after reset.
        videoSurface.setOnPreparedListener(preparedListener);
        videoSurface.setOnErrorListener(errorListener);
        videoSurface.setOnCompletionListener(completionListener);
        if (playType == 0) {
            videoSurface.setVideoURI(Uri.parse(url), 3);
        } else {
            videoSurface.setVideoURI(Uri.parse(url), 4);
        }
    }

    Player.OnPreparedListener preparedListener = new Player.OnPreparedListener() {
        @Override
        public void onPrepared(Player player) {
            Log.i(TAG, "onPrepared");
            videoSurface.start();
            // The seek comes after start, so a later preparation continues from the position that
            // onPause saved.
            videoSurface.seekTo(playPosition);
            // firstPlay becomes false after the first preparation, so the video status is
            // requested once per activity instance.
            if (firstPlay) {
                presenter.loadVideoStatus(videoId);
            }
            firstPlay = false;
        }
    };

    Player.OnErrorListener errorListener = new Player.OnErrorListener() {
        @Override
        public boolean onError(Player player, int what, int extra) {
            Log.i(TAG, "onError:what=" + what + "   extra=" + extra);
            // Only extra codes 401 and 404 show a toast, and every other error is just logged; the
            // listener returns true for every error.
            if (extra == 401) {
                ToastUtil.showToast(VideoPlayActivity.this, "鉴权失败");
            } else if (extra == 404) {
                ToastUtil.showToast(VideoPlayActivity.this, "资源已删除");
            }
            return true;
        }
    };

    Player.OnCompletionListener completionListener = new Player.OnCompletionListener() {
        @Override
        public void onCompletion(Player player) {
            // Completion is only logged; nothing is restarted or closed.
            Log.i(TAG, "onCompletion");
        }
    };

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    public void initView() {
        // The controller drives the layout_controller view and is attached to the surface; onPause
        // reads the playback position from it.
        controller = new VideoController(this, layoutController);
        videoSurface.setMediaController(controller);
        presenter = new VideoPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            videoId = getIntent().getStringExtra("videoid");
            Log.i(TAG, videoId);
            // An empty id returns before setIntent(null), so the same intent is read again on the
            // next onResume.
            if (TextUtils.isEmpty(videoId)) return;
            // 发送请求获取视频地址
            presenter.loadVideoDetail(videoId);
            // Clearing the intent stops a later onResume from loading the detail and restarting
            // playback.
            setIntent(null);
        }
    }

    @OnClick({R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved here so that the next onPrepared seeks back to this point.
        playPosition = controller.getCurrentPosition();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onLoadResult(Object data) {
        // Null replies and any type other than VideoDetail are ignored.
        if (data == null) return;
        if (data instanceof VideoDetail) {
            VideoDetail videoDetail = (VideoDetail) data;
            videoName.setText(videoDetail.video_name);
            playUrl(VideoUrlBuilder.buildPlayUrl(videoDetail, playType, quality, videoId));
        }
    }
}
