// Stand-in for the shrunk ExoPlayer v1 engine (decoding is the device's job, not rebuilt): no picture or sound; it opens the source, prepares, runs the position on the clock, completes at the duration and reports an error for a source it cannot open.
package com.google.android.exoplayer.b.a;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.melsadex.join.mediaplayer.BasePlayer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A source that gives no length plays as a live stream (duration 0, no completion). Callbacks
 * arrive on the main thread.
 */
public class c extends BasePlayer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Uri uri;
	private volatile boolean released;
	private boolean prepared, playing;
	private long duration, position, startedAt;

	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			position = duration;
			playing = false;
			if (completionListener != null)
				completionListener.onCompletion(c.this);
		}
	};

	public void setDataSource(Context context, Uri uri) throws IOException {
		this.uri = uri;
	}

	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
		this.uri = uri;
	}

	public void setDataSource(String path) throws IOException {
		this.uri = Uri.parse(path);
	}

	public void prepare() {
		final Uri source = uri;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final long length = open(source);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (released || source != uri)
							return;
						if (length < 0) {
							if (errorListener != null)
								errorListener.onError(c.this, 1, -1004);
							return;
						}
						duration = length;
						position = 0;
						prepared = true;
						if (preparedListener != null)
							preparedListener.onPrepared(c.this);
					}
				});
			}
		}).start();
	}

	/**
	 * The source's length in ms: the sum of an HLS playlist's EXTINF segments when EXT-X-ENDLIST
	 * closes it; 0 for a live playlist or any other source; -1 when it cannot be opened.
	 */
	private static long open(Uri source) {
		try {
			BufferedReader in;
			if ("file".equals(source.getScheme())) {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(source.getPath()), "UTF-8"));
			} else {
				HttpURLConnection con = (HttpURLConnection) new URL(source.toString()).openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);
				if (con.getResponseCode() / 100 != 2)
					return -1;
				in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			}
			double seconds = 0;
			boolean ended = false;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.startsWith("#EXTINF:"))
					seconds += Double.parseDouble(line.substring(8).split(",")[0]);
				ended |= line.startsWith("#EXT-X-ENDLIST");
			}
			in.close();
			return ended ? (long) (seconds * 1000) : 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private void schedule() {
		handler.removeCallbacks(completion);
		if (playing && duration > 0)
			handler.postDelayed(completion, Math.max(0, duration - position));
	}

	public void start() {
		if (!prepared || playing)
			return;
		startedAt = SystemClock.uptimeMillis();
		playing = true;
		schedule();
	}

	public void pause() {
		position = getCurrentPosition();
		playing = false;
		schedule();
	}

	public void seekTo(int msec) {
		position = duration > 0 ? Math.min(msec, duration) : msec;
		startedAt = SystemClock.uptimeMillis();
		schedule();
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getCurrentPosition() {
		if (!playing)
			return position;
		long now = position + SystemClock.uptimeMillis() - startedAt;
		return duration > 0 ? Math.min(now, duration) : now;
	}

	public long getDuration() {
		return duration;
	}

	public void stop() {
		pause();
		prepared = false;
	}

	public void stop(int streamType) {
		stop();
	}

	public void reset() {
		stop();
		uri = null;
		duration = position = 0;
	}

	public void release() {
		reset();
		released = true;
	}

	public void setDisplay(SurfaceHolder sh) {
	}

	public void setSurface(Surface surface) {
	}

	public void setScreenOnWhilePlaying(boolean on) {
	}

	public void setPlayType(int type) {
	}

	public void setVolume(float left, float right) {
	}

	public void setUseSoftDecoder(boolean soft) {
	}

	public void setAudioTrack(int position) {
	}

	public void setAudioStreamType(int type) {
	}

	public void setProperty(int category, String name) {
	}

	public String getProperty(int code) {
		return null;
	}

	public List<Integer> getAudioTrackIds() {
		return new ArrayList<Integer>();
	}

	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}
}
