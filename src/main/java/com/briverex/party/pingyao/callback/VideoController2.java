/*
 * Plays media through a bar that, unlike the plain controller, can block fast-forward. While
 * fastForwardAllowed is false, a drag may only land at or before the current position or the
 * furthest position recorded so far. The secondary bar marks that furthest point rather than the
 * buffer. In fullscreen mode the current and total times are shown together as one white
 * "pos/total" HTML text in currentTime, with totalTime hidden. show runs a one-second refresh loop
 * and a delayed hide through the handler, and dragging pauses that loop.
 */
package com.briverex.party.pingyao.callback;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mediaplayer.MediaInfo;
import com.melsadex.join.mediaplayer.PlaybackControl;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.util.ViewUtil;

import java.util.Formatter;
import java.util.Locale;

public class VideoController2 implements PlaybackControl, View.OnClickListener {
    @BindView(R.id.play_state)
    ImageView playState;
    @BindView(R.id.course_type)
    TextView courseType;
    @BindView(R.id.current_time)
    TextView currentTime;
    @BindView(R.id.total_time)
    TextView totalTime;
    @BindView(R.id.play_progress)
    SeekBar seekBar;
    @BindView(R.id.resize_screen)
    TextView resizeScreen;
    @BindView(R.id.back)
    ImageView back;

    private static int maxProgress = 10000;
    private Context context;
    private View view;
    private MediaInfo mediaInfo;
    private AudioManager audioManager = null;
    private boolean showing = false;
    private boolean dragging = false;
    private Formatter formatter;
    private StringBuilder formatBuilder;
    /**
     * Starts true, so the times stay combined until setFullscreen(false) is called.
     */
    private boolean fullscreen = true;
    /**
     * Starts false, so forward seeking stays restricted until setFastForwardAllowed(true).
     */
    private boolean fastForwardAllowed = false;
    private boolean seekEnabled = true;
    // furthest position reached so far; seeking up to it is allowed even without fast-forward
    private long maxPosition;


    public VideoController2(Context context, View v) {
        this.context = context;
        this.view = v;
        // Binding must precede applyStyle and initSeekBar, since both use the bound views.
        ButterKnife.bind(this, view);
        ViewStyler.applyStyle(resizeScreen);
        initSeekBar();
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Seconds are truncated: 59999 ms gives 59 s, "00:00:59".
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // The builder is cleared because Formatter appends and would otherwise carry over earlier
        // results.
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser)
                return;
            long currentPosition = getCurrentPosition();
            long seekTime = (getDuration() * progress) / maxProgress;
            // When fast-forward is off, a forward drag past the current position leaves the labels
            // unchanged. For example, at 60000 ms of a 600000 ms video, progress 2000 maps to
            // 120000 ms and is ignored here.
            if (seekTime > currentPosition && !fastForwardAllowed) {
                return;
            }
            updateTimeText(seekTime);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            dragging = true;
            handler.removeMessages(2);
            // Raises the recorded furthest position once playback has passed it, and draws it as
            // the secondary bar. For example, 150000 of 600000 ms gives 10000*150000/600000 =
            // 2500. This is updated only at the start of a drag while fast-forward is off.
            if (maxPosition < getCurrentPosition() && !fastForwardAllowed) {
                maxPosition = getCurrentPosition();
                VideoController2.this.seekBar.setSecondaryProgress((int) ((maxProgress * maxPosition) / getDuration()));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            dragging = false;
            if (mediaInfo == null)
                return;
            long currentPosition = getCurrentPosition();
            long seekTime = (getDuration() * seekBar.getProgress()) / maxProgress;
            // With fast-forward off, a forward target is refused if it lies past maxPosition and
            // allowed if it lies within ground already reached. Backward targets, and any target
            // while fast-forward is on, seek directly.
            if (seekTime > currentPosition && !fastForwardAllowed) {
                if (seekTime > maxPosition) {
                    // A toast tells the user fast-forward is not allowed, and no seek happens. The
                    // updateProgress call below moves the thumb back to the player's reported
                    // position.
                    ToastUtil.showToast(context, "当前课程不能快进");
                } else {
                    show(3000);
                    seekTo(seekTime);
                }
            } else {
                show(3000);
                seekTo(seekTime);
            }
            // Redraws from the player's reported position after every release, whether or not a
            // seek happened.
            updateProgress();
        }
    };


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.briverex.party.pingyao.R.id.play_state) {
            togglePlay();
        }
    }

    /**
     * The button background is set to the action the next tap performs: the play icon while
     * paused, the pause icon while playing.
     */
    public void togglePlay() {
        if (mediaInfo == null) {
            return;
        }
        if (mediaInfo.isPlaying()) {
            playState.setBackgroundResource(com.briverex.party.pingyao.R.drawable.play);
            mediaInfo.pause();
        } else {
            playState.setBackgroundResource(com.briverex.party.pingyao.R.drawable.pause);
            mediaInfo.start();
        }
    }

    protected void seekTo(long msec) {
        if (mediaInfo == null)
            return;
        long seekTime = (int) msec;
        Log.i("VideoController2", "seekTime==" + stringForTime(seekTime));
        mediaInfo.seekTo(seekTime);
    }

    /**
     * Shows a dragged target time. In fullscreen it uses the combined HTML text; otherwise it uses
     * the two separate labels.
     */
    protected void updateTimeText(long msecs) {
        if (mediaInfo == null) {
            return;
        }
        int position = (int) msecs;
        int duration = (int) getDuration();
        String positionStr = stringForTime(position);
        String durationStr = stringForTime(duration);
        // The slash sits inside the first span, so the combined text reads, for example,
        // "00:01:05/00:10:00".
        String positionHtml = "<font color='#FFFFFF'>" + positionStr + "/</font>";
        String durationHtml = "<font  color='#FFFFFF'>" + durationStr + "</font>";
        if (fullscreen) {
            currentTime.setText(Html.fromHtml(positionHtml + durationHtml));
            totalTime.setVisibility(View.INVISIBLE);
        } else {
            totalTime.setVisibility(View.VISIBLE);
            currentTime.setText(positionStr);
            totalTime.setText(durationStr);
        }
    }

    /**
     * Swaps the resize button's icon text between the two string resources, then redraws so the
     * time labels switch layout at once.
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        resizeScreen.setText(fullscreen ? context.getResources().getString(com.briverex.party.pingyao.R.string.icon_videoview_to_fullscreen) : context.getResources().getString(com.briverex.party.pingyao.R.string.icon_videoview_to_portalscreen));
        updateProgress();
    }

    /**
     * Returns the position in ms, or 0 without a player. Unlike the plain controller it never
     * touches the secondary progress, so the furthest-position mark set during drags stays on
     * screen.
     */
    public int updateProgress() {
        if (mediaInfo == null) {
            return 0;
        }
        long msecs = getCurrentPosition();
        long tot = getDuration();
        // Zero duration leaves the thumb at 0. Otherwise, 45000 of 90000 ms gives 5000.
        long p = tot > 0 ? maxProgress * msecs / tot : 0;
        seekBar.setProgress((int) p);
        int mProgress = mediaInfo.getBufferPercentage();
        System.out.println("mProgress-" + mProgress);
        String durStr = stringForTime(msecs);
        String allStr = stringForTime(tot);
        String durationStr = "<font color='#FFFFFF'>" + durStr + "/</font>";
        String allDurationStr = "<font  color='#FFFFFF'>" + allStr + "</font>";
        if (fullscreen) {
            currentTime.setText(Html.fromHtml(durationStr + allDurationStr));
            totalTime.setVisibility(View.INVISIBLE);
        } else {
            totalTime.setVisibility(View.VISIBLE);
            currentTime.setText(durStr);
            totalTime.setText(allStr);
        }
        return (int) msecs;
    }

    public long getDuration() {
        if (mediaInfo == null) {
            return 0;
        } else {
            return this.mediaInfo.getDuration();
        }
    }

    public long getCurrentPosition() {
        if (mediaInfo == null) {
            return 0;
        } else {
            return this.mediaInfo.getCurrentPosition();
        }
    }

    /**
     * what 1 hides the bar via hide(). what 2 refreshes and re-posts itself each second only while
     * shown, not dragging and playing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hide();
                    break;
                case 2:
                    updateProgress();
                    if (!dragging && showing) {
                        if (mediaInfo != null && mediaInfo.isPlaying()) {
                            sendMessageDelayed(obtainMessage(2), 1000);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * It does not refresh on the first show itself; the refresh message posted right after it does
     * that.
     */
    @Override
    public void show(int timeout) {
        if (!showing) {
            view.setVisibility(View.VISIBLE);
            showing = true;
        }
        handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        if (timeout != 0) {
            // A non-zero timeout replaces any pending hide, which extends visibility on repeated
            // calls. Timeout 0 adds no hide.
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public void hide() {
        view.setVisibility(View.GONE);
        showing = false;
    }

    @Override
    public void show() {
        show(3000);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void setEnabled(boolean enable) {

    }

    @Override
    public void setMediaPlayer(MediaInfo handleMediaInfo) {
        this.mediaInfo = handleMediaInfo;
    }

    @Override
    public void onBuffering(int percent) {
    }


    /**
     * ButterKnife routes taps on play_state here, and this toggles playback without the id check
     * that onClick performs.
     */
    @OnClick(R.id.play_state)
    public void onClickView(View view) {
        togglePlay();
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Takes effect on the next drag. maxPosition is only advanced while this is false.
     */
    public void setFastForwardAllowed(boolean fastForwardAllowed) {
        this.fastForwardAllowed = fastForwardAllowed;
    }
}
