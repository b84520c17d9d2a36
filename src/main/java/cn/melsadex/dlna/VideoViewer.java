/*
 * Full-screen player for PlayEntry items passed in the launching intent, either as a list with a
 * start position or as a single entry. It plays the current entry on a VideoSurface, moves to the
 * next item on completion and finishes after the last one. It registers as a UPnPService playback
 * listener, so remote seek, pause, stop and duration or position queries act on this player in
 * whole seconds. Pause and resume follow the activity lifecycle and restore the saved position.
 */
package cn.melsadex.dlna;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.melsadex.widget.MediaControl;
import cn.melsadex.widget.MediaControlView;
import cn.melsadex.widget.VideoSurface;

import java.util.ArrayList;

public class VideoViewer extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener, View.OnClickListener, UPnPService.PlaybackListener {
  VideoSurface videoView;
  ArrayList<PlayEntry> playlist;
  TextView titleView;
  int currentIndex;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.dlna_video_viewer);
    // The list extra wins over the single-entry extra. The position defaults to 0 and is used
    // directly as a list index.
    if (getIntent().hasExtra(PlayEntry.EXTRA_ENTRY_LIST)) {
      playlist = (ArrayList<PlayEntry>) getIntent().getSerializableExtra(PlayEntry.EXTRA_ENTRY_LIST);
      currentIndex = getIntent().getIntExtra(PlayEntry.EXTRA_POSITION, 0);
    } else {
      playlist = new ArrayList<PlayEntry>();
      // A single entry becomes a one-element list, so next and previous use the same code; next
      // then simply finishes.
      playlist.add((PlayEntry) getIntent().getSerializableExtra(PlayEntry.EXTRA_ENTRY));
      currentIndex = 0;
    }
    titleView = (TextView) findViewById(R.id.video_title);
    PlayEntry entry = playlist.get(currentIndex);
    titleView.setText(playlist.get(currentIndex).title);
    videoView = (VideoSurface) findViewById(R.id.video_view_video);
    videoView.setOnPreparedListener(this);
    videoView.setOnErrorListener(this);
    videoView.setOnCompletionListener(this);
    videoView.setKeepScreenOn(true);
    // The background view stays only when the format starts with "audio", for example
    // "audio/mpeg". A null format is treated as video.
    if (entry.format == null || !entry.format.startsWith("audio")) {
      findViewById(R.id.bg).setVisibility(View.GONE);
    }
    videoView.setMediaController(controller = new MediaControlView(findViewById(R.id.video_controller),
        R.drawable.dlna_sl_play, R.drawable.dlna_sl_pause) {
      @Override
      public void hide() {
        titleView.setVisibility(View.GONE);
        super.hide();
      }

      @Override
      public void show(int timeout) {
        titleView.setVisibility(View.VISIBLE);
        super.show(timeout);
      }
    });
    videoView.setVideoURI(Uri.parse(entry.url));
    controller.setLoadingView(findViewById(R.id.control_buffering));
    // Registered once the view is wired so remote callbacks find a usable videoView; onDestroy
    // unregisters it.
    UPnPService.register(this);
    MediaControl.setupButton(findViewById(R.id.control_next));
    MediaControl.setupButton(findViewById(R.id.control_prev));
    findViewById(R.id.control_next).setOnClickListener(this);
    findViewById(R.id.control_prev).setOnClickListener(this);
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    mp.start();
    controller.show();
  }

  private void playCurrent() {
    // The previous stream is stopped before the new URI is set. onPrepared then runs again for the
    // new entry and shows the controls.
    videoView.stopPlayback();
    PlayEntry entry = playlist.get(currentIndex);
    titleView.setText(playlist.get(currentIndex).title);
    videoView.setVideoURI(Uri.parse(entry.url));
    videoView.start();

  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    return false;
  }

  /**
   * -1 means no saved position. onPause stores the position and completion clears it, so a
   * finished track is not sought back into.
   */
  int resumePosition = -1;

  @Override
  public void onCompletion(MediaPlayer mp) {
    resumePosition = -1;
    playNext();
  }

  MediaControlView controller;

  @Override
  protected void onDestroy() {
    UPnPService.unregister(this);
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    // onResume also runs right after onCreate, where resumePosition is still -1, so the first play
    // starts from the beginning.
    if (resumePosition != -1) {
      videoView.seekTo(resumePosition);
    }
    videoView.start();
    super.onResume();
  }

  @Override
  protected void onPause() {
    resumePosition = videoView.getCurrentPosition();
    // When finishing (close, stop, or the end of the list), playback is stopped outright;
    // otherwise it is only paused so onResume can continue.
    if (isFinishing()) {
      videoView.stopPlayback();
    } else {
      videoView.pause();
    }
    super.onPause();
  }

  public void playNext() {
    // Example: with 3 entries at index 2, 3 < 3 fails and the activity finishes.
    if (currentIndex + 1 < playlist.size()) {
      currentIndex++;
      playCurrent();
    } else {
      finish();
    }
  }

  private void playPrevious() {
    // At index 0, previous does nothing and does not close the player.
    if (0 <= currentIndex - 1) {
      currentIndex--;
      playCurrent();
    }
  }

  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.close) {
      finish();

    } else if (i == R.id.control_next) {
      playNext();

    } else if (i == R.id.control_prev) {
      playPrevious();

    }

  }

  @Override
  public int getDuration() {
    // Milliseconds become seconds by integer division, so 90500 ms reports 90.
    return videoView.getDuration() / 1000;
  }

  @Override
  public int getPosition() {
    return videoView.getCurrentPosition() / 1000;
  }

  @Override
  public void seek(int seconds) {
    videoView.seekTo(seconds * 1000);
    controller.show();
  }

  @Override
  public void setPaused(boolean pause) {
    if (pause) {
      videoView.pause();
      controller.show(0);
    } else {
      videoView.start();
      controller.show();
    }
  }

  @Override
  public void stop() {
    // A remote stop finishes the activity; onPause then sees isFinishing and stops playback.
    finish();
  }
}
