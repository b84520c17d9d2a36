/*
 * Drives a video control overlay for a player reached through the MediaPlayerControl interface: it
 * shows and hides the control view, keeps a seek bar and time labels in step with playback, and
 * applies gesture-driven seek, brightness and volume changes. One Handler carries two messages:
 * FADE_OUT hides the overlay after a timeout, and SHOW_PROGRESS refreshes the bar every second
 * while playback runs and the overlay is visible or the orientation is portrait. The lock flag
 * makes most public methods return early or only arm the hide timer. Gesture callers go through
 * ShowMessage, then showProgress or a slide method, then DismissMessage, which stores new
 * brightness and volume baselines at the end of each gesture.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.annotation.SuppressLint;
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
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.MoreListener;
import com.melsadex.join.mediaplayer.MediaControllerCallback;

import java.util.Formatter;
import java.util.Locale;

/*
 * 非系统播放器媒体播放控制器
 * 
 * */
public class NewsMediaController implements MediaControllerCallback {
    public final String   TAG                = NewsMediaController.class.getSimpleName();
    private Context       mContext;
    private View          mControlView;
    private View          mLoadingView;
    private TextView      mPauseButton;
    private Button        mLockButton;
    private HProgressBar  mProgress;
    private TextView      starttime;
    private TextView      endtime;
    private TextView      progressText;
    private TextView      messageText;
    private TextView      messageImg;
    private TextView       big_pause;
    private TextView      backButton;
    private MoreListener  moreListener;
    private ISeekControlListener mSeekControlListener;

    /**
     * Holds LANDSCAPE or PORTRAIT and starts as PORTRAIT; the back button, seek listener, refresh
     * loop and show all branch on it.
     */
    private int           Orientation        = PORTRAIT;
    // 控制器的可见性状态
    private boolean       mShowing           = false;
    // 是否正在拖动进度条
    private boolean       mDragging          = false;
    // 锁定，解锁状态
    private boolean       mLocking           = false;
    /**
     * These constants are compared by value against Orientation, so callers of setOrientation must
     * pass one of them.
     */
    public static int     LANDSCAPE          = 1;
    public static int     PORTRAIT           = 2;
    private AudioManager  mAudioManager      = null;
    /**
     * Baseline for onVolumeSlide, read at construction and refreshed by DismissMessage(3); slide
     * deltas are applied to it rather than to the live volume, so repeated calls within one
     * gesture do not compound.
     */
    private int           originalVolume     = -1;
    /**
     * Baseline for onBrightnessSlide, refreshed by DismissMessage(2); a negative window value is
     * treated as 0.01 when sliding.
     */
    private float         originaBrightness  = -1;
    private int           mMaxVolume;
    /**
     * Seek bar resolution: progress 0..10000 maps linearly onto 0..duration milliseconds.
     */
    private static int    PROGRESS_MAX       = 10000;
    // 默认延迟隐藏时间以及消息类型
    private static final int    sDefaultTimeout    = 3000;
    /**
     * Message codes for mHandler: FADE_OUT hides the overlay, SHOW_PROGRESS refreshes the bar and
     * may re-post itself.
     */
    private static final int    FADE_OUT           = 1;
    private static final int    SHOW_PROGRESS      = 2;

    // 时间文本格式化
    StringBuilder       mFormatBuilder;
    /**
     * Writes into mFormatBuilder, so stringForTime clears the builder before each format and
     * returns a copied String.
     */
    Formatter           mFormatter;

    private android.widget.MediaController.MediaPlayerControl mPlayer;

    private MediaController.StateListener mMediaControllerListener;

    /**
     * The control view starts hidden, and its context must be an Activity because brightness and
     * back handling cast it to one.
     */
    public NewsMediaController(Context context,View controlView){
    	mContext = context;
    	mControlView = controlView;
    	mLocking = false;
    	controlView.setVisibility(View.GONE);
    	initControllerView(controlView);    
    }

    private void initControllerView(View v) {
        // to change volume
        mAudioManager = (AudioManager) v.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The maximum music volume scales the slide fraction into volume steps in onVolumeSlide.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // to change brightness
        originaBrightness = (((Activity)mControlView.getContext())).getWindow().getAttributes().screenBrightness;

        mPauseButton = (TextView) v.findViewById(R.id.video_pause_portalscreen);
        Icon.applyTypeface(mPauseButton);
        mPauseButton.setOnClickListener(mPauseListener);
        backButton=(TextView) v.findViewById(R.id.video_back);
        // The back view is optional in the layout, so it only gets the typeface and listener when
        // present.
        if(backButton!=null){
        	Icon.applyTypeface(backButton);
            backButton.setOnClickListener(backListener);
        }

        starttime = (TextView) v.findViewById(R.id.starttime);
        endtime = (TextView) v.findViewById(R.id.endtime);
        mProgress = (HProgressBar) v.findViewById(R.id.video_seek);	
        if (mProgress != null) {
	        // The change listener is attached only when the bar is a SeekBar; the maximum is set
	        // either way.
	        if (mProgress instanceof SeekBar) {
	            mProgress.setEnabled(true);
	            SeekBar seeker = (SeekBar) mProgress;
	            seeker.setOnSeekBarChangeListener(mSeekListener);
	        }
	        mProgress.setMax(PROGRESS_MAX);
        }
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }
    
    View.OnClickListener backListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back acts only in landscape: a MoreListener is asked to change screens, and without
			// one the Activity handles back.
			if (Orientation == LANDSCAPE) {
				if(moreListener!=null){
					moreListener.onScreenChanged();
				}else{
					((Activity)mControlView.getContext()).onBackPressed();
				}
			}
		}
    };

	private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            // After toggling, the 3 s hide timer restarts so the overlay stays while the user
            // interacts.
            show(sDefaultTimeout);
        }
    };
    /**
     * 拖动进度条时暂停进度刷新，松开后跳转到对应播放位置。
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
    	@Override
    	public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
    		// Only user-flagged changes update the labels; showProgress also passes true to reuse
    		// this path. Example: duration 200000 ms and progress 2500 give 50000 ms.
    		if (fromuser) {
    			long duration = getDuration();
    			long newposition = (duration * progress) / PROGRESS_MAX;
    			updateCurrentTime(newposition);
    			if (Orientation != PORTRAIT) {
    				int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
    				// Thumb x within the bar: with width 1000, left padding 20 and progress 5000
    				// of 10000 it is 520, then offset by the bar's window x for the listener.
    				int thumbPos = (int) (bar.getPaddingLeft() + bar.getProgress() * width / bar.getMax());

    				int[] xy = new int[2];
    				bar.getLocationInWindow(xy);
    				if (mSeekControlListener != null) {
    					mSeekControlListener.onProgressUpdate(xy[0] + thumbPos, newposition);
    				}
    			}
    		}
    	}

    	@Override
    	public void onStartTrackingTouch(SeekBar seekBar) {

    		// A 3,600,000 ms hide delay keeps the overlay up for the whole drag;
    		// onStopTrackingTouch later resets it to the default.
    		NewsMediaController.this.show(6 * 600000);
    		mDragging = true;
    		if (Orientation == LANDSCAPE) {
    			// In landscape the refresh loop is cancelled so it cannot move the thumb; in any
    			// orientation setProgress also returns early while mDragging is set.
    			mHandler.removeMessages(SHOW_PROGRESS);
    		}
    		if (mSeekControlListener != null && Orientation == LANDSCAPE) {
    			mSeekControlListener.onSeekBegin();
    		}
    	}

    	@Override
    	public void onStopTrackingTouch(SeekBar bar) {
    		// mDragging must be cleared before setProgress below, otherwise setProgress returns
    		// without updating the bar.
    		mDragging = false;
    		if (mPlayer != null) {
    			long duration = mPlayer.getDuration();
    			long newposition = (duration * bar.getProgress()) / PROGRESS_MAX;
    			System.out.println("position:　" + newposition);
    			seekTo(newposition);
    			setProgress();
    			updatePausePlay();
    			show(sDefaultTimeout);
    			// Restarts the refresh loop cancelled at drag start; the handler keeps re-posting
    			// only while playback runs.
    			mHandler.sendEmptyMessage(SHOW_PROGRESS);

    			if (mSeekControlListener != null && Orientation == LANDSCAPE) {
    				mSeekControlListener.onSeekEnd();
    			}
    		}
    	}

    };
    
    private View.OnClickListener mLockListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Unlocking restores the lock icon and shows the overlay; locking switches the icon
            // and hides it, after which show only arms the hide timer.
            if (mLocking) {
                System.out.println("mLockListener,locking==true");
                mLocking = false;
                mLockButton.setText(mContext.getResources().getString(
                        R.string.icon_videoview_lock));
                NewsMediaController.this.show();
            } else {
                System.out.println("mLockListener,locking==false");
                mLocking = true;
                mLockButton.setText(mContext.getResources().getString(
                        R.string.icon_videoview_unlock));
                NewsMediaController.this.hide();
            }
        }
    };
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FADE_OUT:
                hide();
                break;
            case SHOW_PROGRESS:
                setProgress();
                // The loop re-posts every 1000 ms only when not dragging, playing, and either
                // showing or in portrait; otherwise it stops until show or a finished drag sends
                // SHOW_PROGRESS again.
                if (!mDragging && (mShowing || Orientation == PORTRAIT) && mPlayer != null
                        && mPlayer.isPlaying()) {
                    msg = obtainMessage(SHOW_PROGRESS);
                    sendMessageDelayed(msg, 1000);
                }
                break;
            }
        }
    };
    
    /**
     * Toggles playback and refreshes both pause icons; without a player nothing happens.
     */
    public void doPauseResume() {
        if (mPlayer != null) {
	        if (mPlayer.isPlaying()) {
	            mPlayer.pause();
	        } else {
	            mPlayer.start();
	        }
	        updatePausePlay();
        }
    }
    private void seekTo(long newposition) {
        if (mPlayer != null) {
	        // MediaPlayerControl takes an int position in milliseconds.
	        int newPos = (int) newposition;
	        mPlayer.seekTo(newPos);
        }
    }
    private void updateCurrentTime(long newposition) {
        if (mPlayer != null && starttime != null && endtime != null) {
            // Formats the given position and the current duration into the two time labels;
            // requires a player and both labels.
            String current = stringForTime((int) newposition);
            String duration = stringForTime((int) getDuration());
            starttime.setText(current);
            endtime.setText(duration);
        }
    }
    
    /**
     * Both message views stay hidden until ShowMessage makes them visible.
     */
    public void setMessageView(TextView messageImg,TextView messageText){    	
    	Icon.applyTypeface(messageImg);
    	this.messageImg=messageImg;
    	this.messageText=messageText;
    	this.messageImg.setVisibility(View.GONE);
    	this.messageText.setVisibility(View.GONE);    	
    }
    /**
     * Codes 1 and 4 begin a seek gesture: playback is started if paused and a bar touch is
     * simulated, which sets mDragging and stops refresh. Codes 2 and 3 only set an icon;
     * DismissMessage pairs them with brightness and volume. Locked or player-less calls do
     * nothing.
     */
    public void ShowMessage(int operation){
    	if(mLocking){
    		return;
    	}
    	if(mPlayer!=null){
	    	messageImg.setVisibility(View.VISIBLE);
	    	messageText.setVisibility(View.VISIBLE);
	    	if(operation==1||operation==4){
	    		if(!mPlayer.isPlaying()){
	    			mPlayer.start();
	    		}
	    		
	    		messageImg.setText("\u4f48");
	    		messageText.setText("0%");
	    		mSeekListener.onStartTrackingTouch(mProgress);
	    	}
	    	if(operation==2){
	    		messageImg.setText("\u4f82");
	    		messageText.setText("");
	    	}
	    	if(operation==3){
	    		messageImg.setText("\u4f81");
	    		messageText.setText("");
	    	}
    	}
    }
    /**
     * Ends the gesture begun by ShowMessage with the same code: 1 and 4 simulate releasing the
     * bar, which seeks to its position; 2 and 3 store the current brightness or volume as the
     * baseline for the next slide.
     */
    public void DismissMessage(int operation){
    	if(mLocking){
    		return;
    	}
    	messageImg.setVisibility(View.GONE);
    	messageText.setVisibility(View.GONE);    	
    	if(operation==1||operation==4){
    		mSeekListener.onStopTrackingTouch(mProgress);
    	}
    	if(operation==2){
    		originaBrightness = (((Activity)mControlView.getContext())).getWindow().getAttributes().screenBrightness;
    	}
    	if(operation==3){
    		originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	}
    }
    /**
     * Moves the bar by delta seconds from the current position without seeking; the seek happens
     * in DismissMessage. Example: position 30000, delta 12.5, duration 200000 gives 42500 ms and
     * progress 2125.
     */
    public void showProgress(float delta){
    	Log.i(TAG, "delta:"+delta);
    	if(mLocking){
    		return;
    	}
    	if (Orientation == LANDSCAPE) {
			mHandler.removeMessages(SHOW_PROGRESS);
		}        
    	Log.i(TAG, "getDuration:"+getDuration());
    	Log.i(TAG, "getCurrentPosition:"+getCurrentPosition());
    	// With zero duration nothing is shown, which also avoids dividing by zero below.
    	if (getDuration() != 0) {
    		long currentPosition = (long) (1000 * delta) + getCurrentPosition();
    		Log.i(TAG, "currentPosition:"+currentPosition);
    		// Clamped to one millisecond before the end and to zero at the start.
    		if (currentPosition > getDuration()) {
    			currentPosition = getDuration() - 1;
    		}
    		if (currentPosition < 0) { currentPosition = 0; }
    		final int currentPercent = (int) (PROGRESS_MAX * currentPosition / getDuration());

    		mProgress.setProgress(currentPercent);
    		mSeekListener.onProgressChanged(mProgress, currentPercent, true);
    		// The icon follows the sign of delta, and the text shows target and total time.
    		if(delta>=0){
    			messageImg.setText(mContext.getResources().getString(R.string.icon_rcontrol_seek));
    		}else{
    			messageImg.setText(mContext.getResources().getString(R.string.icon_rcontrol_back));
    		}
    		messageText.setText(stringForTime(currentPosition) + "/" + stringForTime(getDuration()));
    	}
    }
    /**
     * Sets window brightness to baseline plus percent, clamped to 0.01..1.0. Example: baseline 0.4
     * and percent 0.3 give 0.7, shown as 70; baseline -1 becomes 0.01, giving 0.31.
     */
    public void onBrightnessSlide(float percent) {
    	System.out.println("11111,onBrightnessSlide,percent="+percent);
    	if(mLocking){
    		return;
    	} 
    	float mBrightness = originaBrightness;    	
    	mBrightness = (mBrightness < 0.01f) ? 0.01f : mBrightness;

    	WindowManager.LayoutParams lpa = (((Activity)mControlView.getContext())).getWindow().getAttributes();
    	lpa.screenBrightness = mBrightness + percent;
    	if (lpa.screenBrightness > 1.0f) {
    		lpa.screenBrightness = 1.0f;
    	} else if (lpa.screenBrightness < 0.01f) {
    		lpa.screenBrightness = 0.01f;
    	}
    	(((Activity)mControlView.getContext())).getWindow().setAttributes(lpa);
    	messageText.setText("" + (int) (lpa.screenBrightness * 100));
    }
    public void onVolumeSlide(float percent) {
    	System.out.println("11111,onVolumeSlide,percent="+percent);
    	if(mLocking){
    		return;
    	}
    	// Baseline is clamped to 0..max, then percent times max, truncated, is added. Example: max
    	// 15, baseline 5, percent 0.5 gives 12; percent -0.5 gives -2, clamped to 0.
    	int mVolume = originalVolume;
    	if (mVolume < 0) {
    		mVolume = 0;
    	}
    	if (mVolume > mMaxVolume) {
    		mVolume = mMaxVolume;
    	}
    	int delta = (int) (percent * mMaxVolume);
    	mVolume += delta;
    	if (mVolume > mMaxVolume) {
    		mVolume = mMaxVolume;
    	} else if (mVolume < 0) {
    		mVolume = 0;
    	}
    	// Flags 0 change the volume without showing the system volume UI; the text shows the step
    	// count.
    	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
    	messageText.setText("" + mVolume);
    }  
    /**
     * Must be called before setOrientation or show, which use the lock button without a null
     * check.
     */
    public void setLockButton(Button lockButton) {
    	Icon.applyTypeface(lockButton.getContext(), lockButton.getPaint());
        mLockButton = lockButton;
        mLockButton.setOnClickListener(mLockListener);
    }
    public boolean isLocking() {
        return mLocking;
    }
    public boolean isDraging() {
        return mDragging;
    }
    /**
     * This view is shown and hidden with the overlay, and updatePausePlay sets its icon, so it
     * should be set before the overlay first shows.
     */
    public void setPauseButton(TextView pause) {
        big_pause = pause;
    }
   
    public void setMoreListenner(MoreListener l) {
        moreListener = l;
    }
    public void setSeekControlListener(ISeekControlListener l) {
        mSeekControlListener = l;
    }
	/**
	 * The lock button is hidden even when the overlay is already hidden; the rest runs only when
	 * showing and stops the refresh loop.
	 */
	@Override
	public void hide() {
		if (mLockButton != null) { mLockButton.setVisibility(View.GONE); }
        if (mShowing) {
            mHandler.removeMessages(SHOW_PROGRESS);
            mControlView.setVisibility(View.GONE);
            if (big_pause != null) {big_pause.setVisibility(View.GONE);}
            mShowing = false;
            if (mMediaControllerListener != null) {
                mMediaControllerListener.onVisibilityChange(mShowing);
            }
        }		
	}
	@Override
	public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
		mPlayer = player;
        // Refreshes the pause icons at once to match the new player's state.
        updatePausePlay(); 
	}
	@Override
	public void setEnabled(boolean inPlaybackState) {}
	@Override
	public void show() {
		show(sDefaultTimeout);
	}
	/**
	 * The lock button is visible only outside portrait.
	 */
	public void setOrientation(int orientation) {
		Orientation = orientation;
		if (Orientation == PORTRAIT) { mLockButton.setVisibility(View.GONE); }
		else                         {  mLockButton.setVisibility(View.VISIBLE); }
	}
	/**
	 * While locked only the lock button (in landscape) appears and FADE_OUT is re-armed, so it
	 * disappears after the timeout. Otherwise the first show styles the bars: portrait hides the
	 * top bar and uses drawables, other orientations show it over flat color backgrounds.
	 */
	@Override
	public void show(int timeout) {
		System.out.println("show()");
		if (Orientation == LANDSCAPE) { mLockButton.setVisibility(View.VISIBLE); }

		if (mLocking) {
			System.out.println("show(),mLocking==true");                // 锁定时不显示控制栏，只启动隐藏计时器
			Message msg = mHandler.obtainMessage(FADE_OUT);
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		} else {
			if (!mShowing) {
				System.out.println("show(),mLocking==false"); 
			}
			if (!mShowing) {
				mControlView.setVisibility(View.VISIBLE);
				if (big_pause != null) {  big_pause.setVisibility(View.VISIBLE); }

				if (Orientation == PORTRAIT) {
					mControlView.findViewById(R.id.control_top).setVisibility(View.GONE);
					mControlView.findViewById(R.id.control_top).setBackground(mContext.getResources().getDrawable(R.drawable.portalplayer_backgroundtop));
					mControlView.findViewById(R.id.control_bottom).setBackground(mContext.getResources().getDrawable(R.drawable.portalplayer_backgroundbottom));
				} else {
					mControlView.findViewById(R.id.control_top).setVisibility(View.VISIBLE);
					mControlView.findViewById(R.id.control_top).setBackgroundColor(Color.parseColor("#80000000"));
					mControlView.findViewById(R.id.control_bottom).setBackgroundColor( Color.parseColor("#80000000"));
				}

				mShowing = true;
				setProgress();
				if (mMediaControllerListener != null) {
					mMediaControllerListener.onVisibilityChange(mShowing);
				}
			}
			updatePausePlay();
			// Each show triggers an immediate refresh, which continues per the handler's
			// conditions.
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
			Message msg = mHandler.obtainMessage(FADE_OUT);
			// A timeout of 0 schedules no new hide.
			if (timeout != 0) {
				mHandler.removeMessages(FADE_OUT);
				mHandler.sendMessageDelayed(msg, timeout);
			}
		}
	}
	/**
	 * Playing shows the pause icon on the small button and a different icon on the large one; not
	 * playing or no player shows the play icons.
	 */
	private void updatePausePlay() {
        if (mControlView == null) return;

        if (mPlayer != null && mPlayer.isPlaying()) {
            mPauseButton.setText(mContext.getResources().getString(
                    R.string.icon_videoview_pause));
            big_pause.setText(mContext.getResources().getString(
                    R.string.icon_news_video_play));
        } else {
            mPauseButton.setText(mContext.getResources().getString(
                    R.string.icon_videoview_play));
            big_pause.setText(mContext.getResources().getString(
                    R.string.icon_news_video_pause));
        }
    }
	
	@Override
	public boolean isShowing() {
		return mShowing;
	}
	/**
	 * Both getters return 0 without a player, which callers use to skip division.
	 */
	private long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }
	private long getDuration() {
	    return mPlayer == null ? 0 : mPlayer.getDuration();
	}
	/**设置进度条数据以及可见时间文本
	 * */
	private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = getCurrentPosition();
        long duration = getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                long pos = PROGRESS_MAX * position / duration;
                mProgress.setProgress((int) pos);
            }
            if (starttime != null && endtime != null) {
                String currentString = stringForTime(position);
                String durationString = stringForTime(duration);
                starttime.setText(currentString);
                endtime.setText(durationString);
            }
        }
        return (int) position;
    }
	/**
	 * Example: 3725000 ms is 3725 s, which formats as 01:02:05. The two-part mm:ss form is used
	 * only when hours is 0 and the duration is at least 3600 ms.
	 */
	private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600);

        mFormatBuilder.setLength(0);

        if (hours == 0 && getDuration() != 0 && (getDuration() / 3600) > 0) {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        }
    }
	
	/**
	 * Code 701 shows the loading view with extra as a loaded percentage, 702 hides it, and other
	 * codes are only logged.
	 */
	@Override
	public void onInfo(int what, int extra) {
		Log.d(TAG, "onInfo what="+what+", extra="+extra);
        switch (what) {
        case 701:{
        	if (mLoadingView != null) {
        		mLoadingView.setVisibility(View.VISIBLE);
        	}
        	if (progressText != null)
        		progressText.setText("已加载" + extra + "%");
        }break;
        case 702:{
        	if (mLoadingView != null) {
        		mLoadingView.setVisibility(View.GONE);
        	}
        }break;
     }
	}
	
	@Override public void onBuffering(int percent) {}
	
	/**
	 * The loading view should contain progress_text for onInfo to show a percentage; it stays
	 * hidden until onInfo reports 701.
	 */
	@Override
	public void setLoadingView(View loading) {
        mLoadingView = loading;
        progressText = (TextView) loading.findViewById(R.id.progress_text);
        loading.setVisibility(View.GONE);
	}

}
