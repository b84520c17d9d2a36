/*
 * Runs the on-screen controls for video playback: it shows and hides a control panel, keeps a seek
 * bar and a time label in step with the player, and turns swipe gestures into seeking,
 * screen-brightness changes and music-volume changes. setMediaPlayer supplies the MediaInfo that
 * every position and duration read goes through. A Handler runs two timed messages: MSG_HIDE hides
 * the panel after a timeout, and MSG_SHOW_PROGRESS polls the player about once a second while the
 * panel is visible. The flags locked, seeking and showing are shared by the listeners, the Handler
 * and the gesture methods, and they gate those loops. setLockButton must be called before any show
 * or hide, and setGestureViews before any gesture callback.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.mediaplayer.MediaInfo;
import com.melsadex.join.mediaplayer.PlaybackControl;

public class VideoControllerView implements PlaybackControl {
	private View anchorView;
	/**
	 * locked blocks gestures and limits show to the lock button; seeking stops the progress loop
	 * from rescheduling during a drag; showing records whether the panel is visible, so show and
	 * hide act only on a real change of state.
	 */
	private boolean locked = false, seeking = false, showing = false;
	/**
	 * currentVolume and initialBrightness are baselines that slide deltas are added to; they are
	 * refreshed only in onGestureEnd, so deltas within one gesture don't compound.
	 */
	private int currentVolume;
	private int maxVolume;
	private float initialBrightness;
	private TextView backButton, pauseButton, timeView;
	private Button lockButton;
	private TextView gestureIcon, gestureText;
	private AudioManager audioManager = null;
	private Context context;
	private MediaInfo player;
	private HProgressBar seekBar;

	public VideoControllerView(View view) {
		currentVolume = -1;
		initialBrightness = -1;
		anchorView = view;
		locked = false;
		context = anchorView.getContext();
		initViews(view);
		anchorView.setVisibility(View.GONE);
	}

	private void initViews(View view) {
		audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The cast needs the anchor view to come from an Activity context; the brightness and
		// back-button code relies on this as well.
		Activity activity = (Activity) anchorView.getContext();
		// screenBrightness can be negative when the window follows the system setting, which is
		// why onBrightnessSlide raises the baseline to at least 0.01.
		initialBrightness = activity.getWindow().getAttributes().screenBrightness;

		pauseButton = (TextView) view.findViewById(R.id.video_pause);
		// Each control view is optional; a layout without one simply skips its setup.
		if (pauseButton != null) {
			ViewStyler.applyIconFont(pauseButton);
			pauseButton.setOnClickListener(mPauseListener);
		}

		backButton = (TextView) view.findViewById(R.id.video_back);
		if (backButton != null) {
			ViewStyler.applyIconFont(backButton);
			backButton.setOnClickListener(mBackListener);
		}

		seekBar = (HProgressBar) view.findViewById(R.id.video_seek);
		// The listener is attached only when the view found is in fact a SeekBar.
		if (seekBar instanceof SeekBar) {
			((SeekBar) seekBar).setEnabled(true);
			((SeekBar) seekBar).setOnSeekBarChangeListener(mSeekListener);
		}

		timeView = (TextView) view.findViewById(R.id.video_time);
	}

	private void updatePauseButton() {
		if (anchorView == null)
			return;
		if (pauseButton == null)
			return;
		// A player that is null is treated as paused.
		if (player != null && player.isPlaying()) {
			pauseButton.setText("z");
		} else {
			pauseButton.setText("F");
		}
	}

	private View.OnClickListener mPauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			doPauseResume();
		}
	};

	private View.OnClickListener mBackListener = new View.OnClickListener() {
		public void onClick(View v) {
			Activity activity = (Activity) (anchorView.getContext());
			activity.onBackPressed();
		}
	};

	private View.OnClickListener mLockListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Unlocking shows the controls through show(), which shows them for 3 s; locking hides
			// them and the lock button through hide().
			if (locked) {
				System.out.println("mLockListener,locking==true");
				locked = false;
				lockButton.setText("丟");
				show();
			} else {
				System.out.println("mLockListener,locking==false");
				locked = true;
				lockButton.setText("丞");
				hide();
			}
		}
	};

	// Seek bar progress is scaled to 0..10000 of the media duration.
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		// The one-hour timeout keeps the panel up while dragging, and removing MSG_SHOW_PROGRESS
		// stops polling from moving the bar under the finger.
		public void onStartTrackingTouch(SeekBar bar) {
			show(3600000);
			handler.removeMessages(MSG_SHOW_PROGRESS);
			seeking = true;
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			System.out.println("lalalalallalalal:   " + progress);
			if (!fromuser) {
				return;
			}

			// Only the label previews the target: with a duration of 120000 ms and progress 2500,
			// newposition is 30000 ms. The player seeks only in onStopTrackingTouch.
			long newposition = (getDuration() * progress) / 10000L;
			updateTimeText(newposition);
		}

		public void onStopTrackingTouch(SeekBar bar) {
			// seeking is cleared before the message below, so that the Handler will reschedule the
			// polling loop again.
			seeking = false;
			long newposition = (getDuration() * bar.getProgress()) / 10000L;
			seekTo(newposition);
			updatePauseButton();
			show(3000);
			handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
		}
	};

	private void doPauseResume() {
		if (player == null) {
			return;
		}

		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		updatePauseButton();
	}

	public long getDuration() {
		return player.getDuration();
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	protected void seekTo(long position) {
		player.seekTo((int) position);
	}

	@Override
	public void show() {
		show(3000);
	}

	@Override
	public void hide() {
		// The lock button is hidden even when the panel is already hidden, so a locked controller
		// still loses it when its timeout ends.
		lockButton.setVisibility(View.GONE);
		if (showing == true) {
			anchorView.setVisibility(View.GONE);
			showing = false;
		}
	}

	/**
	 * Shows the controller and (re)schedules MSG_HIDE, whose handler hides it after timeout ms.
	 * When locked only the lock button is shown. The progress loop starts only on the
	 * hidden-to-shown transition, so repeated calls don't start duplicate loops.
	 */
	@Override
	public void show(int timeout) {
		lockButton.setVisibility(View.VISIBLE);
		// The message is obtained before the queue is cleared, so removeMessages drops only older
		// pending hides; each call restarts the countdown.
		Message msg = handler.obtainMessage(MSG_HIDE);
		handler.removeMessages(MSG_HIDE);
		handler.sendMessageDelayed(msg, timeout);
		// The return comes after the hide is scheduled, so in locked mode the lock button still
		// hides itself on time.
		if (locked) {
			return;
		}
		if (showing == false) {
			updateProgress();
			anchorView.setVisibility(View.VISIBLE);
			showing = true;
			msg = handler.obtainMessage(MSG_SHOW_PROGRESS);
			handler.removeMessages(MSG_SHOW_PROGRESS);
			handler.sendMessage(msg);
		}
		updatePauseButton();
	}

	@Override
	public void setEnabled(boolean enabled) {
		System.out.println("MediaControllerCallback,setEnabled");
	}

	@Override
	public void setMediaPlayer(MediaInfo info) {
		System.out.println("MediaControllerCallback,setMediaPlayer");
		player = info;
		updatePauseButton();
	}

	@Override
	public void onBuffering(int percent) {
		System.out.println("MediaControllerCallback,onBuffering");
	}

	@Override
	public void onInfo(int what, int extra) {
		System.out.println("MediaControllerCallback,onInfo");
	}

	final static int MSG_HIDE = 1, MSG_SHOW_PROGRESS = 2;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE:
				hide();
				removeMessages(MSG_HIDE);
				break;

			case MSG_SHOW_PROGRESS:
				updateProgress();
				// updateProgress has already run once; the loop ends when the user is seeking,
				// when the panel is hidden, or when there is no player.
				if (!seeking && showing && player != null) {
					msg = obtainMessage(MSG_SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000);
				}
				break;
			}
		}
	};

	// Gesture types: 1 = seek, 2 = brightness, 3 = volume.
	public void onGestureStart(int what) {
		if (locked) {
			return;
		}

		gestureIcon.setVisibility(View.VISIBLE);
		gestureText.setVisibility(View.VISIBLE);
		if (what == 1) {
			gestureIcon.setText(context.getResources().getString(R.string.icon_rcontrol_back));
			gestureText.setText("0%");
			// A seek gesture reuses the drag path of the seek bar, which lengthens the show
			// timeout and pauses polling until onGestureEnd.
			mSeekListener.onStartTrackingTouch(seekBar);
		}
		if (what == 2) {
			gestureIcon.setText(context.getResources().getString(R.string.icon_videoview_light) + "\n");
			gestureText.setText("");
		}

		if (what == 3) {
			gestureIcon.setText(context.getResources().getString(R.string.icon_videoview_voice) + "\n");
			gestureText.setText("");
		}
	}

	public void onGestureEnd(int what) {
		if (locked) {
			return;
		}

		gestureIcon.setVisibility(View.GONE);
		gestureText.setVisibility(View.GONE);
		if (what == 1) {
			// Applies the seek previewed by showProgress and restarts polling.
			mSeekListener.onStopTrackingTouch(seekBar);
		}
		if (what == 2) {
			Activity activity = (Activity) (anchorView.getContext());
			// The brightness now set becomes the baseline for the next slide.
			initialBrightness = activity.getWindow().getAttributes().screenBrightness;
		}
		if (what == 3) {
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}

	public void onBrightnessSlide(float percent) {
		System.out.println("11111,onBrightnessSlide,percent=" + percent);
		if (locked) {
			return;
		}

		// percent is a delta on the baseline: a baseline of -1 becomes 0.01, and with percent 0.3
		// the result is 0.31, shown as 31.
		float Brightness = (initialBrightness < 0.01f ? 0.01f : initialBrightness);

		Activity activity = (Activity) anchorView.getContext();
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Brightness + percent;
		if (lp.screenBrightness > 1f) {
			lp.screenBrightness = 1f;
		} else if (lp.screenBrightness < 0.01f) {
			lp.screenBrightness = 0.01f;
		}
		((Activity) (anchorView.getContext())).getWindow().setAttributes(lp);
		gestureText.setText((int) (lp.screenBrightness * 100) + "");
	}

	public void onVolumeSlide(float percent) {
		System.out.println("11111,onVolumeSlide,percent=" + percent);
		if (locked) {
			return;
		}
		// Example with maxVolume 15 and currentVolume 5: percent 0.4 gives 5 + 6 = 11; percent
		// -0.5 gives 5 + (int)(-7.5) = -2, clamped to 0.
		int volume = currentVolume < 0 ? 0 : currentVolume;
		volume = volume > maxVolume ? maxVolume : volume;
		volume += (int) (percent * maxVolume);

		if (volume > maxVolume) {
			volume = maxVolume;
		} else if (volume < 0) {
			volume = 0;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		gestureText.setText(volume + "");
	}

	/**
	 * percent is an offset in seconds from the current position: at a position of 60000 ms,
	 * percent 12.5 gives a seek to 72500 ms; with a duration of 120000 ms the progress is 6041.
	 */
	public void showProgress(float percent) {
		System.out.println("showProgress,percent=" + percent);
		if (locked) {
			return;
		}
		// Stops polling so that it cannot overwrite the preview shown below.
		handler.removeMessages(MSG_SHOW_PROGRESS);
		long seek = ((long) (percent * 1000) + getCurrentPosition());
		// The target is clamped to just before the end and to no less than zero.
		if (seek > getDuration()) {
			seek = getDuration() - 1;
		}
		if (seek < 0) {
			seek = 0;
		}
		int progress = getDuration() == 0 ? 0 : (int) ((seek * 10000) / getDuration());
		seekBar.setProgress(progress);
		// The listener is called directly with fromuser true so that the time label shows the
		// preview, since a setProgress from code does not count as a user change.
		mSeekListener.onProgressChanged(seekBar, progress, true);

		TextView icon = gestureIcon;
		if (percent >= 0) {
			icon.setText(context.getResources().getString(R.string.icon_rcontrol_seek));
		} else {
			icon.setText(context.getResources().getString(R.string.icon_rcontrol_back));
		}
		gestureText.setText(TimeFormatter.formatDuration(seek / 1000) + "/" + TimeFormatter.formatDuration(getDuration() / 1000));
	}

	protected void updateTimeText(long position) {
		String currentTime = TimeFormatter.formatDuration(position / 1000L);
		String totalTime = TimeFormatter.formatDuration(getDuration() / 1000L);

		// The current time is shown in white followed by a slash, and the total in grey.
		String currentTimeStr = "<font color='#FFFFFF'>" + currentTime + "/</font>";
		String totalTimeStr = "<font  color='#929292'>" + totalTime + "</font>";
		String result = currentTimeStr + totalTimeStr;
		timeView.setText(Html.fromHtml(result));

	}

	protected void updateProgress() {

		// The zero-duration check also prevents a division by zero in the line below.
		if (player == null || getDuration() == 0) {
			return;
		}
		long position = getCurrentPosition();
		// Example: position 45000 ms with a duration of 180000 ms gives progress 2500 out of
		// 10000.
		long longProgress = (10000L * position) / getDuration();

		int progress = (int) longProgress;
		seekBar.setProgress(progress);

		updateTimeText(getCurrentPosition());
	}

	/**
	 * Must be called before show(int), show or hide, which use lockButton without a null check.
	 */
	public void setLockButton(Button lockView) {
		ViewStyler.applyIconFont(lockView.getContext(), lockView.getPaint());
		this.lockButton = lockView;
		this.lockButton.setOnClickListener(mLockListener);
	}

	/**
	 * Both views start hidden; onGestureStart shows them and onGestureEnd hides them again.
	 */
	public void setGestureViews(TextView icon, TextView message) {
		ViewStyler.applyIconFont(icon);
		gestureIcon = icon;
		gestureText = message;
		gestureIcon.setVisibility(View.GONE);
		gestureText.setVisibility(View.GONE);
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

}
