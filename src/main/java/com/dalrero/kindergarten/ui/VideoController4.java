/*
 * Drives an on-screen playback overlay for a MediaInfo player, with a play/pause button, a back
 * button, a seek bar and a time label. Two Handler messages do the timing. Message 1 hides the
 * overlay after a timeout and is rescheduled on every show call. Message 2 refreshes the bar and
 * the time once a second while the overlay is showing and the user is not dragging. The seek bar
 * uses a 0 to 10000 scale, converted with duration*progress/10000. The view passed in must belong
 * to an Activity, and setMediaPlayer must be called before the duration or position is read.
 */
package com.dalrero.kindergarten.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.util.TimeUtil;
import com.dalrero.kindergarten.widget.HProgressBar;
import com.melsadex.join.mediaplayer.MediaInfo;

public class VideoController4 implements com.melsadex.join.mediaplayer.PlaybackControl {

    private View container = null;
    private MediaInfo mediaPlayer;
    private ImageView pauseButton;
    private ImageView hintImage, backButton;
    private TextView timeText, hintText;
    private HProgressBar seekBar;
    private Context context;
    /**
     * When locked, show() only reschedules the hide message and never makes the overlay visible.
     */
    private boolean locked = false;
    /**
     * True while the user drags the seek bar; it stops the once-a-second refresh from moving the
     * thumb under the finger.
     */
    private boolean seeking = false;
    private boolean showing = false;
    private AudioManager audioManager = null;
    private int maxVolume;
    private int initialVolume = -1;
    private float initialBrightness = -1;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((Activity) container.getContext()).onBackPressed();
        }
    };
    /*监听SeekBar的回调接口*/
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        /*触发操作，拖动、点击滑块*/
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            System.out.println("lalalalallalalal:   " + progress);
            if (!fromUser) {
                return;
            }
            // While dragging, only the time label follows the thumb, and the player seeks on
            // release. For a 120000 ms video, progress 2500 gives 30000 ms.
            long position = getDuration() * progress / 10000;
            updateTimeText(position);

        }

        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the overlay up during the drag, and removing message 2
            // halts the refresh.
            show(3600000);
            handler.removeMessages(2);
            seeking = true;
        }

        /*停止拖动的操作*/
        public void onStopTrackingTouch(SeekBar bar) {
            seeking = false;
            long position = getDuration() * bar.getProgress() / 10000;
            seekTo(position);
            updatePauseIcon();
            // On an overlay that is already visible, show(3000) only restarts the hide timer, so
            // message 2 is sent here to restart the refresh loop.
            show(3000);
            handler.sendEmptyMessage(2);
        }
    };

    private void updatePauseIcon() {
        if (container == null) {
            return;
        }
        if (pauseButton == null) {
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pauseButton.setImageResource(R.drawable.pause2);
        } else {
            pauseButton.setImageResource(R.drawable.ic_play);
        }
    }

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayback();
        }
    };

    @Override
    public void hide() {
        if (showing) {
            container.setVisibility(View.GONE);
            showing = false;
        }
    }


    private void togglePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePauseIcon();
    }

    //获取视频的总长度
    public long getDuration() {

        return mediaPlayer.getDuration();
    }

    @Override
    public void show(int timeout) {
        // The new message is obtained before the queued ones are removed. It is not yet queued, so
        // removeMessages(1) clears only older hide timers, and the overlay hides timeout ms after
        // the latest call.
        Message msg = handler.obtainMessage(1);
        handler.removeMessages(1);
        handler.sendMessageDelayed(msg, timeout);
        if (locked) {
            return;
        }
        if (!showing) {
            // On first appearance the bar is filled at once, and the refresh loop starts with an
            // immediate message 2.
            updateProgress();
            container.setVisibility(View.VISIBLE);
            showing = true;
            Message msg2 = handler.obtainMessage(2);
            handler.removeMessages(2);
            handler.sendMessage(msg2);
        }
        updatePauseIcon();
    }

    @Override
    public void show() {
        show(3000);//显示进度条
    }

    @Override
    public void onInfo(int what, int extra) {
        System.out.println("MediaControllerCallback,onInfo");
    }

    /*跳转到指定的播放位置*/
    protected void seekTo(long position) {
        // The long position is narrowed to int for the player's seekTo.
        mediaPlayer.seekTo((int) position);
    }

    @Override
    public void setEnabled(boolean enabled) {
        System.out.println("MediaControllerCallback,setEnabled");
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    public long getCurrentPosition() {

        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void onBuffering(int percent) {
        System.out.println("MediaControllerCallback,onBuffering");
    }

    @Override
    public void setMediaPlayer(MediaInfo mediaInfo) {
        System.out.println("MediaControllerCallback,setMediaPlayer");
        this.mediaPlayer = mediaInfo;
        updatePauseIcon();
    }

    /*更新当前视频的播放时间 */
    protected void updateTimeText(long currentPosition) {
        // Positions are in milliseconds and are divided by 1000 because formatDuration is given
        // seconds.
        String time1 = TimeUtil.formatDuration(currentPosition / 1000);
        String time2 = TimeUtil.formatDuration(getDuration() / 1000);

        String tvTimeNow1 = "<font color='#FFFFFF'>" + time1 + "/</font>";
        String tvTimeNow2 = "<font  color='#929292'>" + time2 + "</font>";

        timeText.setText(Html.fromHtml(tvTimeNow1 + tvTimeNow2));
    }

    /*更新SeekBar*/
    protected void updateProgress() {
        if (mediaPlayer != null) {
            // A zero duration would divide by zero below, so the bar is left as it is.
            if (getDuration() == 0) {
                return;
            }
            // Scales the position to 0 to 10000: 45000 ms into a 90000 ms video gives 5000.
            long pos = 10000 * getCurrentPosition() / getDuration();
            seekBar.setProgress((int) pos);
            updateTimeText(getCurrentPosition());
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hide();
                    removeMessages(1);
                    break;
                case 2:
                    updateProgress();
                    // The loop stops as soon as the overlay hides, the user drags or no player is
                    // set; show and onStopTrackingTouch restart it.
                    if (!seeking && showing && mediaPlayer != null) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
            }
        }
    };

    public void setHintViews(ImageView mHintImage, TextView mHintText) {
        hintImage = mHintImage;
        hintText = mHintText;
        hintImage.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
    }

    public VideoController4(View v) {
        locked = false;
        container = v;
        context = v.getContext();
        // initViews casts the view's context to Activity to read the window brightness, so the
        // view must belong to an Activity; the overlay then starts hidden.
        initViews(v);
        container.setVisibility(View.GONE);
    }

    /*给每个控件设置监听器 */
    private void initViews(View v) {
        audioManager = (AudioManager) v.getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        initialBrightness = ((Activity) container.getContext()).getWindow().getAttributes().screenBrightness;
        /*暂停/播放*/
        pauseButton = (ImageView) v.findViewById(R.id.video_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(pauseClickListener);
        }
        backButton = (ImageView) v.findViewById(R.id.video_back);
        if (backButton != null) {
            backButton.setOnClickListener(backClickListener);
        }
        /*播放进度*/
        seekBar = (HProgressBar) v.findViewById(R.id.video_seek);
        // HProgressBar is assignable to SeekBar, so this check is false only when the view is
        // missing.
        if (seekBar instanceof SeekBar) {
            SeekBar seeker = seekBar;
            seeker.setEnabled(true);// 可以拖拽
            seeker.setOnSeekBarChangeListener(seekBarListener);
        }
        /*播放时间*/
        timeText = (TextView) v.findViewById(R.id.video_time);
    }
}
