/*
 * Plays a Uri on a SurfaceView. setVideoURI stores the source and play type, and openVideo then
 * releases any earlier Player, builds a new one (the system player or one from PlayerFactory),
 * wires its callbacks and prepares it. Until onPrepared arrives, the getters answer 0 or false,
 * start only records the wish to play, and seekTo saves its target. onPrepared applies the saved
 * seek, enables the controller and starts playback if that is still wanted. The surface callbacks
 * attach or detach the display whenever the surface comes and goes.
 */
package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The view screens play through: opens the Uri in a Player from PlayerFactory (or the system
 * player), shows it on this surface, and hands itself to its PlaybackControl as the MediaInfo.
 * Times are in milliseconds.
 */
public class VideoSurface extends SurfaceView implements MediaInfo {
	static final String TAG = VideoSurface.class.getSimpleName();

	/**
	 * Replaced on each openVideo and null after releasePlayer, so every use below checks for null
	 * first.
	 */
	private Player player;
	private Uri uri;
	private int playType;
	/**
	 * True from onPrepared until an error, stop, reset or release. It gates every call into the
	 * player.
	 */
	private boolean prepared;
	/**
	 * Whether playback should begin once prepared. start sets it, while pause, completion, errors
	 * and stops clear it.
	 */
	private boolean startWhenPrepared;
	/**
	 * Pending seek in milliseconds, applied once in onPrepared and then zeroed. Because 0 means
	 * none, a seek to 0 before preparing is not replayed.
	 */
	private long startPosition;
	private int bufferPercent;
	private boolean surfaceReady;
	/**
	 * Both flags are read only in openVideo, so a change takes effect with the next source.
	 */
	private boolean useSystemPlayer;
	private boolean useSoftDecoder;
	private Object generalListener;
	private PlaybackControl controller;

	/**
	 * Outside listeners, each called after this view's own handling of the event.
	 */
	private Player.OnPreparedListener preparedListener;
	private Player.OnCompletionListener completionListener;
	private Player.OnErrorListener errorListener;
	private Player.OnInfoListener infoListener;

	public VideoSurface(Context context) {
		this(context, null);
	}

	public VideoSurface(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceReady = true;
				// A player created before the surface existed receives the display here.
				if (player != null)
					player.setDisplay(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceReady = false;
				// The holder's surface must not be used after surfaceDestroyed returns, so the
				// player lets go of it.
				if (player != null)
					player.setDisplay(null);
			}
		});
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		setVideoURI(uri, 0);
	}

	/** type is the play type handed to the engine (3, 4 from the live screens; 0 for a plain source). */
	public void setVideoURI(Uri uri, int type) {
		this.uri = uri;
		this.playType = type;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (uri == null)
			return;
		// Only one player exists per view: the old one is reset and released before a new one is
		// built.
		releasePlayer();
		// a source plays once prepared (the ad players never call start; pause() holds it)
		startWhenPrepared = true;
		player = useSystemPlayer ? new SystemMediaPlayer() : PlayerFactory.createPlayer();
		player.setPreparedListener(new Player.OnPreparedListener() {
			@Override
			public void onPrepared(Player p) {
				prepared = true;
				if (controller != null)
					controller.setEnabled(true);
				if (startPosition > 0) {
					// E.g. seekTo(30000) before preparing leaves 30000 here, so the player seeks
					// to 30000 and the field becomes 0.
					p.seekToMs(startPosition);
					startPosition = 0;
				}
				if (preparedListener != null)
					preparedListener.onPrepared(p);
				// A pause() inside the outside listener clears the flag, so the source stays
				// paused. Otherwise start() now reaches the player, because prepared is true.
				if (startWhenPrepared && !p.isPlaying())
					start();
			}
		});
		player.setCompletionListener(new Player.OnCompletionListener() {
			@Override
			public void onCompletion(Player p) {
				startWhenPrepared = false;
				if (completionListener != null)
					completionListener.onCompletion(p);
			}
		});
		player.setErrorListener(new Player.OnErrorListener() {
			@Override
			public boolean onError(Player p, int what, int extra) {
				Log.d(TAG, "onError what=" + what + ", extra=" + extra);
				// Unpreparing makes the getters return 0 and stops start and seek from touching
				// the player. With no outside listener, true reports the error as handled.
				prepared = false;
				startWhenPrepared = false;
				if (controller != null)
					controller.hide();
				if (errorListener != null)
					return errorListener.onError(p, what, extra);
				return true;
			}
		});
		player.setInfoListener(new Player.OnInfoListener() {
			@Override
			public boolean onInfo(Player p, int what, int extra) {
				if (controller != null)
					controller.onInfo(what, extra);
				if (infoListener != null)
					return infoListener.onInfo(p, what, extra);
				return false;
			}
		});
		player.setBufferingUpdateListener(new Player.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(Player p, int percent) {
				// Cached so that getBufferPercentage needs no player; it is reset to 0 below for
				// each source.
				bufferPercent = percent;
				if (controller != null)
					controller.onBuffering(percent);
			}
		});
		bufferPercent = 0;
		player.setPlayType(playType);
		player.setUseSoftDecoder(useSoftDecoder);
		// Without a surface yet, surfaceCreated sets the display later.
		if (surfaceReady)
			player.setDisplay(getHolder());
		try {
			player.setDataSource(getContext(), uri);
			player.prepare();
		} catch (Exception e) {
			// Failures here go to the outside listener as what 1, extra 0, without the internal
			// error handler, so prepared and startWhenPrepared keep their values.
			Log.w(TAG, "Unable to open " + uri, e);
			if (errorListener != null)
				errorListener.onError(player, 1, 0);
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}
		prepared = false;
	}

	public void setMediaController(PlaybackControl controller) {
		this.controller = controller;
		if (controller != null) {
			// The controller gets this view as its MediaInfo and stays disabled until onPrepared
			// enables it.
			controller.setMediaPlayer(this);
			controller.setEnabled(prepared);
		}
	}

	@Override
	public void start() {
		if (player != null && prepared)
			player.start();
		startWhenPrepared = true;
	}

	@Override
	public void pause() {
		if (player != null && prepared && player.isPlaying())
			player.pause();
		// Clearing the flag even before preparing means a pause between setVideoURI and onPrepared
		// keeps the source from starting.
		startWhenPrepared = false;
	}

	@Override
	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	@Override
	public long getDuration() {
		return player != null && prepared ? player.getDuration() : 0;
	}

	@Override
	public long getCurrentPosition() {
		return player != null && prepared ? player.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(long msec) {
		if (player != null && prepared)
			player.seekToMs(msec);
		else
			startPosition = msec;
	}

	@Override
	public int getBufferPercentage() {
		return bufferPercent;
	}

	/** Timeshift window of the stream: start, the point played now, end. */
	public long getStartTime() {
		// Each of these three returns 0 without a prepared player.
		return player != null && prepared ? player.getStartTime() : 0;
	}

	public long getPresentTime() {
		return player != null && prepared ? player.getPresentTime() : 0;
	}

	public long getEndTime() {
		return player != null && prepared ? player.getEndTime() : 0;
	}

	/**
	 * Applied at the next onPrepared; it shares its field with seekTo's pending target.
	 */
	public void setStartPosition(long msec) {
		startPosition = msec;
	}

	public void stop() {
		stop(0);
	}

	/**
	 * The player object is kept, so release or a new setVideoURI must still follow to free it.
	 */
	public void stop(int timeout) {
		if (player != null)
			player.stop(timeout);
		prepared = false;
		startWhenPrepared = false;
	}

	public void reset() {
		if (player != null)
			player.reset();
		prepared = false;
		startWhenPrepared = false;
	}

	/**
	 * Stops, then releases, so playing again needs setVideoURI.
	 */
	public void stopPlayback() {
		if (player != null)
			player.stop();
		releasePlayer();
		startWhenPrepared = false;
	}

	/**
	 * The timeout is not passed on; this behaves like stopPlayback().
	 */
	public void stopPlayback(int timeout) {
		stopPlayback();
	}

	public void stopPlay(int timeout) {
		stopPlayback();
	}

	/**
	 * Frees the player without stopping it first, unlike stopPlayback.
	 */
	public void release() {
		releasePlayer();
		startWhenPrepared = false;
	}

	public void release(int timeout) {
		release();
	}

	public void setVolume(float left, float right) {
		if (player != null)
			player.setVolume(left, right);
	}

	public void setVideoSize(int width, int height) {
		// Zero or negative sizes leave the holder's size as it was.
		if (width > 0 && height > 0)
			getHolder().setFixedSize(width, height);
	}

	public void setUseSoftDecoder(boolean soft) {
		useSoftDecoder = soft;
	}

	public void setUseSystemPlayer(boolean system) {
		useSystemPlayer = system;
	}

	public void setGeneralListener(Object listener) {
		generalListener = listener;
	}

	public void setOnPreparedListener(Player.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(Player.OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnErrorListener(Player.OnErrorListener l) {
		errorListener = l;
	}

	public void setOnInfoListener(Player.OnInfoListener l) {
		infoListener = l;
	}
}
