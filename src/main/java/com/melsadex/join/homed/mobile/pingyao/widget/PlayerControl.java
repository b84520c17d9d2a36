/*
 * Runs the on-screen playback controls for a MediaInfo player: a seek bar scaled 0–10000, elapsed
 * and total time texts, a play/pause pair, a lock button, and gesture seek, brightness and volume.
 * A handler posts message 2 to refresh progress every second and message 1 to auto-hide after a
 * timeout; show and hide toggle the overlay and these messages. During a drag, userSeeking stops
 * refreshes from moving the bar, and in landscape the seek callback gets the thumb's window x and
 * target time. setPlayIcon must precede setMediaPlayer, setLockButton must precede setScreenMode
 * or a landscape show, and setSeekViews must precede the gesture methods, since those paths use
 * the views unchecked.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.MoreListener;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mediaplayer.MediaInfo;
import com.melsadex.join.mediaplayer.PlaybackControl;

import java.util.Formatter;
import java.util.Locale;

public class PlayerControl implements PlaybackControl{
	public final String TAG = PlayerControl.class.getSimpleName();
	
	/**
	 * Progress p maps to duration*p/10000 ms.
	 */
	private static int MAX_PROGRESS = 10000;
	
	public static int MODE_LANDSCAPE = 1;
	public static int MODE_PORTRAIT = 2;
	/**
	 * In portrait the top bar is hidden, the lock button is off, and the refresh loop keeps
	 * running while the controls are hidden.
	 */
	private int screenMode  = PlayerControl.MODE_PORTRAIT;
	
	private boolean controlsShowing  = false;
	/**
	 * Set during a drag or gesture seek; updateProgress and the refresh loop do nothing while it
	 * is true.
	 */
	private boolean userSeeking = false;
	private boolean locked = false;
	private Context context;
	
	private MediaInfo player;
	private int maxVolume;
	private MediaControllerView.ControlVisibilityListener visibilityListener;
	
	//for the controls
	private View rootView;
	private HProgressBar seekBar;
	private TextView startTimeText;
	private TextView endTimeText;
	
	private TextView backButton;
	private TextView pauseButton;
	private TextView playIcon;
	
	private TextView seekIcon;
	private TextView seekInfo;
	
	private Button lockButton;
	private PlaybackListener seekCallback;
	private View loadingView;
	private TextView loadingText;
	private AudioManager audioManager = null;
	private MoreListener backFragment;
	
	StringBuilder formatBuilder;
	Formatter formatter;
	/**
	 * Levels captured at start and at each gesture end. Gesture offsets are added to these, not to
	 * the live values.
	 */
	private int savedVolume = -1;
	private float savedBrightness = -1f;
	
	View.OnClickListener backClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Back only acts in landscape; a tap in portrait does nothing.
			if(screenMode == MODE_LANDSCAPE) {
				if (backFragment != null) {
					backFragment.onScreenChanged();
				} else {
					((Activity) rootView.getContext()).onBackPressed();
				}
			}
		}
	};
	
	
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			togglePlayPause();
			// Restarts the 3 s auto-hide after the tap.
			show(3000);
		}
	};
	
	
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (!fromUser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			
			long duration = getDuration();
			
			// Example: duration 600000 ms at progress 2500 gives 150000 ms.
			long newposition = (duration * progress) / MAX_PROGRESS;
			updateTimeText(newposition);
			
			// Portrait only updates the time texts and makes no thumbnail callback.
			if(screenMode == MODE_PORTRAIT) {
				return;
			}
			
			int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
			
			//计算要播放的点所在的坐标
			int x = (int) (seekBar.getPaddingLeft() + seekBar.getProgress() * width/seekBar.getMax());
			// With 1000 px usable width at progress 2500 of 10000, x is paddingLeft+250. Adding
			// the bar's window x gives the point passed on.
			int location[] = new int[2];
			seekBar.getLocationInWindow(location);
			
			
			if(seekCallback != null){
				seekCallback.onProgress(location[0]+x, newposition);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			show(3600000);// cancel auto-hide
			// Once this is set, refreshes cannot pull the bar back to the playing position
			// mid-drag.
			userSeeking = true;
			if(screenMode == MODE_LANDSCAPE){
				handler.removeMessages(2);
			}
			
			if (seekCallback != null && screenMode == MODE_LANDSCAPE) {
				seekCallback.onStart();
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			userSeeking = false;
			
			if (player == null)
				return;
			
			long duration = player.getDuration();
			// Uses the same mapping as onProgressChanged, reading the duration straight from the
			// player.
			long position = (duration * seekBar.getProgress()) / MAX_PROGRESS;
			System.out.println("position:\u3000" + position);
			seekTo(position);
			updateProgress();
			updatePlayButton();
			show(3000);// re-enable timeout
			
			// Restarts the one-second refresh loop that the drag stopped.
			handler.sendEmptyMessage(2);
			
			if (seekCallback != null && screenMode == MODE_LANDSCAPE) {
				seekCallback.onStop();
			}
		}
		
	};
	
	private View.OnClickListener lockClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The button text flips to the opposite icon. Unlocking shows the controls for 3 s,
			// and locking hides them.
			if(locked){
				System.out.println("mLockListener,locking==true");
				locked = false;
				lockButton.setText(context.getResources().getString(R.string.icon_videoview_lock));
				show();
			}else{
				System.out.println("mLockListener,locking==false");
				locked = true;
				lockButton.setText(context.getResources().getString(R.string.icon_videoview_unlock));
				hide();
			}
		}
	};
	
	private  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what){
        	case 1:
        		hide();
        		break;
        	case 2:
        		// Message 2 reschedules itself every 1000 ms only while not dragging, while
        		// playing, and while the controls are visible or the screen is in portrait.
        		// Otherwise the loop ends until show or a drag end posts it again.
        		updateProgress();
            	if (!userSeeking && (controlsShowing || (screenMode == MODE_PORTRAIT))
            			&& player != null && player.isPlaying()) {
            		sendMessageDelayed(obtainMessage(2), 1000);
            	}
        		break;
        	default:
        		break;
        	}
        }
    };
	
	public PlayerControl(Context context,View rootView) {
		this.context = context;
		this.rootView = rootView;
		locked = false;
		// Stays hidden until the first show(int) call.
		rootView.setVisibility(View.GONE);
		
		initViews(rootView);
	}
	
	private void seekTo(long pos) {
		if (player == null)
			return;
		player.seekTo((int) pos);
	}
	
	private void updateTimeText(long progress) {
		if (player == null)
			return;
		
		if (startTimeText != null && endTimeText != null) {
			String time = formatTime((int) progress);
			String duration = formatTime((int) getDuration());
			startTimeText.setText(time);
			endTimeText.setText(duration);
		}
	}
	
	private void initViews(View rootView) {
		audioManager = (AudioManager) rootView.getContext().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// screenBrightness can be negative when the window follows the system default;
		// adjustBrightness treats anything under 0.01 as 0.01.
		savedBrightness = ((Activity) rootView.getContext()).getWindow().getAttributes().screenBrightness;
		// pauseButton must exist in the layout; backButton and the time texts are optional.
		pauseButton = (TextView) rootView.findViewById(R.id.video_pause_portalscreen);
		ViewStyler.applyIconFont(pauseButton);
		pauseButton.setOnClickListener(playClickListener);
		
		backButton=(TextView) rootView.findViewById(R.id.video_back);
		if(backButton!=null){
			ViewStyler.applyIconFont(backButton);
			backButton.setOnClickListener(backClickListener);
		}
		startTimeText = (TextView) rootView.findViewById(R.id.starttime);
		endTimeText = (TextView) rootView.findViewById(R.id.endtime);
		
		seekBar = (HProgressBar) rootView.findViewById(R.id.video_seek);
		if (seekBar != null) {
			// Only a SeekBar gets the drag listener, but the range is set either way.
			if (seekBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) seekBar;
				seeker.setEnabled(true);
				seeker.setOnSeekBarChangeListener(seekBarListener);
			}
			seekBar.setMax(MAX_PROGRESS);
		}
		
		formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
	}
	
	/**
	 * Splits milliseconds into fields, so 125000 gives 0 h, 2 min, 5 s. mm:ss is used only when
	 * hours is 0 and getDuration() is at least 3600; otherwise hh:mm:ss. The shared builder is
	 * cleared first, so the result holds only this value.
	 */
	private String formatTime(long value) {
        StringBuilder mFormatBuilder = formatBuilder;
        Formatter mFormatter = formatter;
        
        long seconds = value / 1000;
        long minutes = (seconds / 60) % 60;
        long hours = seconds / 3600;
        seconds %= 60;
        mFormatBuilder.setLength(0);
        Formatter tmp = (hours == 0 &&  (getDuration() != 0) && getDuration() / 3600 > 0) ? 
        		mFormatter.format("%02d:%02d", minutes, seconds) :
        		mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds);
        return tmp.toString();
    }

	private void updatePlayButton() {
		if (rootView == null)
			return;
		
		// playIcon must already be set by setPlayIcon, because setMediaPlayer calls this.
		if(player != null && player.isPlaying()){
			pauseButton.setText(context.getResources().getString(R.string.icon_videoview_pause));
			playIcon.setText(context.getResources().getString(R.string.icon_news_video_play));
		}else{
			pauseButton.setText(context.getResources().getString(R.string.icon_videoview_play));
			playIcon.setText(context.getResources().getString(R.string.icon_news_video_pause));
		}
	}
	
	private long getCurrentPosition() {
		if (player == null)
			return 0;
		
		return player.getCurrentPosition();
	}
	
	private long getDuration() {
		if (player == null)
			return 0;
		
		return player.getDuration();
	}
	
	private int updateProgress() {
		// Touches no views without a player or during a drag, so a dragged position is not
		// overwritten.
		if (player == null || userSeeking)
			return 0;

		long position = getCurrentPosition();
		long duration = getDuration();
		if (seekBar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = MAX_PROGRESS * position / duration;
				seekBar.setProgress((int) pos);
			}
			
			if (startTimeText != null && endTimeText != null) {
				String time = formatTime(position);
				String durationTime = formatTime(duration);
				startTimeText.setText(time);
				endTimeText.setText(durationTime);
			}
		}

		return (int) position;
	}
	
	public void togglePlayPause(){
		if(player == null)
			return;
		
		if (player.isPlaying()) {
			player.pause();
			
		} else {
			player.start();
		}
		
		updatePlayButton();
	}
	
	/**
	 * Milliseconds per unit of slide delta.
	 */
	private static int  MSEC_PER_DISTANCE = 1000;
	
	/**
	 * Adds delta times 1000 ms to the player's current position on each call, clamps the result to
	 * [0, duration-1], and shows it on the bar: position 60000 with delta 5.5 gives 65500. The
	 * player only seeks when endGestureSeek commits through onStopTrackingTouch.
	 */
	public void seekBySlide(float delta){
		Log.i(TAG, "delta:" + delta);
		if(locked){
			return;
		}
		
		long currentPosition;
		//横屏时停止进度刷新消息
		if(screenMode == MODE_LANDSCAPE){
			handler.removeMessages(2);
		}
		Log.i(TAG, "getDuration:" + getDuration());
		Log.i(TAG, "getCurrentPosition:" + getCurrentPosition());
		//检查当前播放是否可以定时
		if(getDuration() == 0){
			return;
		}
		
		currentPosition = (long) (MSEC_PER_DISTANCE * delta) + getCurrentPosition();
		Log.i(TAG, "currentPosition:" + currentPosition);
		if(currentPosition > getDuration()){
			currentPosition = getDuration() -1;
		}
		if(currentPosition < 0){
			currentPosition = 0;
		}
		
		int progress = (int) (MAX_PROGRESS * currentPosition / getDuration());
		seekBar.setProgress(progress);
		// Passing fromUser true reuses the drag path, so the time texts and, in landscape, the
		// seek callback update too.
		seekBarListener.onProgressChanged(seekBar, progress, true);
		
		// A zero delta counts as forward.
		if(delta >= 0){
			seekIcon.setText(context.getResources().getString(R.string.icon_rcontrol_seek));
		}else{
			seekIcon.setText(context.getResources().getString(R.string.icon_rcontrol_back));
		}
		seekInfo.setText(formatTime(currentPosition)+ "/" + formatTime(getDuration()));
	}
	
	@Override
	public void show(int timeout) {
		System.out.println("show()");
		// The lock button appears in landscape even while locked, so the user can unlock.
		if(screenMode == MODE_LANDSCAPE){
			lockButton.setVisibility(View.VISIBLE);
		}
		// While locked, the controls stay as they are and only the hide timer restarts.
		if(locked){
			System.out.println("show(),mLocking==true");
			Message msg = handler.obtainMessage(1);
			handler.removeMessages(1);
    		handler.sendMessageDelayed(msg, timeout);
			return;
		}
		
		// Layout and backgrounds are applied only when coming from hidden, so a mode change needs
		// hide and then show to restyle.
		if (!controlsShowing) {
			System.out.println("show(),mLocking==false");
			rootView.setVisibility(View.VISIBLE);
			if (playIcon != null)
				playIcon.setVisibility(View.VISIBLE);
			if(screenMode == MODE_PORTRAIT){
				rootView.findViewById(R.id.control_top).setVisibility(View.GONE);
				rootView.findViewById(R.id.control_top).setBackground(context.getResources().getDrawable(R.drawable.portalplayer_backgroundtop));
				rootView.findViewById(R.id.control_bottom).setBackground(context.getResources().getDrawable(R.drawable.portalplayer_backgroundbottom));
			}else{
				rootView.findViewById(R.id.control_top).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.control_top).setBackgroundColor(Color.parseColor("#80000000"));
				rootView.findViewById(R.id.control_bottom).setBackgroundColor(Color.parseColor("#80000000"));
			}
			
			controlsShowing = true;
			updateProgress();
			if (visibilityListener != null) {
				visibilityListener.onVisibilityChanged(controlsShowing);
			}
		}
		updatePlayButton();
		handler.sendEmptyMessage(2);
		
		Message msg = handler.obtainMessage(1);
		// A timeout of 0 schedules no hide, but a hide already queued still fires.
		if (timeout != 0) {
			handler.removeMessages(1);
    		handler.sendMessageDelayed(msg, timeout);
		}
	}
	

	@Override
	public void onInfo(int what, int extra) {
		Log.d(TAG, "onInfo what=" + what + ", extra=" + extra);
		
		switch(what){
		// 701 shows the loading view with extra as a percent, and 702 hides it; other codes are
		// only logged.
		case 701:
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
			if (loadingText != null) {
				loadingText.setText("已加载" + extra + "%");
			}
			break;
		case 702:
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * v must contain progress_text; the view starts hidden.
	 */
	public void setLoadingView(View v) {
		loadingView = v;
		loadingText = (TextView) loadingView.findViewById(R.id.progress_text);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Must be called before setScreenMode or a landscape show, which use lockButton without a null
	 * check.
	 */
	public void setLockButton(Button button) {
		ViewStyler.applyIconFontToPaint(button.getContext(), button.getPaint());
		lockButton = button;
		lockButton.setOnClickListener(lockClickListener);
	}

	public void setPlayIcon(TextView icon) {
		playIcon = icon;
	}

	public void setSeekViews(TextView icon,TextView info){
		ViewStyler.applyIconFont(icon);
		seekIcon = icon;
		seekInfo = info;
		
		seekIcon.setVisibility(View.GONE);
		seekInfo.setVisibility(View.GONE);
	}
	
	public void setBackFragment(MoreListener backFragment){
		this.backFragment = backFragment;
	}
	
	public void setSeekCallback(PlaybackListener listener) {
		seekCallback = listener;
	}

	@Override
	public void setMediaPlayer(MediaInfo info) {
		player = info;
		updatePlayButton();
	}

	@Override
	public void setEnabled(boolean enabled) {
		
	}
	
	public void adjustBrightness(float percent){
		System.out.println("11111,onBrightnessSlide,percent="+ percent);
		
		if(locked){
			return;
		}
		
		// Example: saved 0.5 with percent 0.3 gives 0.8, shown as 80; a saved -1 counts as 0.01
		// and gives 0.31. The result is clamped to 0.01..1.
		float brightness = savedBrightness;
		if(brightness < 0.01f){
			brightness = 0.01f;
		}
		WindowManager.LayoutParams lp = ((Activity) rootView.getContext()).getWindow().getAttributes();
		lp.screenBrightness = percent + brightness;
		
		if(lp.screenBrightness > 1f){
			lp.screenBrightness = 1f;
		}else if(lp.screenBrightness < 0.01f){
			lp.screenBrightness = 0.01f;
		}
		((Activity) rootView.getContext()).getWindow().setAttributes(lp);
		
		seekInfo.setText(""+ (int) (lp.screenBrightness*100));
	}
	
	public void adjustVolume(float percent){
		System.out.println("11111,onVolumeSlide,percent="+ percent);
		
		if(locked){
			return;
		}
		
		// The baseline is clamped into 0..maxVolume, then a share of the full range is added: max
		// 15, saved 5 and percent 0.4 give 6+5=11.
		int mVolume =  savedVolume;
		if(mVolume < 0){
			mVolume = 0;
		}else if(mVolume > maxVolume){
			mVolume = maxVolume;
		}
		int wishVolume = (int)(maxVolume * percent) + mVolume;
		if(wishVolume > maxVolume){
			wishVolume = maxVolume;
		}else if(wishVolume < 0){
			wishVolume = 0;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,wishVolume, 0);
		
		seekInfo.setText(""+ wishVolume);
	}
	
	/**
	 * Types 1 and 4 start a seek, starting playback if paused and entering drag mode. Types 2 and
	 * 3 prepare the brightness and volume displays that endGestureSeek saves.
	 */
	public void startGestureSeek(int type){
		if(locked){
			return;
		}
		if(player == null){
			return;
		}
		seekIcon.setVisibility(View.VISIBLE);
		seekInfo.setVisibility(View.VISIBLE);
		
		if(type == 1 || type == 4){
			if(!player.isPlaying()){
				player.start();
			}
			seekIcon.setText("\u4f48");
			seekInfo.setText("0%");
			seekBarListener.onStartTrackingTouch(seekBar);
		}
		
		if(type == 2){
			seekIcon.setText("\u4f82");
			seekInfo.setText("");
		}
		
		if(type == 3){
			seekIcon.setText("\u4f81");
			seekInfo.setText("");
		}
	}
	
	public void endGestureSeek(int type){
		if(locked){
			return;
		}
		
		seekIcon.setVisibility(View.GONE);
		seekInfo.setVisibility(View.GONE);
		
		// Commits the slide position to the player and restarts the refresh loop.
		if(type == 1 || type == 4){
			seekBarListener.onStopTrackingTouch(seekBar);
		}
		
		if(type == 2){
			// Stores the new level, so the next gesture offsets from it.
			savedBrightness = ((Activity) rootView.getContext()).getWindow().getAttributes().screenBrightness;
		}
		
		if(type == 3){
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}

	@Override
	public void show() {
        show(3000);
	}

	@Override
	public void hide() {
		// The lock button is hidden even when the controls are already hidden.
		if(lockButton != null){
			lockButton.setVisibility(View.GONE);
		}
		if (controlsShowing) {
            // Stops the refresh loop, including in portrait where it would otherwise keep running.
            handler.removeMessages(2);
            rootView.setVisibility(View.GONE);
            if (playIcon != null)
            	playIcon.setVisibility(View.GONE);
            
            controlsShowing = false;
            
            if (visibilityListener != null) {
            	visibilityListener.onVisibilityChanged(controlsShowing);
            }
        }
	}

	/** Hides the controls, so the next show lays them out afresh. */
	public void reset() {
		hide();
	}

	/** Shows the controls for 3 s, styled for the current screen mode (call reset() first). */
	public void refreshLayout() {
		show();
	}

	public void setScreenMode(int mode) {
		this.screenMode = mode;
		// Lock button visibility changes at once; backgrounds wait for the next show from hidden.
		lockButton.setVisibility(screenMode == MODE_PORTRAIT ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public boolean isShowing() {
		return controlsShowing;
	}


	@Override
	public void onBuffering(int percent) {
		
	}

	public boolean getLocked() {
		return locked;
	}

	public boolean getUserSeeking() {
		return userSeeking;
	}
}
