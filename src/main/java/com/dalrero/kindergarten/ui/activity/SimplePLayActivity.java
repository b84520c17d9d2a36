/*
 * Full-screen player for one local file or network address from the "playurl" extra, with a name
 * label, a repeat-mode button and a next button. onResume attaches the listeners and starts
 * playback; onPause stores the position in seconds and stops, and onPrepared seeks back to it. The
 * repeat mode lives only in the button's tag, which cycles no_repeate, single_repeate,
 * list_repeate, and handlePlaybackEnd reads it when playback completes or next is pressed.
 */
package com.dalrero.kindergarten.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.ui.VideoController4;
import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.io.File;

public class SimplePLayActivity extends Activity{
    VideoSurface videoView;
    VideoController4 controller;

	private String playUrl;
	private String name;
	TextView nameText,repeatButton;
	ImageView nextButton;

	private final String tag = SimplePLayActivity.class.getSimpleName();
    private boolean isLocal = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		name = getIntent().getStringExtra("name");
		playUrl = getIntent().getStringExtra("playurl");
        isLocal = getIntent().getBooleanExtra("islocal", false);
        Log.i(tag, "islocal:" + isLocal +" url:" + playUrl);
		setContentView(R.layout.kindergarten_activity_video_view_local);
		initViews();
	}
	
	private int touchSlop;
	private void initViews() {
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop() * 2;
		repeatButton = (TextView)findViewById(R.id.video_set);
		nextButton = (ImageView)findViewById(R.id.video_next);
		nameText = (TextView) findViewById(R.id.video_name);
		if (!TextUtils.isEmpty(name)) {
			nameText.setText(name);
		}
		videoView = (VideoSurface) findViewById(R.id.videoview_video);
	    // The surface's controller callbacks go to this VideoController4, built on the controller
	    // layout view, not to the activity.
	    controller = new VideoController4(findViewById(R.id.video_controller));
		videoView.setMediaController(controller);
		controller.setHintViews((ImageView)findViewById(R.id.videoview_movie_message_img),
				(TextView)findViewById(R.id.videoview_movie_message_text));
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next passes false, so it only restarts the video in single-repeat mode and does
				// nothing in the other two.
				handlePlaybackEnd(false);
			}
		});
		repeatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The button's tag must already be set in the layout before the first click, since
                // getTag().toString() runs here with no null check.
                if(repeatButton.getTag().toString().equals("no_repeate")) {
                    repeatButton.setText("单集循环");
                    repeatButton.setTag("single_repeate");
                } else if(repeatButton.getTag().toString().equals("single_repeate")) {
                    repeatButton.setText("列表循环");
                    repeatButton.setTag("list_repeate");
                } else {
                    repeatButton.setText("不循环");
                    repeatButton.setTag("no_repeate");
                }
			}
		});
	}
	
	public void playVideo() {
		// Without an address nothing is stopped or started.
		if (TextUtils.isEmpty(playUrl))
			return;

		if (videoView != null)
			videoView.stopPlayback();
		videoView.setUseSystemPlayer(true);
		// A local value is taken as a file path and wrapped as a file URI; anything else is parsed
		// as a URI and passed with the extra flag argument.
		if (isLocal)
			videoView.setVideoURI(Uri.fromFile(new File(playUrl)));
		else
			videoView.setVideoURI(Uri.parse(playUrl), 0x3);
	}
	
	long resumePosition = 0;
	String pendingUrl = null;
	Player.OnPreparedListener preparedListener = new Player.OnPreparedListener() {
		@Override
		public void onPrepared(Player player) {
			videoView.start();
			// resumePosition is in seconds, so it is scaled to milliseconds: paused at 95,400 ms
			// stores 95 and seeks to 95,000 ms, dropping the fraction. It is reset so later
			// prepares start from the beginning.
			if (resumePosition > 0) {
				videoView.seekTo(resumePosition*1000);
			}
			resumePosition = 0;
		}
	};

	Player.OnErrorListener errorListener = new Player.OnErrorListener() {
		@Override
		public boolean onError(Player player, int what, int code) {
			System.out.println("11111");
			// 404 and 401 show a toast and leave the screen open; any other code closes it without
			// a message, and returning true marks the error as handled.
			if (code == 404) {
				Toast.makeText(SimplePLayActivity.this, "资源已被删除", Toast.LENGTH_SHORT).show();
			} else if (code == 401) {
				Toast.makeText(SimplePLayActivity.this, "鉴权失败", Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
			return true;
		}
	};

	Player.OnCompletionListener completionListener = new Player.OnCompletionListener() {
		@Override
		public void onCompletion(Player player) {
			handlePlaybackEnd(true);
		}
	};

	private int retryCount = 0;

	/**
	 * fromCompletion tells a natural end from a next press: no_repeate leaves only on completion,
	 * single_repeate reloads the same address either way, and list_repeate does nothing.
	 */
	private void handlePlaybackEnd(boolean fromCompletion) {
		if(repeatButton.getTag().toString().equals("no_repeate")) {
			if(fromCompletion)
				onBackPressed();
		} else if(repeatButton.getTag().toString().equals("single_repeate")) {
            playVideo();
		}
	}

	@Override
	protected void onPause() {
		long positionSeconds = videoView.getCurrentPosition()/1000;
		// The position is stored only when none is pending, so a value saved by an earlier pause
		// and not yet used by onPrepared is kept, e.g. 40 s stays even if this pause reads 0
		// before preparing finished.
		if (resumePosition == 0)
			resumePosition = positionSeconds;
		videoView.stopPlayback();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Listeners are set before playVideo so the prepare, error and completion callbacks for
		// this session reach them.
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnErrorListener(errorListener);
		videoView.setOnCompletionListener(completionListener);
		playVideo();
		super.onResume();
	}
}
