/*
 * Drives a playback control overlay for a MediaInfo player: play/pause, a seek bar on a 0–10000
 * scale, time labels, volume and brightness readouts, and a lock mode. The constructor binds the
 * views and must run first. setMediaPlayer supplies the player; until it is called, most actions
 * return early or report 0. A Handler runs three messages: 1 hides the controls after show()'s
 * timeout, 2 refreshes progress and reposts itself each second while the controls are shown,
 * playing and not being dragged, and 3 hides the lock button. show, hide, the seek listener and
 * onClickView add and cancel these messages.
 */
package com.briverex.party.pingyao.callback;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.briverex.party.pingyao.util.ActivityStack;

import java.util.Formatter;
import java.util.Locale;

public class VideoController3 implements View.OnClickListener, PlaybackControl {
	
	/**
	 * The seek bar's scale. For example, position 30000 ms of a 120000 ms duration maps to
	 * progress 2500.
	 */
	private final static int maxProgress = 10000;
	
	@BindView(R.id.back) ImageView back;  
	@BindView(R.id.play_state) ImageView playState;
	@BindView(R.id.play_progress) SeekBar seekBar;
	@BindView(R.id.current_time) TextView currentTime;
	@BindView(R.id.total_time) TextView totalTime;
	@BindView(R.id.lock_screen) TextView lockScreen;
	@BindView(R.id.control_top_layout) View topControlView;
	@BindView(R.id.control_bottom_layout) View bottomControlView;
	@BindView(R.id.info_layout) View infoView;
	@BindView(R.id.icon_info) TextView iconInfo;
	@BindView(R.id.info_text) TextView infoText;
	@BindView(R.id.resize_screen) TextView resizeScreen;
	@BindView(R.id.select_index) TextView selectIndex;
	@BindView(R.id.icon_setting) TextView iconSetting;
	private View rootView;
	private Context context; 
	private AudioManager audioManager = null;
	private boolean controlsVisible = false, userSeeking = false;
	private boolean fullScreen = true; //是否为全屏播放
	private boolean canSeekForward = true; //是否可以快进
	private boolean screenLocked = false; //屏幕是否锁定
	private boolean indexVisible = true; //是否可以选集
	private StringBuilder timeBuilder;
	private Formatter timeFormatter;
	/**
	 * -1 means no window brightness has been captured yet; adjustBrightness then falls back to the
	 * system setting.
	 */
	private float savedBrightness = -1;
	private MediaInfo mediaPlayer;
	
	public VideoController3(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;
		ButterKnife.bind(this, this.rootView);
		ViewStyler.applyIconFont(lockScreen);
		ViewStyler.applyIconFont(iconInfo);
		ViewStyler.applyIconFont(resizeScreen);
		// This must follow bind(), which is what makes seekBar non-null.
		bindSeekBar();
		timeBuilder = new StringBuilder();
		// The formatter writes into timeBuilder, which formatTime empties before each use so
		// results do not accumulate.
		timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Example: 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as 01:02:05. Hours are
	 * not wrapped, so 100 hours shows as 100.
	 */
	private String formatTime(long timeMs) {
		long totalSeconds = timeMs / 1000L;
		long seconds = totalSeconds % 60L;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		timeBuilder.setLength(0);
		return timeFormatter.format("%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)).toString();
	}
	
	

	private void bindSeekBar(){
		seekBar.setOnSeekBarChangeListener(seekListener);
	}

	/**
	 * 调整亮度
	 * 
	 * @param percent
	 *            亮度改变值
	 */
	public void adjustBrightness(float percent) {
		float brightness = this.savedBrightness;
		// Applies when no base was saved, including the -1 default and a window value of -1
		// meaning "follow system". The system value (0–255) is scaled to 0–1, or becomes 0 if it
		// cannot be read. Example: a system value of 128 gives 0.502; adding percent 0.1 gives
		// 0.602, shown as 60.
		if (brightness < 0.01f) {
			android.content.ContentResolver cr = this.rootView.getContext().getContentResolver();
			int systemBrightness = 0;
			try {
				systemBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e) {
			}
			brightness = systemBrightness / 255f;
		}
		// rootView's context must be an Activity, or this cast throws.
		WindowManager.LayoutParams lp = ((Activity) this.rootView.getContext()).getWindow().getAttributes();
		lp.screenBrightness = brightness + percent;
		// Clamps brightness to the range 0.01–1, so the screen never goes fully dark.
		if (lp.screenBrightness > 1) {
			lp.screenBrightness = 1f;
		} else if (lp.screenBrightness < 0.01f) {
			lp.screenBrightness = 0.01f;
		}
		((Activity) this.rootView.getContext()).getWindow().setAttributes(lp);

		this.infoView.setVisibility(View.VISIBLE);
		iconInfo.setText(context.getResources().getString(com.briverex.party.pingyao.R.string.icon_videoview_light));
		// Shows a truncated integer percent, so 0.602 becomes 60.
		infoText.setText((int) (lp.screenBrightness * 100) + ""); // 需要转换百分比
	}

	@Override
	public void setEnabled(boolean enabled) {
		
		
	}

	// 显示控制栏，timeOut 毫秒后自动隐藏
	@Override
	public void show(int timeOut) {
		// While locked, only the lock button appears and no timers are scheduled. Otherwise,
		// message 2 starts the progress loop at once and the hide timer is reset. controlsVisible
		// becomes true in both branches.
		if (screenLocked) {
		   lockScreen.setVisibility(View.VISIBLE);
		} else {
		   updateLockButton();
		   bottomControlView.setVisibility(View.VISIBLE);
		   topControlView.setVisibility(View.VISIBLE);
		   handler.sendEmptyMessage(2);
		   // Removing the pending hide first keeps an earlier show()'s timeout from hiding the
		   // controls early.
		   handler.removeMessages(1);
		   handler.sendEmptyMessageDelayed(1, timeOut);
		}		
		controlsVisible = true;
	}
	

	@Override
	public void onInfo(int what, int extra) {
		
		
	}

	/**
	 * 调整音量
	 * 
	 * @param volume
	 *            音量值
	 * @param mute
	 *            是否静音
	 */
	public void adjustVolume(int volume, boolean mute) {
		this.infoView.setVisibility(View.VISIBLE);
		iconInfo.setText(context.getResources().getString(com.briverex.party.pingyao.R.string.icon_videoview_voice));
		infoText.setText(volume + ""); // 需要转换百分比
		// volume is passed straight through as the music stream index, with flags 0, so no system
		// volume panel appears. Mute sets the index to 0.
		if (mute) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}

	/**
	 * 跳到这个位置播放
	 * 
	 * @param seekTime
	 */
	protected void seekTo(long seekTime) {
		if (mediaPlayer == null)
			return;
		// The value is cast to int and widened back, so a time beyond the int range is truncated
		// to 32 bits before it reaches the player.
		seekTime = (int) seekTime;
		Log.i("VideoController3", "seekTime==" + formatTime(seekTime));
		mediaPlayer.seekTo(seekTime);
	}

	@Override
	public void setMediaPlayer(MediaInfo infoListener) {
		this.mediaPlayer = infoListener;
		
	}

	@Override
	public void onBuffering(int percent) {
		
		
	}

	/**
	 * 设置进度条等相关时间
	 * 
	 * @param timeMs
	 *            当前播放的时间
	 */
	protected void updateTime(long timeMs) {
		if (mediaPlayer == null)
			return;

		// Called while the thumb is dragged, to preview the target time in the labels without
		// moving the player.
		int currentTime = (int) timeMs;
		int duration = (int) getDuration();

		String currentText = formatTime(currentTime);
		String totalText = formatTime(duration);

		String currTime = "<font color='#FFFFFF'>" + currentText + "/</font>";
		String tolTime = "<font  color='#FFFFFF'>" + totalText + "</font>";

		// In full screen, both times go into one white "current/total" label and totalTime is
		// hidden. Otherwise, each label shows its own time.
		if (this.fullScreen) {
			this.currentTime.setText(Html.fromHtml(currTime + tolTime));
			this.totalTime.setVisibility(View.INVISIBLE);
		} else {
			this.totalTime.setVisibility(View.VISIBLE);
			this.currentTime.setText(currentText);
			totalTime.setText(totalText);
		}
	}

	
	public boolean isFullScreen(){
		return this.fullScreen;
	}
	
	/**
	 * 控制全屏或小屏幕时 的显示
	 * 
	 * @param enable
	 */
	public void setFullScreen(boolean enable) {
		this.fullScreen = enable;
		// The lock button is hidden in full-screen mode and shown otherwise.
		lockScreen.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);

		if (!enable) {
			// The episode selector appears only outside full screen and only when setIndexVisible
			// allowed it; the settings icon is hidden in both modes.
			if (!indexVisible)
				selectIndex.setVisibility(View.GONE);
			else
				selectIndex.setVisibility(View.VISIBLE);
			iconSetting.setVisibility(View.GONE);
		} else {
			selectIndex.setVisibility(View.GONE);
			iconSetting.setVisibility(View.GONE);
		}
		resizeScreen.setText(enable ? context.getResources().getString(com.briverex.party.pingyao.R.string.icon_videoview_to_fullscreen) : context.getResources().getString(com.briverex.party.pingyao.R.string.icon_videoview_to_portalscreen));
		// Refreshing relays the time labels into the layout of the new mode.
		refreshProgress();
	}

	public boolean isScreenLocked() {
		return screenLocked;
	}

	public void updateLockButton() {
		// Depends on the top activity in ActivityStack; the button shows only when that activity
		// requests landscape.
		lockScreen.setVisibility(ActivityStack.getTopActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? View.VISIBLE : View.INVISIBLE);
	}

	public void setIndexVisible(boolean visible) {
		// Only stores the flag; it takes effect on the next setFullScreen(false).
		this.indexVisible = visible;
	}
	
	private AudioManager audio;
	

	// 隐藏控制栏
	@Override
	public void hide() {
		// Cancelling all three messages stops the progress loop and any pending hide or
		// lock-button hide.
		lockScreen.setVisibility(View.GONE);
		 topControlView.setVisibility(View.INVISIBLE);
		   bottomControlView.setVisibility(View.INVISIBLE);
		controlsVisible = false;
		handler.removeMessages(2);
		handler.removeMessages(1);
		handler.removeMessages(3);
	}
	
	// 显示控制栏 5 秒
	@Override
	public void show(){
		// Shows the controls for 5000 ms by way of show(int).
		show(5000);
	}

	@Override
	public boolean isShowing() {
		return controlsVisible;
	}

	public void beginBrightnessAdjust() {
		infoView.setVisibility(View.INVISIBLE);
		// Captures the window brightness at the start of a gesture, so later adjustBrightness
		// calls add their percent to this base.
		savedBrightness = ((Activity) rootView.getContext()).getWindow().getAttributes().screenBrightness;
	}

	public void togglePlay() {
		if (mediaPlayer == null) {
			return;
		}
		// The button takes the icon of the action the next tap will perform: play after pausing,
		// pause after starting.
		if (mediaPlayer.isPlaying()) {
			playState.setBackgroundResource(com.briverex.party.pingyao.R.drawable.play);
			mediaPlayer.pause();
		} else {
			playState.setBackgroundResource(com.briverex.party.pingyao.R.drawable.pause);
			mediaPlayer.start();
		}
	}


    private SeekBar.OnSeekBarChangeListener seekListener =  new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			userSeeking = false;
			if (mediaPlayer == null) {
				return;
			}
			long position = getPosition();
			// Computed in long to avoid overflow. For example, duration 120000 ms at progress 2500
			// gives 30000 ms.
			long seekTime = (getDuration() * bar.getProgress()) / maxProgress;
			// A forward seek is ignored when canSeekForward is false. The thumb is not moved back.
			if ((seekTime > position) && !canSeekForward) {
				return;
			}
			// show(3000) restarts message 2, which onStartTrackingTouch removed, and schedules a
			// hide after 3 seconds.
			show(3000);
			seekTo(seekTime);
			refreshProgress();
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			userSeeking = true;
			// Stops the refresh loop so it does not move the thumb under the finger; userSeeking
			// also blocks message 2 from reposting.
			handler.removeMessages(2);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// Ignores the setProgress calls made by refreshProgress, so only drags update the
			// preview.
			if (!fromUser)
				return;
			long position = getPosition();
			long seekTime = (getDuration() * progress) / maxProgress;
			if ((seekTime > position) && !canSeekForward) {
				return;
			}

			updateTime(seekTime);
		}
	};

	/**
	 * 刷新进度状态
	 * 
	 * @return 当前播放的进度
	 */
	public int refreshProgress() {
		if (mediaPlayer == null)
			return 0;
		long position = getPosition();
		long duration = getDuration();
		// A zero duration returns early, avoiding division by zero and leaving the bar and labels
		// unchanged.
		if (duration == 0) {
			return 0;
		}
		long pos = (maxProgress * position) / duration;
		seekBar.setProgress((int) pos);
		int p = mediaPlayer.getBufferPercentage();
		System.out.println("mProgress-" + p);
		// The buffer percent (0–100) is scaled to the bar, so 40 becomes 4000.
		seekBar.setSecondaryProgress((p * maxProgress) / 100);

		String currentText = formatTime(position);
		String totalText = formatTime(duration);

		String currTime = "<font color='#FFFFFF'>" + currentText + "/</font>";
		String tolTime = "<font  color='#FFFFFF'>" + totalText + "</font>";

		if (this.fullScreen) {
			this.currentTime.setText(Html.fromHtml(currTime + tolTime));
			this.totalTime.setVisibility(View.INVISIBLE);
		} else {
			this.totalTime.setVisibility(View.VISIBLE);
			this.currentTime.setText(currentText);
			totalTime.setText(totalText);
		}
		// Returns the position in milliseconds, truncated to int.
		return (int) position;
	}

	public long getPosition() {
		if (mediaPlayer == null)
			return 0;
		return mediaPlayer.getCurrentPosition();
	}

	public long getDuration() {
		if (mediaPlayer == null)
			return 0;
		return mediaPlayer.getDuration();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.briverex.party.pingyao.R.id.play_state)
			togglePlay();
	}
	
	// 1: 隐藏控制栏，2: 刷新进度，3: 隐藏锁屏按钮
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hide();
               break;
			case 2:
				refreshProgress();
				// The loop continues only while all four conditions hold; otherwise it stops until
				// show() sends message 2 again.
				if (!userSeeking && controlsVisible && mediaPlayer!= null && mediaPlayer.isPlaying()) {
					sendMessageDelayed(obtainMessage(2), 1000L);
				}
				break;
			
			  case 3:
				  lockScreen.setVisibility(View.INVISIBLE);
				  break;
			}
		}
	};

	
	/**
	 * VideoController3_ViewBinding routes clicks on play_state and lock_screen to this method.
	 */
	@OnClick({2131493280, 2131493193})
	public void onClickView(View view){
		if (view.getId() == com.briverex.party.pingyao.R.id.play_state) {
			togglePlay();
		}else if(view.getId() == com.briverex.party.pingyao.R.id.lock_screen) {
			// Clears any pending lock-button hide, so a timer from an earlier tap cannot fire
			// early.
			handler.removeMessages(3);
			// Unlocking reshows the controls for 5 s and hides the lock button after 3 s. Locking
			// runs hide(), which hides the lock button at once and cancels the message 3 just
			// queued.
			if(screenLocked){
				lockScreen.setText(context.getResources().getString(com.briverex.party.pingyao.R.string.icon_videoview_unlock));
				screenLocked = false;
				handler.sendEmptyMessageDelayed(3,3000);
				show();
			}else{
				lockScreen.setText(context.getResources().getString(com.briverex.party.pingyao.R.string.icon_videoview_lock));
				screenLocked = true;
				handler.sendEmptyMessageDelayed(3,3000);
				hide();
			}
		}
	}
}
