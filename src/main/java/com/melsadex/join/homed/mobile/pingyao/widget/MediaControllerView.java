/*
 * Drives a video player's control overlay. It binds the pause, next, back and lock buttons and the
 * seek bar found in the root view, maps the playback position onto a 0–10000 progress scale, and
 * formats the time text differently for the live, live portal, timeshift, surface and VOD modes.
 * One main-thread Handler runs two one-second loops that reschedule themselves: message 2
 * refreshes progress, and message 3 checks mark skipping, the watch limit, ad insert points and
 * event end. Message 1 auto-hides the overlay, and show(int) starts both loops and schedules that
 * hide. Gesture code calls showGesture, then adjustVolume, adjustBrightness or seekByPercent, then
 * hideGesture; the volume and brightness baselines are refreshed only when a gesture ends.
 * setLockButton, setGestureViews and setCallback must be called before show, hide, setScreenMode,
 * the gesture methods or the button taps, because those paths use the views and the callback
 * without null checks.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.MoreListener;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.mediaplayer.MediaInfo;
import com.melsadex.join.mediaplayer.PlaybackControl;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Implements PlaybackControl, so the player calls show, hide, onInfo and setMediaPlayer on this
 * class.
 */
public class MediaControllerView implements PlaybackControl{
	/**
	 * In seconds: it is subtracted from TimeFormatter.getCurrentTime() and compared with event
	 * start and end times, which are also in seconds.
	 */
	private long timeDelay = 0L; // 时移回看的时间延迟
	/**
	 * In seconds: the delayed wall clock at the moment of a timeshift pause. Zero means no pause
	 * is recorded.
	 */
	private long pauseTime = 0L; //回看时暂停点
	public static final String TAG = "m";
	public static int MODE_TIMESHIFT = 1;
	public static int MODE_LIVE = 2;
	public static int MODE_LIVE_PORTAL = 3;
	public static int MODE_SURFACE = 4;
	public static int MODE_VOD = 5;
	/**
	 * Upper bound of the progress bar. A position maps as position * 10000 / duration, so 30000 ms
	 * of 120000 ms gives 2500.
	 */
	private static int MAX_PROGRESS = 10000;
	private Context context;
	private MediaInfo mediaPlayer;
	private View rootView;
	private boolean controlsVisible = false;
	private boolean seeking = false;
	private boolean locked = false;
	private boolean limitEnabled = false;
	/**
	 * Multiplied by 1000 and compared with the millisecond position, so the default 60 caps
	 * playback at 60000 ms.
	 */
	private int limitMinutes = 60;
	private int mode = MODE_LIVE;
	private int screenMode = SCREEN_PORTAL;
	/**
	 * Formats wall-clock times in the default time zone for the VOD, surface and gesture labels.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private ControlVisibilityListener visibilityListener;
	private PlaybackListener controlListener;

	private View loadingView;
	private TextView loadingText;

	private HProgressBar progressBar;
	private TextView timeText;
	private TextView pauseButton;
	private TextView nextButton;
	private TextView pausePortalButton;   // 竖屏播放器界面播放按钮

	private AudioManager audioManager = null;
	private int maxVolume; // 系统最大音量
	private int savedVolume = -1; // 保存的系统音量
	private float savedBrightness = -1; // 保存的系统亮度
	private Button lockButton; // 锁定按钮
	private TextView gestureLabel; // 手势和按键调节显示，显示调节的类别：音量、亮度、快进
	private TextView gestureValue; // 手势和按键调节显示，显示调节的幅度。

	/**
	 * Start and end times are in seconds; the code multiplies them by 1000 wherever it mixes them
	 * with millisecond positions.
	 */
	private EventListObject.EventListItem eventItem = null;
	private MarkInfo markInfo = null;
	/**
	 * Read once in the constructor, so a later change to the preference takes effect only on a new
	 * controller.
	 */
	private boolean jumpStart = false;
	private long markOffset = 0; // 当前片源开始时间点相对文件开始时间点的偏移量。单位:秒
	private long maxDuration = 900000000L;
	private List<Object> pendingList = null;
	private MoreListener callback;
	private TextView backButton;
	private TextView markInfoText;
	private AdImageSwitcher adSwitcher;
	private List<AdListResp.AdItem> adList = null;
	private ImageView adCloseButton;
	private ImageView adBackground;

	/**
	 * The root stays hidden until the first show(int). The "jumpstart" preference enables
	 * skipping at the first mark's end time.
	 */
	public MediaControllerView(Context context, View rootView, int type){
		this.context = context;
		this.rootView = rootView;
		mode = type;

		locked = false;

		// Must run before initViews only because it is independent of it. mode, however, must
		// already be assigned here because initViews reads it.
		jumpStart = rootView.getContext().getSharedPreferences(AppConfig.SHARED_PREFS, 0)
				.getBoolean("jumpstart", false);

		initViews(rootView);
		// The overlay stays hidden until the first show call makes it visible.
		this.rootView.setVisibility(View.GONE);
	}

	/**
	 * Shared buffer for formatTime, which clears it on every call. Each result is copied out by
	 * toString before the next call.
	 */
	Formatter formatter;
	StringBuilder formatBuilder;
	
	private void initViews(View rootView){
		// Captures the current music volume and window brightness as the baselines that gesture
		// adjustments add to. The cast below requires the root view's context to be an Activity.
		audioManager = (AudioManager) rootView.getContext().getSystemService(
				Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		savedBrightness = ((Activity) this.rootView.getContext()).getWindow()
							.getAttributes().screenBrightness;
		
		pauseButton = (TextView) rootView.findViewById(R.id.video_pause);
		ViewStyler.applyIconFont(pauseButton);
		pauseButton.setOnClickListener(mPauseListener);
		
		// The portal pause button is bound only in the live modes. In other modes it stays null,
		// and updatePlayButton and setScreenMode check for that.
		if(mode==MODE_LIVE_PORTAL || mode==MODE_LIVE)
		{
			pausePortalButton = (TextView) rootView.findViewById(R.id.video_pause_portalscreen);
			ViewStyler.applyIconFont(pausePortalButton);
			pausePortalButton.setOnClickListener(mPauseListener);
		}

		nextButton = (TextView) rootView.findViewById(R.id.video_next);
		ViewStyler.applyIconFont(nextButton);
		nextButton.setOnClickListener(mNextListener);

		backButton = (TextView) rootView.findViewById(R.id.video_back);
		// The back button is optional in the layout.
		if (backButton != null){
			ViewStyler.applyIconFont(backButton);
			backButton.setOnClickListener(mBackListener);
		}

		markInfoText = (TextView) rootView
				.findViewById(R.id.videoview_movie_markinfo);

		progressBar = (HProgressBar) rootView.findViewById(R.id.video_seek);
		if (progressBar != null){
			// Only a bar that is also a SeekBar accepts drags and reports them to mSeekListener.
			// Any other bar is display-only.
			if (progressBar instanceof SeekBar){
				progressBar.setEnabled(false);
				SeekBar seeker = (SeekBar) progressBar;
				seeker.setEnabled(true);
				seeker.setOnSeekBarChangeListener(mSeekListener);
			}
			progressBar.setMax(MAX_PROGRESS);
		}

		timeText = (TextView) rootView.findViewById(R.id.video_time);
		
		// setMode calls this method again, so the formatter, listeners and volume and brightness
		// baselines are all recreated at that point.
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());

	}

	/**
	 * Example: 3725000 ms is 3725 s, which formats as 01:02:05. Hours do not wrap, so 90000000 ms
	 * formats as 25:00:00.
	 */
	private String formatTime(long timeMs){
		long totalSeconds = timeMs / 1000;

		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
	}
	
	/**
	 * The icons follow isPlaying. The portal button is updated only when it was bound, and both
	 * early returns leave the other icon untouched.
	 */
	private void updatePlayButton(){
		if(rootView == null)
			return;
		
		if(pauseButton == null)
			return;
		if (mediaPlayer != null && mediaPlayer.isPlaying()){				
				pauseButton.setText(context.getResources().getString(R.string.icon_videoview_pause));
				if(pausePortalButton == null) 
					return;
				pausePortalButton.setText("亪");
		}else{			
			pauseButton.setText(context.getResources().getString(R.string.icon_videoview_play));
			if(pausePortalButton == null) 
				return;
			pausePortalButton.setText("F");
		}
	}

	/**
	 * Returns the position in ms, cast to int, or 0 when there is no player or the user is
	 * dragging, so a drag is never overwritten. One surface case returns early with elapsed
	 * seconds and skips the text updates below.
	 */
	protected int refreshProgress(){
		if (mediaPlayer == null || seeking)
			return 0;

		long position = getCurrentTime();
		long duration = getDuration();

		if (progressBar != null){
			if (duration > 0 && mode != MODE_TIMESHIFT){ // 点播或回看节目
				// use long to avoid overflow
				long pos = MAX_PROGRESS * position / duration;
				progressBar.setProgress((int) pos);
			}else { // 时移模式按事件时间计算进度
				if (mode == MODE_TIMESHIFT){
					if (eventItem != null){
						long beginTime = eventItem.getStart_time();
						long totalTime = eventItem.getEnd_time() - beginTime;
						long currentTime = TimeFormatter.getCurrentTime() - timeDelay
								- beginTime;
						progressBar
								.setProgress((int) (MAX_PROGRESS * currentTime / totalTime));
					}
				}
			}

			// Secondary progress shows buffering; 40 percent maps to 4000.
			if (mode == MODE_LIVE || mode == MODE_LIVE_PORTAL){
				int percent = mediaPlayer.getBufferPercentage();
				progressBar.setSecondaryProgress(MAX_PROGRESS * percent / 100);
			}else if (mediaPlayer instanceof VideoSurface && mode == MODE_SURFACE && duration > 0){
				long beginTime = ((VideoSurface) mediaPlayer).getStartTime() / 1000;
				long totalTime = getDuration() / 1000;
				long currentTime = TimeFormatter.getCurrentTime() - timeDelay - beginTime;
				if ((position / 1000) > currentTime)
				{
					return (int) currentTime;
				}
				progressBar
						.setSecondaryProgress((int) (MAX_PROGRESS * currentTime / totalTime));
			}
		}

		// Elapsed time is shown in white and the total in grey, rendered by Html.fromHtml.
		if (mode == MODE_LIVE || mode == MODE_LIVE_PORTAL){
			if (timeText != null){
				String timeStrPart1 = formatTime(position);
				String timeStrPart2 = formatTime(duration);

				String timeStrPlusHtmlPart1 = "<font color='#FFFFFF'>"
						+ timeStrPart1 + "/</font>";
				String timeStrPlusHtmlPart2 = "<font  color='#929292'>"
						+ timeStrPart2 + "</font>";
				timeText.setText(Html.fromHtml(timeStrPlusHtmlPart1
						+ timeStrPlusHtmlPart2));
				timeText.setGravity(Gravity.CENTER);
			}
		}

		// VOD shows wall-clock times: the event start converted to ms plus the playback position.
		if (mode == MODE_VOD){
			if (timeText != null){
				if (eventItem != null){
					String strStart = timeFormat.format(new Date(
							eventItem.getStart_time() * 1000 + position));    //eventItem.getStart_time()的时间单位是s，故和单位为毫秒的position相加前须乘以1000
					String strEnd = timeFormat
							.format(new Date(eventItem.getEnd_time() * 1000));
					timeText.setText(strStart + "/" + strEnd);
				}
			}
		}

		// Surface mode shows the stream's present and end timestamps rather than relative times.
		if (mediaPlayer instanceof VideoSurface && mode == MODE_SURFACE) {
			VideoSurface vs = (VideoSurface) mediaPlayer;
			if (timeText != null && eventItem != null) {
				String timeStrPart1 = timeFormat.format(new Date(vs
						.getPresentTime()));
				String timeStrPart2 = timeFormat.format(new Date(vs
						.getEndTime()));

				String htmlStr = "<font  color='#CCCCCC'>" + timeStrPart1
						+ "/" + timeStrPart2 + "</font>";
				timeText.setText(Html.fromHtml(htmlStr));
				timeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
		}

		// Timeshift shows only the event's start and end clock times, which do not change as the
		// position moves.
		if (mediaPlayer instanceof VideoSurface && mode == MODE_TIMESHIFT) {
			if (eventItem != null) {
				String timeStrPart1 = TimeFormatter.formatClock(eventItem
						.getStart_time());
				String timeStrPart2 = TimeFormatter.formatClock(eventItem
						.getEnd_time());

				String htmlStr = "<font  color='#CCCCCC'>" + timeStrPart1
						+ "/" + timeStrPart2 + "</font>";
				timeText.setText(Html.fromHtml(htmlStr));
				timeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
		}

		return (int) position;
	}
	
	/**
	 * In full screen the callback leaves full screen; otherwise the tap acts as the Activity's
	 * back key.
	 */
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			
			if (screenMode == SCREEN_FULL) {
				callback.onScreenChanged();
			} else {
				// 回退键
				Activity activity = (Activity) rootView.getContext();
				activity.onBackPressed();
			}
		}
	};

	private View.OnClickListener mNextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			callback.onNextClick(false);
		}
	};

	/**
	 * Calling show(3000) after the toggle restarts both loops and resets the auto-hide timer.
	 */
	private View.OnClickListener mPauseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			togglePlayPause();
			show(3000);
		}
	};

	// 背景画面音量调节
	public void adjustVolume(final float percent){
		System.out.println("11111,onVolumeSlide,percent=" + percent);
		if (locked)
			return;
		
		int currentVolume = savedVolume < 0 ? 0 : savedVolume;
		if (currentVolume > maxVolume)
			currentVolume = maxVolume;
		int index = (int) (percent * maxVolume) + currentVolume;
		if (index > maxVolume)
			index = maxVolume;
		else if (index < 0)
			index = 0;

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		gestureValue.setText("" + index);
	}

	// 背景画面亮度调节
	public void adjustBrightness(final float percent){
		System.out.println("11111,onBrightnessSlide,percent=" + percent);
		if (locked)
			return;

		float brightness = savedBrightness < 0.01f ? 0.01f : savedBrightness;
		WindowManager.LayoutParams lp = ((Activity) rootView.getContext())
				.getWindow().getAttributes(); // @0-1
		lp.screenBrightness = brightness + percent;
		if (lp.screenBrightness > 1.0f)
			lp.screenBrightness = 1.0f;
		else if (lp.screenBrightness < 0.01f)
			lp.screenBrightness = 0.01f;
		((Activity) rootView.getContext()).getWindow().setAttributes(lp);

		gestureLabel.setText(context.getResources().getString(R.string.icon_videoview_light));
		gestureLabel.setVisibility(View.VISIBLE);
		gestureValue.setVisibility(View.VISIBLE);
		gestureValue.setText("" + (int) (lp.screenBrightness * 100));
	}

	/**
	 * Locking hides the overlay. While locked, show only reschedules the hide, so in full screen
	 * only the lock button reappears. Unlocking shows the controls for 3 s.
	 */
	private View.OnClickListener mLockListener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			if (locked){
				System.out.println("mLockListener,locking==true");
				locked = false;
				lockButton.setText(context.getResources().getString(R.string.icon_videoview_unlock));
				show();
			}else {
				System.out.println("mLockListener,locking==false");
				locked = true;
				lockButton.setText(context.getResources().getString(R.string.icon_videoview_lock));
				hide();
			}
		}
	};

	/**
	 * Message 1 hides the controls via hide(). Message 2 refreshes progress. Message 3 runs the
	 * per-second checks for marks, limits, ads and event end. The no-argument Handler binds to the
	 * looper of the thread that constructs this object.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				case 1:
					hide();
					break;
				case 2:{ // progressbar
					refreshProgress();

					// While dragging, the loop ends. onStopTrackingTouch restarts it through
					// show(int).
					if (seeking)
						return;
					// Reschedules itself every second only while playing with the controls visible
					// or in portal mode. Any pause ends the loop until show(int) sends message 2
					// again.
					if ((controlsVisible || screenMode == SCREEN_PORTAL) && mediaPlayer != null && mediaPlayer.isPlaying()){
						msg = obtainMessage(2);
						sendMessageDelayed(msg, 1000);
					}
					break;
				}
				case 3:{ // time and seek
					if (mediaPlayer == null){
						return;
					}
					long time = 0;
					// In these modes the loop continues only when there is something to check:
					// marks with jump-start enabled, a watch limit, or pending ads. Otherwise one
					// pass does nothing and the loop stops.
					if (mode == MODE_LIVE || mode == MODE_LIVE_PORTAL || mode == MODE_VOD){
						if (((jumpStart && markInfo != null && markInfo
								.getMark_list().size() > 0) || limitEnabled)
								|| (adList != null && adList.size() > 0)){

							// 尝试打点播放的直播或点播
							if (!seeking && mediaPlayer.isPlaying()){
								msg = obtainMessage(3);
								sendMessageDelayed(msg, 1000);
							}

							if (jumpStart && markInfo != null
									&& markInfo.getMark_list().size() > 0){
								// Converts the position to seconds in the source file's timeline,
								// so it is comparable with the mark end_time string. For example,
								// 90000 ms with offset 30 gives 120.
								time = getCurrentTime() / 1000 + markOffset;

								// An end time of "-1" means the mark has no end point to skip at.
								if (jumpStart && !(markInfo.getMark_list().get(0).getEnd_time().equals("-1")) && time >= Long.parseLong(markInfo.getMark_list().get(0).getEnd_time())){
									Toast.makeText(progressBar.getContext(), "正在为您跳过片尾...", 400).show();
									// Cancels the tick queued above so the skip and onNextClick
									// fire only once.
									uiHandler.removeMessages(3);
									callback.onNextClick(true);
								}
							}

							// Fires on every tick while playback stays past the limit and keeps
							// playing.
							if (limitEnabled
									&& getCurrentTime() >= limitMinutes * 1000){
								callback.onTryWatchEnd();
							}

							// insert_time is in seconds. Only the head of the list is checked, and
							// it is removed once triggered, so each ad plays once and in list
							// order.
							if (adList != null && adList.size() > 0
									&& (Integer.parseInt(adList.get(0).insert_time) * 1000) <= getCurrentTime()){
								Log.i(TAG, "currentTime:" + getCurrentTime() + "   mVideoAdList.inserttime:"
										+ adList.get(0).insert_time);

								// Passing false pauses without showing the pause-ad views.
								pausePlayback(false);
								callback.onPlayAd(adList.get(0).adid);
								adList.remove(0);
							}
						}
					}else if (mediaPlayer != null
							&& mode == MODE_SURFACE){
						if (!seeking && mediaPlayer != null && mediaPlayer.isPlaying()){
							msg = obtainMessage(3);
							sendMessageDelayed(msg, 1000);
						}
						// Acts only when the present time is outside the window from start to end.
						// Zero present or end times are treated as not yet known, so the tick is
						// skipped. Only running past the end advances to the next item; being
						// before the start just stops the loop.
						VideoSurface vs = (VideoSurface) mediaPlayer;
						long ct = vs.getPresentTime();
						if (ct >= vs.getEndTime() || ct < vs.getStartTime()) {
							if (vs.getEndTime() != 0 && ct != 0) {
								if (ct >= vs.getEndTime()) {
									callback.onNextClick(false);
								}
								uiHandler.removeMessages(3);
							}
						}
					}else if (mode == MODE_TIMESHIFT){
						if (!seeking && mediaPlayer != null && mediaPlayer.isPlaying()){
							msg = obtainMessage(3);
							sendMessageDelayed(msg, 1000);
						}
						if (eventItem != null) {
							// The event is over once the delayed wall clock reaches its end time
							// in seconds, and then the next item is requested.
							if (TimeFormatter.getCurrentTime()- timeDelay < eventItem.getEnd_time()) { //当前时间小于结束时间
								;
							}else {
								if (callback != null){
									callback.onNextClick(false);
								}
								uiHandler.removeMessages(3);
							}
						}
					}

					break;
				}
			}
		}
	};

	/**
	 * Dragging and gesture seeks share this listener: showGesture and hideGesture call it directly
	 * with the same bar.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar){
			// A one-hour timeout keeps the overlay up for the whole drag. Setting seeking also
			// stops both loops and makes refreshProgress return without changes.
			show(3600000); 
			seeking = true;
			if (screenMode == SCREEN_FULL) {
				uiHandler.removeMessages(2);
			}
			uiHandler.removeMessages(3);
			if (controlListener != null && screenMode == SCREEN_FULL) {
				controlListener.onStart();
			}
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser){
			if (!fromuser){
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			long duration = getDuration();
			// Example: duration 120000 ms and progress 2500 give 30000 ms.
			long newposition = (duration * progress) / MAX_PROGRESS;
			
			updateTimeText(newposition);
			
			// 竖屏时不显示事件视图
			if (screenMode == SCREEN_PORTAL) {
				return;
			}
			
			// Pixel x of the thumb inside the bar, plus the bar's x in the window, gives the
			// screen x that controlListener uses to place its preview.
			int  width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
			int pos = bar.getPaddingLeft() + (width * bar.getProgress() / bar.getMax());
			int[] viewLocation = new int[2]; 
			bar.getLocationInWindow(viewLocation);
			if (controlListener != null)
				controlListener.onProgress(viewLocation[0] + pos, newposition);
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar){
			// seeking is cleared first so the refreshProgress call at the end is not skipped.
			seeking = false;
			
			if (mediaPlayer == null){
				return;
			}
			long duration = getDuration();
			long newposition = (duration * bar.getProgress()) / MAX_PROGRESS;

			// 在广告播出时间点前一秒播放
			if (adList != null && adList.size() > 0 && newposition >= (Long.parseLong(adList.get(0).insert_time) * 1000)){
				newposition = (Long.parseLong(adList.get(0).insert_time) - 1) * 1000;
			}
			
			// With a limit of 60 the target clamps to 59000 ms.
			if (limitEnabled && newposition >= limitMinutes * 1000){
				newposition = (limitMinutes - 1) * 1000; // 限制时间点前一秒
			}
			
			// seekTo does nothing in timeshift mode, so goTSPlay is the only seek here. It runs
			// only when the target is at least 120 s behind the delayed current time. Example:
			// event 3600 s, current 1800 s, progress 2000: the threshold is 10000 * 1680 / 3600 =
			// 4666, and 2000 < 4666, so it seeks to 720 s. The bar then snaps back to the current
			// point.
			if (mode == MODE_TIMESHIFT && eventItem != null){
				// 回看视频从当前时间回退到至少比当前时间少2分钟的时间点
				long beginTime = eventItem.getStart_time();
				long totalTime = eventItem.getEnd_time() - beginTime;
				long currentTime = TimeFormatter.getCurrentTime() - timeDelay
						- beginTime;
				System.out.println("currenttime:  " + currentTime);
				System.out.println("TIME_DELAY: " + timeDelay);
				System.out.println("seektime:  "
						+ (bar.getProgress() * totalTime) / MAX_PROGRESS);
				System.out.println("total: " + totalTime);
				if (bar.getProgress() < (MAX_PROGRESS * (currentTime - 120) / totalTime)){
					long seekPosition = (bar.getProgress() * totalTime)
							/ MAX_PROGRESS;
					callback.goTSPlay(seekPosition);
				}
				progressBar
						.setProgress((int) (MAX_PROGRESS * currentTime / totalTime));
			}
			
			// show(3000) runs before seekTo so the loops and the hide timer restart around the new
			// position.
			show(3000);
			seekTo(newposition);
			refreshProgress();
			if (controlListener != null && screenMode == SCREEN_FULL) {
				controlListener.onStop();
			}
		}
	};
	
	@Override
	public void show(int timeout){
		System.out.println("show()");
		if (screenMode == SCREEN_FULL) {
			lockButton.setVisibility(View.VISIBLE); 
		}		
		
		// While locked the controls stay hidden. Only the auto-hide is rescheduled, which later
		// hides the lock button again.
		if (locked){
			System.out.println("show(),mLocking==true");
			Message msg = uiHandler.obtainMessage(1);
			uiHandler.removeMessages(1);
			uiHandler.sendMessageDelayed(msg, timeout);

			return;
		}

		if (!controlsVisible){
			System.out.println("show(),mLocking==false");
			rootView.setVisibility(View.VISIBLE);
			
			// Portal mode uses gradient drawables and full screen uses translucent black;
			// setScreenMode applies the same pair.
			if(screenMode==SCREEN_PORTAL){
				((View) rootView.findViewById(R.id.control_top))
						.setBackground(context.getResources().getDrawable(R.drawable.portalplayer_backgroundtop));
				
				((View) rootView.findViewById(R.id.control_bottom))
						.setBackground(context.getResources().getDrawable(R.drawable.portalplayer_backgroundbottom));
			}else {
				((View) rootView.findViewById(R.id.control_top))
				.setBackgroundColor(Color.parseColor("#80000000"));
				
				((View) rootView.findViewById(R.id.control_bottom))
						.setBackgroundColor(Color.parseColor("#80000000"));
			}
			((View) rootView.findViewById(R.id.control_center)).setVisibility(View.VISIBLE);
			((View) rootView.findViewById(R.id.control_bottom)).setVisibility(View.VISIBLE);
			((View) rootView.findViewById(R.id.video_name)).setVisibility(View.VISIBLE);

			controlsVisible = true;

			refreshProgress(); // 显示当前时间、总时间
			if (visibilityListener != null){
				visibilityListener.onVisibilityChanged(controlsVisible);
			}
		}

		updatePlayButton();
		uiHandler.sendEmptyMessage(2);
		uiHandler.sendEmptyMessage(3);

		Message msg = uiHandler.obtainMessage(1);
		// A timeout of 0 schedules no new hide and leaves any hide already queued in place.
		if (timeout != 0){
			uiHandler.removeMessages(1);
			uiHandler.sendMessageDelayed(msg, timeout);
		}
	}
	
	@Override
	public void show() {
		this.show(3000);
	}
	
	@Override
	public void onInfo(int what, int extra) {
		Log.d(MediaControllerView.TAG, "onInfo what="+what+", extra="+extra);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (loadingView != null) {
				if (loadingView.getVisibility() != View.VISIBLE) {
			        loadingView.setVisibility(View.VISIBLE);
				}
				if (loadingText != null) {
					loadingText.setText("已加载" + extra + "%");
				}
			}
			if (callback != null)
				callback.onStartLoading();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (loadingView != null){
				loadingView.setVisibility(View.GONE);
			}
			if (callback != null) {
				callback.onStopLoading();
			}
			break;
		}
		
	}
	
	public void setMarkOffset(long offset){
		markOffset = offset;
	}

	/**
	 * The view must contain a progress_text child. It starts hidden until buffering begins.
	 */
	public void setLoadingView(View loadingView){
		this.loadingView = loadingView;
		this.loadingText = (TextView) loadingView.findViewById(R.id.progress_text);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Must be set before show, hide or setScreenMode, which use the button without a null check.
	 */
	public void setLockButton(Button button){
		ViewStyler.applyIconTypeface(button.getContext(), button.getPaint());
		lockButton = button;
		lockButton.setOnClickListener(mLockListener);
	}

	/**
	 * Both views stay hidden until showGesture is called.
	 */
	public void setGestureViews(TextView label, TextView value){
		ViewStyler.applyIconFont(label);
		gestureLabel = label;
		gestureValue = value;
		gestureLabel.setVisibility(View.GONE);
		gestureValue.setVisibility(View.GONE);
	}

	public void setEventItem(EventListObject.EventListItem item){
		eventItem = item;
	}

	/**
	 * Each dot is the mark's offset from startTime divided by duration, so all three must use the
	 * same unit. Example: mark start 1500, startTime 1000, duration 2000 gives 0.25. A duration of
	 * 0 leaves every dot at 0. info must not be null.
	 */
	public void setMarkInfo(MarkInfo info, long duration, long startTime){
		markInfo = info;
		List<MarkInfo.MarkItem> list = info.getMark_list();
		float[] dots = new float[list.size()];

		if (duration != 0){
			for (int i = 0; i < list.size(); i++){
				dots[i] = (float) ((Long.parseLong(list.get(i).getStart_time()) - startTime) * 1.000 / duration);
			}
		}

		if (progressBar != null){
			progressBar.setDots(dots);
			progressBar.invalidate();
		}
	}

	public void setCallback(MoreListener callback){
		this.callback = callback;
	}

	/**
	 * The close button hides the ad, its button and its background together, and only when the ad
	 * is showing.
	 */
	public void setAdViews(AdImageSwitcher adSwitcher, ImageView closeButton,
			ImageView background){
		this.adSwitcher = adSwitcher;
		adCloseButton = closeButton;
		adBackground = background;

		adCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				if (MediaControllerView.this.adSwitcher != null && MediaControllerView.this.adSwitcher.getVisibility() == View.VISIBLE){
					MediaControllerView.this.adSwitcher.setVisibility(View.GONE);
					adCloseButton.setVisibility(View.GONE);
					adBackground.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	public void setControlListener(PlaybackListener listener) {
		controlListener = listener;
	}

	@Override
	public void setMediaPlayer(MediaInfo info) {
		mediaPlayer = info;
		updatePlayButton();
	}
	
	/**
	 * Drops entries at "0" or "-1" and entries equal to the previously kept insert time. Example:
	 * "-1","30","30","60","30" keeps 30, 60, 30. A null or empty input gives an empty list, not
	 * null.
	 */
	public void setAdList(List<AdListResp.AdItem> list){
		adList = new ArrayList<AdListResp.AdItem>();

		String insert_time = "-1";
		if (list != null && list.size() > 0){
			for (AdListResp.AdItem item : list){
				if (item.insert_time.equals("0") || item.insert_time.equals("-1") || item.insert_time.equals(insert_time))
					continue;
				insert_time = item.insert_time;
				adList.add(item);
			}
		}
		System.out.println("mVideoAdList.size:" + adList.size());
	}

	@Override
	public void onBuffering(int percent) {
	}

	/**
	 * 时移回看时的时间延迟
	 */
	public void setTimeDelay(long delay){
		Log.i(TAG, "TIME_DELAY: " + timeDelay);
		timeDelay = delay;
	}

	/**
	 * minutes is applied as limitMinutes * 1000 ms wherever the limit is checked.
	 */
	public void setTimeLimit(boolean limit, int minutes){
		limitEnabled = limit;
		limitMinutes = minutes;
	}
	
	/**
	 * Inquires whether the controls are showing
	 */
	@Override
	public boolean isShowing() {
		return controlsVisible;
	}
	
	/**
	 * Inquires whether the controls are locked
	 */
	public boolean isLocked(){
		return locked;
	}
	
	/**
	 * Inquires whether the media player is in seeking work.
	 */
	public boolean isSeeking(){
		return seeking;
	}
	
	/**
	 * Plays/Pauses the media player
	 */
	public void togglePlayPause(){
		if (mediaPlayer == null)
			return;

		if (mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			if (callback != null)
				callback.onPause();
			
			if (mode == MODE_TIMESHIFT){
				pauseTime = System.currentTimeMillis() / 1000 - timeDelay;
			}
			System.out.println("------pausetime:\u3000" + TimeFormatter.formatDateTime(pauseTime));
			
			if(adSwitcher != null && adSwitcher.getVisibility() == View.GONE 
					&& screenMode == SCREEN_FULL){
				adSwitcher.setVisibility(View.VISIBLE);
				adCloseButton.setVisibility(View.VISIBLE);
				adBackground.setVisibility(View.VISIBLE);
			}
			
		}else {
			if(adSwitcher != null && adSwitcher.getVisibility() == View.VISIBLE){	
				adSwitcher.setVisibility(View.GONE);
				adCloseButton.setVisibility(View.GONE);
				adBackground.setVisibility(View.GONE);
			}
			
			if (mode == MODE_TIMESHIFT){
				if (callback != null && eventItem != null && pauseTime != 0 && System.currentTimeMillis() / 1000 - timeDelay - pauseTime > 120){
					callback.goTSPlay(pauseTime - eventItem.getStart_time());
				}else {
					mediaPlayer.start();
					if (callback != null){
						callback.onStart();
					}
				}
				// Cleared so that a later resume without a timeshift pause never compares against
				// a stale pause point.
				pauseTime = 0;	
			}else {
				mediaPlayer.start();
				if (callback != null){
					callback.onStart();
				}
			}			
		}
		updatePlayButton();
	}
	
	/**
	 * Pause the media player
	 */
	public void pausePlayback(boolean full){

		if (mediaPlayer == null)
			return;

		if (mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			if (callback != null)
				callback.onPause();
			if (full && adSwitcher != null && adSwitcher.getVisibility() == View.GONE && screenMode == SCREEN_FULL){
				adSwitcher.setVisibility(View.VISIBLE);
				adCloseButton.setVisibility(View.VISIBLE);
				adBackground.setVisibility(View.VISIBLE);
			}
		}
		updatePlayButton();
	}
	
	/**
	 *  Gets the duration of the entire media content. 
	 */
	public long getDuration(){
		if (mediaPlayer == null){
			return 0;
		}

		if (mode == MODE_LIVE || mode == MODE_LIVE_PORTAL){
			return mediaPlayer.getDuration();
		}else if (mediaPlayer instanceof VideoSurface && mode == MODE_SURFACE){
			VideoSurface vs = (VideoSurface) mediaPlayer;
			System.out.println("getDuration, mp.getEndTime(): "
					+ vs.getEndTime() + "...   mp.getStartTime():  "
					+ vs.getStartTime());

			return vs.getEndTime() - vs.getStartTime();
		}else if (mode == MODE_TIMESHIFT || mode == MODE_VOD){
			if (eventItem != null){
				long duration = eventItem.getEnd_time() * 1000	 - eventItem.getStart_time() * 1000;
				if (duration > 0)
					return duration;
			}
		}
		return 0;
	}
	
	/**
	 * 获取当前播放位置(毫秒)
	 */
	public long getCurrentTime(){
		if (mediaPlayer == null){
			return 0;
		}

		if (mode == MODE_LIVE || mode == MODE_LIVE_PORTAL || (mode == MODE_VOD && eventItem != null)){
			return mediaPlayer.getCurrentPosition();
		}else if (mediaPlayer instanceof VideoSurface && mode == MODE_SURFACE){
			VideoSurface vs = (VideoSurface) mediaPlayer;
			return vs.getPresentTime() - vs.getStartTime();
		}else if (mode == MODE_TIMESHIFT && eventItem != null){
			return (long) (TimeFormatter.getCurrentTime() - timeDelay - eventItem
					.getStart_time()) * 1000; // 这里返回当前播放点的相对时移时间戳
		}
		return 0;
	}
	
	/**
	 * 按手势偏移量(秒)调整进度
	 */
	public void seekByPercent(float percentage){
		Log.i(TAG, "percent:" + percentage);

		if (locked) return;
		long duration = this.getDuration();
		if (duration == 0)
			return;

		if (screenMode == SCREEN_FULL) {
			uiHandler.removeMessages(2);
		}

		long oldLongSteps = this.getCurrentTime() + (long) (1000 * percentage);
		Log.i(TAG, "currentPosition:" + oldLongSteps);
		// A target past the end clamps to one second before the end.
		if (oldLongSteps > this.getDuration()) {
			oldLongSteps = this.getDuration() - 1000; // 避免超出总时长
		}
		if (oldLongSteps < 0) {
			oldLongSteps = 0;
		}
		
		int oldSteps = (int)(MAX_PROGRESS * oldLongSteps / this.getDuration());
		progressBar.setProgress(oldSteps);
		// Called with fromuser set to true so the time text and the full-screen preview update as
		// they do for a drag.
		mSeekListener.onProgressChanged(progressBar, oldSteps, true);		

		Log.i(TAG, "currentPercent:" + oldSteps);
		
		if (percentage >= 0) {
			this.gestureLabel.setText(context.getResources().getString(R.string.icon_rcontrol_seek));
		}else {
			this.gestureLabel
					.setText(context.getResources().getString(R.string.icon_rcontrol_back));
		}
		
		if (mode == MODE_SURFACE){
			VideoSurface vs = (VideoSurface) mediaPlayer;
			
			gestureValue.setText(timeFormat.format(
					new Date(vs.getStartTime() + this.getDuration() * oldSteps / MAX_PROGRESS)) + "/" + 
					timeFormat.format(
					new Date(vs.getStartTime() + this.getDuration())));
		}else if ((mode == MODE_TIMESHIFT || mode == MODE_VOD)
				&& eventItem != null) {
			gestureValue.setText(timeFormat.format(new Date(
					eventItem.getStart_time() * 1000 + this
							.getDuration() * oldSteps / MAX_PROGRESS))
					+ "/"
					+ timeFormat.format(new Date(eventItem.getStart_time()
							* 1000 + this.getDuration())));
		} else {
			gestureValue.setText(this.formatTime(this.getDuration() * oldSteps
					/ MAX_PROGRESS)
					+ "/" + this.formatTime(this.getDuration()));
		}
	}
	
	/**
	 * Sets the mode of MVIEW player
	 */
	public void setMode(int type) {
		mode = type;
		initViews(rootView);
	}
	
	/**
	 * Seeks the media player to the given position in milliseconds
	 */
	protected void seekTo(long newposition){
		if (mediaPlayer == null){
			return;
		}

		if ((mode == MODE_LIVE || mode == MODE_LIVE_PORTAL || mode == MODE_VOD)){
			mediaPlayer.seekTo((int) newposition);
			if (callback != null)
				callback.onSeek(newposition > mediaPlayer.getCurrentPosition());
		}
		
		if (mediaPlayer instanceof VideoSurface && mode == MODE_SURFACE){
			VideoSurface vs = (VideoSurface) mediaPlayer;
			vs.seekTo((long) (vs.getStartTime() + newposition)); // 毫秒		
		}
	}

	@Override
	public void hide(){
		lockButton.setVisibility(View.GONE);
		
		if(screenMode == SCREEN_PORTAL){
			rootView.setVisibility(View.VISIBLE);
			((View) rootView.findViewById(R.id.control_top)).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.control_top).setBackgroundColor(Color.TRANSPARENT);
			((View) rootView.findViewById(R.id.control_center)).setVisibility(View.INVISIBLE);
			((View) rootView.findViewById(R.id.control_bottom)).setVisibility(View.INVISIBLE);
			((View) rootView.findViewById(R.id.video_back)).setVisibility(View.VISIBLE);
			((View) rootView.findViewById(R.id.video_name)).setVisibility(View.INVISIBLE);
		}else {
			((View) rootView).setVisibility(View.GONE);
		}
		 

		// The progress loop is stopped and the listener is notified only on a real transition from
		// visible.
		if (controlsVisible){
			try{
				uiHandler.removeMessages(2);
			} catch (IllegalArgumentException e){
				Log.w("MediaController", "already removed");
			}
			controlsVisible = false;
			if (visibilityListener != null){
				visibilityListener.onVisibilityChanged(controlsVisible);
			}
		}
	}
	
	/**
	 * Static, so these are set before the instance field initializer that defaults screenMode to
	 * portal runs.
	 */
	public static int SCREEN_FULL = 1;
	public static int SCREEN_PORTAL = 2;
	
	/**
	 * Requires the lock button and gesture views to be set, and the gesture label's parent to be a
	 * LinearLayout with margin params. The gesture box sits 50 dp from the top in portal mode and
	 * 90 dp in full screen.
	 */
	public void setScreenMode(int mode){
		screenMode = mode;

		if (screenMode == SCREEN_PORTAL){
			if (this.mode == MODE_LIVE_PORTAL || this.mode == MODE_LIVE){
				((View) pauseButton).setVisibility(View.GONE);
				((View) nextButton).setVisibility(View.GONE);
			}
			((View) lockButton).setVisibility(View.GONE);
			if (null != pausePortalButton)
			{
				((View) pausePortalButton).setVisibility(View.VISIBLE);
			}
			LinearLayout ll = ((LinearLayout) gestureLabel.getParent());
			ViewGroup.MarginLayoutParams 
						mp = (ViewGroup.MarginLayoutParams)ll.getLayoutParams();
			mp.topMargin = (int)(AppConfig.dpToPx(50));
			
			ll.setLayoutParams(mp);
			((View) rootView.findViewById(R.id.control_top))
						.setBackground(context.getResources()
						.getDrawable(R.drawable.portalplayer_backgroundtop));
			
			((View) rootView.findViewById(R.id.control_bottom))
						.setBackground(context.getResources()
						.getDrawable(R.drawable.portalplayer_backgroundbottom));
		}else {
			((View) pauseButton).setVisibility(View.VISIBLE);
			
			if (this.mode == MODE_LIVE_PORTAL || this.mode == MODE_LIVE) {
				// In full screen the next button shows only when its tag is "1", so live layouts
				// must set a tag on it.
				if (nextButton.getTag().toString().equals("1")) {
					((View) nextButton).setVisibility(View.VISIBLE);
				}else {
					((View) nextButton).setVisibility(View.GONE);
				}
			}
				
			
			((View) lockButton).setVisibility(View.VISIBLE);
			if (null != pausePortalButton)
			{
				((View) pausePortalButton).setVisibility(View.GONE);
			}
			
			LinearLayout ll = ((LinearLayout) gestureLabel.getParent());
			ViewGroup.MarginLayoutParams 
						mp = (ViewGroup.MarginLayoutParams)ll.getLayoutParams();
			
			mp.topMargin = (int) (AppConfig.dpToPx(90));
			
			ll.setLayoutParams(mp);
			
			((View) rootView.findViewById(R.id.control_top))
								.setBackgroundColor(Color.parseColor("#80000000"));
			((View) rootView.findViewById(R.id.control_bottom))
								.setBackgroundColor(Color.parseColor("#80000000"));
		}
	}

	/**
	 * Formats a candidate position during a drag using the same per-mode rules as refreshProgress,
	 * without touching the bar.
	 */
	protected void updateTimeText(long newposition) {
		if (mediaPlayer == null){
			return;
		}

		if (timeText != null){
			if (mode == MODE_LIVE || mode == MODE_LIVE_PORTAL){
				String timeStrPart1 = formatTime((int) newposition);
				String timeStrPart2 = formatTime((int) getDuration());

				String timeStrPlusHtmlPart1 = "<font color='#FFFFFF'>"
						+ timeStrPart1 + "/</font>";
				String timeStrPlusHtmlPart2 = "<font  color='#929292'>"
						+ timeStrPart2 + "</font>";
				timeText.setText(Html.fromHtml(timeStrPlusHtmlPart1
						+ timeStrPlusHtmlPart2));
				timeText.setGravity(Gravity.CENTER);
			}

			if (mode == MODE_VOD && eventItem != null) {
				String strStart = timeFormat.format(new Date(
						eventItem.getStart_time() * 1000 + newposition));
				String strEnd = timeFormat.format(new Date(eventItem
						.getEnd_time() * 1000));
				timeText.setText(strStart + "/" + strEnd);
			}

			if (mediaPlayer instanceof VideoSurface
					&& mode == MODE_SURFACE) {
				VideoSurface vs = (VideoSurface) mediaPlayer;
				if (eventItem != null) {
					String timeStrPart1 = timeFormat.format(new Date(vs
							.getStartTime() + newposition));
					String timeStrPart2 = timeFormat.format(new Date(vs
							.getEndTime()));

					String htmlStr = "<font  color='#CCCCCC'>" + timeStrPart1
							+ "/" + timeStrPart2 + "</font>";
					timeText.setText(Html.fromHtml(htmlStr));
					timeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				}
			}

			if (mediaPlayer instanceof VideoSurface
					&& mode == MODE_TIMESHIFT) {
				if (eventItem != null) {
					String timeStrPart1 = TimeFormatter.formatClock(eventItem
									.getStart_time());
					String timeStrPart2 = TimeFormatter.formatClock(eventItem
									.getEnd_time());

					String htmlStr = "<font  color='#CCCCCC'>"
							+ timeStrPart1 + "/" + timeStrPart2 + "</font>";
					timeText.setText(Html.fromHtml(htmlStr));
					timeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				}
			}
		}
	}

	/**
	 * Types 1 and 4 start a seek gesture and freeze the loops as a drag does; 2 is brightness; 3
	 * is volume. Any other type only shows the views.
	 */
	public void showGesture(int type){
		if(locked)return;
		
		if (mediaPlayer == null)
			return;
		if (type == 1 || type == 4){
			gestureLabel.setText(context.getResources().getString(R.string.icon_rcontrol_back));
			gestureValue.setText("0%");
			mSeekListener.onStartTrackingTouch(progressBar);
		}else if (type == 2){
			gestureLabel.setText(context.getResources().getString(R.string.icon_videoview_light));
			gestureValue.setText("");
		}else if (type == 3){
			gestureLabel.setText(context.getResources().getString(R.string.icon_videoview_voice));
			gestureValue.setText("");
		}
		gestureLabel.setVisibility(View.VISIBLE);
		gestureValue.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Ending a seek commits it through onStopTrackingTouch. Ending a brightness or volume gesture
	 * re-reads the level so the next gesture adds to it. When locked, nothing is hidden or
	 * committed.
	 */
	public void hideGesture(int type){
		if(locked)return;
		
		gestureLabel.setVisibility(View.GONE);
		gestureValue.setVisibility(View.GONE);
		if (type == 1 || type == 4){
			mSeekListener.onStopTrackingTouch(progressBar);
		}
		if (type == 2){ // 手势亮度调节完毕
			savedBrightness = ((Activity) rootView.getContext()).getWindow().getAttributes().screenBrightness;
		}
		if (type == 3){ // 手势音量调节完毕
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}

	@Override
	public void setEnabled(boolean enabled){
	}
	
	public void setVisibilityListener(ControlVisibilityListener l){
		visibilityListener = l;
	}
	
	/**
	 * show reports true and hide reports false, only when visibility actually changes.
	 */
	public interface ControlVisibilityListener {
		void onVisibilityChanged(boolean visible);
	}
}
