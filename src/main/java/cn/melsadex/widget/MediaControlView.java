/*
 * Turns a view tree holding play/pause, rewind and fast-forward buttons, a seek bar and two time
 * labels into an on-screen overlay that drives a MediaController.MediaPlayerControl. The
 * constructor finds the child views, wires their listeners and hides the root; setMediaPlayer must
 * be called before any control is used, because the listeners call the player directly.
 * show(timeout) makes the root visible and queues two handler messages: code 2 refreshes progress
 * and re-queues itself about once a second while the overlay is shown, playback runs and no drag
 * is in progress, and code 1 hides the overlay after the timeout. Seek-bar drags set the shared
 * dragging flag, which pauses the refresh loop until the touch ends.
 */
package cn.melsadex.widget;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.melsadex.dlna.R;

import java.util.Formatter;
import java.util.Locale;

public class MediaControlView implements MediaControl
{
    private ProgressBar progressBar;
    private TextView durationView;
    private TextView currentTimeView;
    private MediaController.MediaPlayerControl player;
    /**
     * True between the start and end of a seek-bar touch; while set, updateProgress returns 0
     * without touching the views and the refresh loop stops re-queuing.
     */
    private boolean dragging;
    /**
     * Tracks whether the root is visible, so show and hide only change visibility and focus on a
     * real transition.
     */
    private boolean showing;
    private View rootView;
    private View loadingView;
    /**
     * pauseResId is the button image while playing, playResId while paused; the icon shows the
     * action a tap would take.
     */
    private int pauseResId, playResId;

    public MediaControlView(View rootView, int playResId, int pauseResId)
    {
        this.rootView = rootView;
        this.playResId = playResId;
        this.pauseResId = pauseResId;
        bindViews(rootView);
        // Starts hidden, so isShowing() is false until the first show().
        this.rootView.setVisibility(View.GONE);

    }

    /**
     * Formatter writes into formatBuilder, so the builder must be emptied before each use or the
     * texts would pile up.
     */
    Formatter formatter;
    StringBuilder formatBuilder;

    /**
     * Splits milliseconds into h:mm:ss, dropping the hour part when it is zero; for example
     * 3725000 ms gives 3725 s, so 1 h, 2 min, 5 s, "1:02:05", while 65000 ms gives "01:05".
     */
    private String formatTime(int ms)
    {
        int totalSeconds = ms / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        Formatter text;
        if (hours > 0)
        {
            text = formatter.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        else
        {
            text = formatter.format("%02d:%02d", minutes, seconds);
        }
        return text.toString();
    }

    /**
     * Every child view is optional; a layout without a given id simply leaves that control
     * unwired.
     */
    private void bindViews(View controller)
    {
        pauseButton = (ImageButton) controller.findViewById(R.id.control_pause);
        if (pauseButton != null)
        {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseListener);
        }

        fastForwardButton = (ImageButton) controller.findViewById(R.id.control_ffwd);
        if (fastForwardButton != null)
        {
            fastForwardButton.setOnClickListener(fastForwardListener);
        }

        rewindButton = (ImageButton) controller.findViewById(R.id.control_rew);
        if (rewindButton != null)
        {
            rewindButton.setOnClickListener(rewindListener);
        }

        progressBar = (ProgressBar) controller.findViewById(R.id.control_seek);
        if (progressBar != null)
        {
            // Progress runs in thousandths of the duration, so a key step of 15 moves 1.5% of the
            // track.
            progressBar.setMax(1000);

            if (progressBar instanceof SeekBar)
            {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekListener);
                seeker.setKeyProgressIncrement(15);
            }
        }
        durationView = (TextView) controller.findViewById(R.id.control_duration);
        currentTimeView = (TextView) controller.findViewById(R.id.control_time);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    private void togglePlayPause()
    {
        if (player.isPlaying())
        {
            player.pause();
        }
        else
        {
            player.start();
        }
        updatePlayPauseButton();
    }

    private void updatePlayPauseButton()
    {
        if (rootView == null || pauseButton == null)
        {
            return;
        }
        if (player.isPlaying())
        {
            pauseButton.setImageResource(pauseResId);
        }
        else
        {
            pauseButton.setImageResource(playResId);
        }
    }

    /**
     * Returns the current position in ms, which the refresh loop uses to align its next tick, or 0
     * when there is no player or a drag is under way.
     */
    private int updateProgress()
    {
        if (player == null || dragging)
        {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null)
        {
            if (duration > 0)
            {
                // Uses long arithmetic because 1000 × position overflows int past about 35
                // minutes; for example 30000 ms of 120000 ms gives 250.
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            // Buffer percentage is scaled to the 0–1000 range, so 40% buffered gives 400.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (durationView != null)
            durationView.setText(formatTime(duration));
        if (currentTimeView != null)
            currentTimeView.setText(formatTime(position));

        return position;
    }


    private ImageButton pauseButton;
    private ImageButton fastForwardButton;
    private ImageButton rewindButton;
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStartTrackingTouch(SeekBar bar)
        {
            show(3600000);
            dragging = true;
            handler.removeMessages(2);
        }


        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
        {
            // Programmatic setProgress calls from updateProgress also land here; only user changes
            // seek.
            if (!fromuser)
            {
                return;
            }
            long duration = player.getDuration();
            // Maps thousandths back to ms; progress 250 of a 120000 ms track seeks to 30000 ms and
            // shows "00:30" at once.
            long newposition = (duration * progress) / 1000L;
            player.seekTo((int) newposition);
            if (currentTimeView != null)
                currentTimeView.setText(formatTime((int) newposition));
            // Changes from the keyboard arrive without a touch, so they restart the normal
            // 6-second hide timer.
            if (!dragging)
            {
                show(6000);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar)
        {
            // Clears the flag first, so updateProgress reads the real position again before the
            // refresh loop restarts.
            dragging = false;
            updateProgress();
            updatePlayPauseButton();
            show(6000);
            handler.sendEmptyMessage(2);
        }
    };

    private View.OnClickListener rewindListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Steps back 10 seconds; fast-forward below steps 15 seconds ahead.
            int pos = player.getCurrentPosition() - 10000;
            player.seekTo(pos);
            updateProgress();
            show(6000);
        }
    };


    private View.OnClickListener fastForwardListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int pos = player.getCurrentPosition() + 15000;
            player.seekTo(pos);
            updateProgress();
            show(6000);
        }
    };

    private View.OnClickListener pauseListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            togglePlayPause();
            show(6000);
        }
    };

    /**
     * Code 1 hides the overlay; code 2 refreshes progress and re-arms itself.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    hide();
                    break;
                case 2:
                    int pos = updateProgress();
                    if (!dragging && showing && player.isPlaying())
                    {
                        msg = obtainMessage(2);
                        // Schedules the next tick on the next whole second of playback; at 12300
                        // ms the delay is 700 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    @Override
    public boolean isShowing()
    {
        return showing;
    }

    /**
     * Accepts the flag but changes nothing in the controls.
     */
    @Override
    public void setEnabled(boolean enabled)
    {

    }

    @Override
    public void show()
    {
        show(6000);
    }

    @Override
    public void hide()
    {
        // A queued hide message may still fire later; the showing check makes that second call a
        // no-op.
        if (showing)
        {
            try
            {
                handler.removeMessages(2);
                rootView.setVisibility(View.GONE);
            }
            catch (IllegalArgumentException ex)
            {
                Log.w("MediaController", "already removed");
            }
            showing = false;
        }
    }

    @Override
    public void show(int timeout)
    {
        if (!showing)
        {
            updateProgress();
            if (pauseButton != null)
            {
                pauseButton.requestFocus();
            }
            rootView.setVisibility(View.VISIBLE);
            showing = true;
        }
        // The icon and progress are refreshed on every call, not only when the overlay first
        // appears.
        updatePlayPauseButton();
        handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        // A hide queued earlier is dropped; with timeout 0 the controls stay until hide().
        handler.removeMessages(1);
        if (timeout != 0)
        {
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Shows the loading view between buffering start and end; other info codes, or no loading
     * view, leave it unchanged.
     */
    @Override
    public void onInfo(int what, int extra)
    {
        switch (what)
        {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (loadingView != null)
                    loadingView.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                break;
        }
    }

    public void setLoadingView(View loadingView)
    {
        this.loadingView = loadingView;
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player)
    {
        // Syncs the play/pause icon with the new player's state at once.
        this.player = player;
        updatePlayPauseButton();
    }
}
