/*
 * Drives an on-screen playback bar for a MediaInfo player: a play/pause button, a seek bar scaled
 * to 0..maxProgress, and labels for the current and total time. Every method that touches the
 * player returns early or reports 0 until setMediaPlayer supplies one. show starts a refresh
 * message that posts itself again each second and schedules a delayed hide. Dragging the seek bar
 * pauses that loop and previews the target time, and releasing it seeks and restarts the loop.
 * ButterKnife binds the views from the given root in the constructor.
 */
package com.briverex.party.pingyao.callback;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.mediaplayer.MediaInfo;
import com.melsadex.join.mediaplayer.PlaybackControl;

import java.util.Formatter;
import java.util.Locale;

public class VideoController implements PlaybackControl, View.OnClickListener {
    @BindView(R.id.play_state)
    ImageView playState;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.current_time)
    TextView currentTime;
    @BindView(R.id.total_time)
    TextView totalTime;
    @BindView(R.id.play_progress)
    SeekBar seekBar;
    @BindView(R.id.back)
    ImageView back;

    /**
     * Progress runs from 0 to 10000, so one step is 1/10000 of the duration, for example 1 s of a
     * 10000 s video.
     */
    private static int maxProgress = 10000;
    private Context context;
    private View view;
    private MediaInfo mediaInfo;
    private AudioManager audioManager = null;
    private Unbinder unbinder;
    /**
     * Both flags gate the refresh loop in the handler: it keeps posting itself only while the bar
     * is shown and not being dragged.
     */
    private boolean showing = false;
    private boolean dragging = false;
    private Formatter formatter;
    private StringBuilder formatBuilder;

    public VideoController(Context context, View v) {
        this.context = context;
        this.view = v;
        // Binding must come before initSeekBar, because that method dereferences the bound
        // seekBar.
        unbinder = ButterKnife.bind(this,view);
        initSeekBar();
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Hours are not wrapped. For example, 3725000 ms is 3725 s, which gives 1 h, 2 min and 5 s,
     * formatted as "01:02:05".
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Formatter appends to the shared builder, so it is cleared first or each result would
        // carry the text of earlier calls.
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress calls from updateProgress also land here, and only user drags should
            // change the labels.
            if (!fromUser)
                return;
            // Maps the thumb to milliseconds: progress 2500 on a 200000 ms video gives 50000 ms.
            // Only the labels change here; the player seeks on release.
            long seekTime = (getDuration() * progress) / maxProgress;
            updateTimeText(seekTime);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels any pending refresh so the one-second loop does not move the thumb under the
            // finger.
            dragging = true;
            handler.removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            dragging = false;
            if (mediaInfo == null)
                return;
            // Turns the final thumb position into a time. show restarts the hide timer and the
            // refresh loop, then the player seeks and the views are redrawn.
            long seekTime = (mediaInfo.getDuration() * seekBar.getProgress()) / maxProgress;
            show(3000);
            seekTo(seekTime);
            updateProgress();
        }
    };


    @Override
    @OnClick(R.id.play_state)
    public void onClick(View view) {

        int id = view.getId();
        if (id == com.briverex.party.pingyao.R.id.play_state) {
            togglePlay();
        }
    }

    /**
     * Acts on the player's current state. The button background is set to the action the next tap
     * performs, so it shows the play icon while paused.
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
        // Logs the target in hh:mm:ss form before handing it to the player.
        Log.i("VideoController", "seekTime==" + stringForTime(seekTime));
        mediaInfo.seekTo(seekTime);
    }

    /**
     * Used while dragging to show the target time against the total without moving the player.
     */
    protected void updateTimeText(long msecs) {
        if (mediaInfo == null) {
            return;
        }
        int position = (int) msecs;
        int duration = (int) getDuration();
        String positionStr = stringForTime(position);
        String durationStr = stringForTime(duration);
        currentTime.setText(positionStr);
        totalTime.setText(durationStr);
    }

    /**
     * Syncs the thumb, the buffer bar and both labels with the player, and returns the position in
     * ms (0 without a player). Example: at 30000 of 120000 ms the thumb goes to 2500, and a buffer
     * of 40 percent puts the secondary bar at 4000.
     */
    public int updateProgress() {
        if (mediaInfo == null) {
            return 0;
        }
        long msecs = getCurrentPosition();
        long tot = getDuration();
        // A zero duration leaves the thumb at 0 instead of dividing by zero.
        long p = tot > 0 ? maxProgress * msecs / tot : 0;
        seekBar.setProgress((int) p);
        int mProgress = mediaInfo.getBufferPercentage();
        System.out.println("mProgress-" + mProgress);
        seekBar.setSecondaryProgress(mProgress * maxProgress / 100);
        String durStr = stringForTime(msecs);
        String allStr = stringForTime(tot);
        currentTime.setText(durStr);
        totalTime.setText(allStr);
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
     * shown, not dragging and playing, so pausing or hiding ends the loop.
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
     * On the first show it makes the bar visible and refreshes once, then it always posts a
     * refresh message. A non-zero timeout replaces any pending hide, so repeated calls keep
     * pushing the hide later. Timeout 0 schedules no hide, though an earlier pending hide still
     * fires.
     */
    @Override
    public void show(int timeout) {
        if (!showing) {
            view.setVisibility(View.VISIBLE);
            showing = true;
            updateProgress();
        }
        handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        if (timeout != 0) {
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
        // Uses the same 3000 ms auto-hide delay as a seek release.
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
}
