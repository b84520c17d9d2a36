/*
 * Full-screen player for downloaded files. The launching intent supplies a file path, a JSON
 * description, a content type and an id. Playback restarts on every resume and stops on every
 * pause, with the position in seconds kept in resumePosition and applied once the player reports
 * it is prepared. Drags on the screen become seek, brightness or volume gestures for the
 * controller view. When a file ends, the repeat button's tag decides whether to leave, replay it,
 * or move to the next finished download in the download manager's task list.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pingyao.widget.VideoControllerView;
import com.melsadex.join.homed.mobile.pingyao.widget.ToastHelper;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mobile.service.MusicService;

import java.io.File;

public class VideoView_Local extends BaseActivity{
	VideoSurface videoView;
	VideoControllerView mediaController;
	
	// 2: video, 4: event
	int type = 2;
	/**
	 * Playback position in seconds to seek to after the next prepare; 0 means start from the
	 * beginning.
	 */
	long resumePosition = 0;
	VideoDetail videoDetail = null;
	EventDetail eventDetail = null;
	TextView nameView;
	String filePath = null;
	String content = null;
	String videoId = null;
	TextView repeatButton;
	TextView nextButton;
	/**
	 * Scratch state for playNextVideo, reset at the start of each search.
	 */
	private boolean foundNext = false;
	private String nextVideoId = null;
	ToastHelper toastHelper;
	
	/**
	 * Touch-down point; every move is measured from here, not from the previous move event.
	 */
	private float downX, downY;
	private int touchSlop;
	
	Player.OnPreparedListener onPreparedListener = new Player.OnPreparedListener() {

		@SuppressLint("ShowToast")
		@Override
		public void onPrepared(Player mediaPlayer) {
			// The saved seconds are multiplied back by 1000 to the unit getCurrentPosition
			// returns: a pause at 83500 stored 83, so this seeks to 83000. The value is then
			// cleared, so a later prepare starts from zero.
			videoView.start();
			if (resumePosition > 0) {
				videoView.seekTo(resumePosition * 1000);
			}
			resumePosition = 0;
		}

	};
	Player.OnErrorListener onErrorListener = new Player.OnErrorListener() {

		@Override
		public boolean onError(Player mp, int what, int extra) {
			System.out.println("11111");
			// A 404 or 401 extra shows a message and keeps the activity open; any other error
			// closes it. Every path returns true, marking the error as handled.
			if (extra == 404) {
				Toast.makeText(VideoView_Local.this, "资源已被删除", Toast.LENGTH_SHORT).show();
				return true;
			}
			else if(extra == 401){
				Toast.makeText(VideoView_Local.this, "鉴权失败", Toast.LENGTH_SHORT).show();
				return true;
			}
			
			finish();
			return true;
		}
	};

	Player.OnCompletionListener onCompletionListener = new Player.OnCompletionListener() {
		@Override
		public void onCompletion(Player mp) {
			handleCompletion(true);
		}
	};
	
	private void handleCompletion(boolean autoPlay) {
		// With "no_repeate", a file that ends by itself leaves the screen, but a tap on next
		// (autoPlay false) falls through to the next file. "single_repeate" replays the current
		// file, and any other tag plays the next one. The button must carry a tag before the first
		// completion, since a null tag would throw here.
		if (repeatButton.getTag().toString().equals("no_repeate")) {
			if (autoPlay) {
				onBackPressed();
				return;
			}
		} else if (repeatButton.getTag().toString().equals("single_repeate")) {
			startPlayback();
			return;
		}
		playNextVideo();
		
	}
	
	// 0: none, 1: seek, 2: brightness, 3: volume
	private int gestureMode = 0;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// Each touch starts with no gesture; the first move that passes the slop fixes the
			// mode.
			gestureMode = 0;
			
			downX = ev.getX();
			downY = ev.getY();

			return true;
		}
		case MotionEvent.ACTION_UP: {
			if (gestureMode != 0) {
				mediaController
						.onGestureEnd(gestureMode);
			}
			gestureMode = 0;
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			float movedX = ev.getX() - downX;
			float movedY = ev.getY() - downY;

			// A drag whose horizontal distance is at least its vertical one picks seek (1). A
			// mostly vertical drag on a 1080 px wide screen picks brightness (2) when it starts at
			// x=300 and volume (3) when it starts at x=800.
			if ( Math.abs(movedX) > touchSlop || Math.abs(movedY) > touchSlop) {
				if (gestureMode == 0) {
					if (Math.abs(movedX) >= Math.abs(movedY)) {
						gestureMode = 1;
					} else {
						if (downX < (AppConfig.screenWidth / 2)) {
							gestureMode = 2;
						} else {
							gestureMode = 3;
						}
					}

					mediaController
							.onGestureStart(gestureMode);

					// The move that picks the mode only starts the gesture; values are sent from
					// the next move on.
					return true;
				}

				if (gestureMode == 1) {
					// Horizontal travel is divided by 5: dragging 100 px right sends 20, and
					// dragging left sends negative values.
					mediaController.showProgress(movedX / 5);

					return true;
				} else if (gestureMode == 2) {
					// Upward drags give positive values: moving 480 px up on a 1920 px tall screen
					// gives 0.25.
					float brightness = -movedY / AppConfig.screenHeight;

					mediaController.onBrightnessSlide(brightness);

					return true;
				} else {
					// Volume is 1.5 times as sensitive: the same 480 px upward drag on 1920 px
					// gives 0.375.
					float volume = (float) (-1.5 * movedY / AppConfig.screenHeight);

					mediaController.onVolumeSlide(volume);

					return true;
				}
			}

			return true;
		}

		default: // includes ACTION_CANCEL
			// Every event is consumed, including cancels, so the mode from a cancelled touch stays
			// set until the next ACTION_DOWN resets it.
			return true;
		}
	}	
	

	private void initViews() {
		// Doubling the platform slop means a drag must travel further before a gesture starts, so
		// small taps do not trigger one.
		touchSlop = 2 * ViewConfiguration.get(this).getScaledTouchSlop();
		repeatButton = (TextView) findViewById(R.id.video_set);
		nextButton = (TextView) findViewById(R.id.video_next);
		ViewStyler.applyStyle(nextButton);
		nameView = (TextView) findViewById(R.id.video_name);
		videoView = (VideoSurface) findViewById(R.id.videoview_video);
		mediaController = new VideoControllerView(findViewById(R.id.video_controller));

		videoView.setMediaController(mediaController);
		mediaController.setLockButton((Button)findViewById(R.id.videoview_movie_lock));
		mediaController.setGestureViews((TextView)findViewById(R.id.videoview_movie_message_img), (TextView)findViewById(R.id.videoview_movie_message_text));

		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleCompletion(false);
			}
		});
		
		repeatButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each tap cycles no_repeate, single_repeate, list_repeate and back to no_repeate,
				// updating the label to match; an unknown tag goes to no_repeate.
				if (repeatButton.getTag().toString().equals("no_repeate")) {
					repeatButton.setText("单曲循环");
					repeatButton.setTag("single_repeate");
				} else if (repeatButton.getTag().toString().equals("single_repeate")) {
					repeatButton.setText("列表循环");
					repeatButton.setTag("list_repeate");
				} else {
					repeatButton.setText("不循环");
					repeatButton.setTag("no_repeate");
				}
				
			}
		});
	}
	private void loadContent() {
		Gson gson = new Gson();
		// Details are parsed only when missing, so repeated resumes reuse them, and playNextVideo
		// clears both so the new content gets parsed. Type 2 parses a video description and type 4
		// an event; other types leave the name unchanged.
		if (type == 2 && videoDetail == null) {
			videoDetail = gson.fromJson(content, VideoDetail.class);
		} else if (type == 4 && eventDetail == null) {
			eventDetail = gson.fromJson(content, EventDetail.class);
		}

		if (videoDetail != null) {
			nameView.setText(videoDetail.getVideo_name());
		}
		if (eventDetail != null) {
			nameView.setText(eventDetail.getEvent_name());
		}
	}
	
	private void playNextVideo() {
		foundNext = false;
		nextVideoId = null;
		// The first finished task after the current one in list order is taken.
		for (DownloadTask task : DownloadManager.getInstance().getTaskList()) {
			// state 2: download finished
			if (foundNext && task.state == 2) {
				nextVideoId = task.id+"";
				filePath = task.filePath;
				content = task.content;
				type = task.type;
				videoId = nextVideoId;
				break;
			}
			// The current task is matched after the state check, so it never selects itself. With
			// tasks A (finished), B (state 1) and C (finished) and A playing, B is skipped and C
			// is played. The search does not wrap around, so nothing is found when the current
			// task is last.
			if (videoId.equals(task.id+"")) {
				foundNext = true;
			}
		}
		if (TextUtils.isEmpty(nextVideoId)) {
			toastHelper.showToast("没有找到下个视频");
			onBackPressed();
		}
		videoDetail = null;
		eventDetail = null;
		startPlayback();
		loadContent();
	}

	public void startPlayback() {
		// Without a file path nothing happens. Otherwise the current playback stops and the new
		// file URI is set; the actual start happens in onPrepared.
		if (filePath == null) {
			return;
		}
		if (videoView != null) {
			videoView.stopPlayback();
		}
		videoView.setVideoURI(Uri.fromFile(new File(filePath)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityRegistry.init();
		ActivityRegistry.add(this);
		// Stops background music so it does not play over the video.
		MusicService.stop(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		filePath = getIntent().getStringExtra("filePath");
		content = getIntent().getStringExtra("content");
		// Type defaults to 2 (video) when the intent has none.
		type = getIntent().getIntExtra("type",2);
		// playNextVideo compares task ids against this value, so it has to be present.
		videoId = getIntent().getStringExtra("video_id");

		setContentView(R.layout.activity_video_view__local);
		toastHelper = new ToastHelper(this);
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityRegistry.remove(this);
	}

	@Override
	protected void onPause() {
		long current = videoView.getCurrentPosition() / 1000;
		// Only a pause while no position is waiting records one, so a pause before onPrepared has
		// used the saved position does not overwrite it.
		if (resumePosition == 0)
			resumePosition = current;
		videoView.stopPlayback();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Listeners are attached on each resume, before startPlayback, so they are in place when
		// the new source prepares.
		videoView.setOnPreparedListener(onPreparedListener);
		videoView.setOnErrorListener(onErrorListener);
		videoView.setOnCompletionListener(onCompletionListener);
		
		startPlayback();
		loadContent();
		
		super.onResume();
	}

}
