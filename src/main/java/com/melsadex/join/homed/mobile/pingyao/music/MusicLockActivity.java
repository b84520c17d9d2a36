/*
 * Shows the current song over the lock screen, with controls that drive the shared
 * MusicPlayerManager. Each time it comes to the front it reloads the song name and the play/pause
 * icon, and it closes itself when no song is loaded.
 */
package com.melsadex.join.homed.mobile.pingyao.music;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.R;

/**
 * Player shown over the lock screen while music plays (MusicService opens it when the screen
 * turns on): the song's name with previous, play/pause and next, and a button that closes it.
 */
public class MusicLockActivity extends Activity implements View.OnClickListener {

	private TextView pauseButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard without unlocking.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_music_lock);
		pauseButton = (TextView) findViewById(R.id.music_pause);
		pauseButton.setOnClickListener(this);
		findViewById(R.id.music_font).setOnClickListener(this);
		findViewById(R.id.music_next).setOnClickListener(this);
		findViewById(R.id.music_close).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MusicPlayerManager manager = MusicPlayerManager.getInstance();
		if (manager.getDetail() == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.music_name)).setText(manager.getDetail().getMusic_name());
		// Mode 1 shows the pause icon, and every other mode shows the play icon.
		pauseButton.setText(manager.getMode() == 1 ? R.string.icon_videoview_pause : R.string.icon_videoview_play);
	}

	@Override
	public void onClick(View v) {
		MusicPlayerManager manager = MusicPlayerManager.getInstance();
		switch (v.getId()) {
			case R.id.music_font:
				manager.playPrevious();
				break;
			case R.id.music_pause:
				// The icon is refreshed after switchMode, from the mode the manager now reports.
				manager.switchMode();
				pauseButton.setText(manager.getMode() == 1 ? R.string.icon_videoview_pause : R.string.icon_videoview_play);
				break;
			case R.id.music_next:
				manager.playNext();
				break;
			// Of the views registered in onCreate, only music_close reaches this branch.
			default:
				finish();
				break;
		}
	}
}
