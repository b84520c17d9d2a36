/*
 * Exposes one media player to other processes as a content provider, where each query URI path
 * such as setDataSource, start or seekTo names a command and its query parameters carry the
 * arguments. The query method decodes the command, drives the shared player, and always answers
 * with a one-row, one-column cursor named val that holds the result (default "0"). Player events
 * go back as change notifications on content URIs under the same authority. A same-video switch
 * mode lets a new setDataSource for the same program keep the running player instead of reloading
 * it, with a timed release if no such request arrives.
 */
package com.melsadex.join.mediaplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class MediaPlayerProvider extends ContentProvider
		implements Player.OnCompletionListener, Player.OnErrorListener,
		Player.OnInfoListener, Player.OnPreparedListener {
	static final String LOG_TAG = MediaPlayerProvider.class.getSimpleName();
	public static String authority = "com.melsadex.join.homed.player.Provider";

	private static MediaPlayerProvider instance;
	/**
	 * Built lazily by initUriMatcher, which maps each command path to the integer code used in
	 * query's switch.
	 */
	private static UriMatcher uriMatcher;

	/**
	 * Created on demand by setDataSource, setPlayType, setVodServer and setProp, and set back to
	 * null by release or the delayed stop.
	 */
	Player player = null;
	/**
	 * 0 means the mode is off, 1 means armed by setSameVideoSwitch, and 2 means a matching
	 * setDataSource reused the running player; start resets it to 0.
	 */
	int sameVideoSwitchState = 0;
	/**
	 * The source of the last setDataSource, compared by isProgramChanged; stop and release clear
	 * it so the next source always counts as new.
	 */
	Uri lastUri = null;

	static void initUriMatcher() {
		if (uriMatcher != null)
			return;
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "setDataSource", 1);
		uriMatcher.addURI(authority, "start", 2);
		uriMatcher.addURI(authority, "stop", 3);
		uriMatcher.addURI(authority, "pause", 4);
		uriMatcher.addURI(authority, "seekTo", 5);
		uriMatcher.addURI(authority, "release", 6);

		uriMatcher.addURI(authority, "setDisplay", 7);
		uriMatcher.addURI(authority, "getCurrentPosition", 8);
		uriMatcher.addURI(authority, "getDuration", 9);
		uriMatcher.addURI(authority, "setPlayType", 10);
		uriMatcher.addURI(authority, "setVodServer", 11);
		uriMatcher.addURI(authority, "isPlaying", 12);
		uriMatcher.addURI(authority, "setSameVideoSwitch", 13);
		uriMatcher.addURI(authority, "getProp", 14);
		uriMatcher.addURI(authority, "setProp", 15);
	}

	private boolean isProgramChanged(Uri u) {
		if (null != lastUri && null != u) {
			Log.d(LOG_TAG, "isProgramChanged new path=" + u.toString() + ", last="
					+ lastUri.toString());
			String old_playtype = null;
			String old_programid = null;
			String old_scheme = lastUri.getScheme();

			String new_playtype = null;
			String new_programid = null;
			String new_scheme = u.getScheme();

			if ("http".equalsIgnoreCase(new_scheme)) {
				old_playtype = lastUri.getQueryParameter("playtype");
				old_programid = lastUri.getQueryParameter("programid");

				new_playtype = u.getQueryParameter("playtype");
				new_programid = u.getQueryParameter("programid");

				if (TextUtils.equals(old_playtype, new_playtype)
						&& TextUtils.equals(old_programid, new_programid)
						&& TextUtils.equals(old_scheme, new_scheme))
					return false;
			} else {

				if (TextUtils.equals(lastUri.toString(), u.toString()))
					return false;
			}
		}
		return true;
	}

	/**
	 * The provider registers itself for all four callbacks, so every player event becomes a
	 * notification from this provider.
	 */
	private void initPlayer() {
		player = PlayerFactory.createPlayer();
		player.setPreparedListener(this);
		player.setErrorListener(this);
		player.setInfoListener(this);
		player.setCompletionListener(this);
	}

	@Override
	public boolean onCreate() {
		// Only the instance is recorded; the matcher and player are built on first use.
		instance = this;
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	synchronized public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		initUriMatcher();
		int match = uriMatcher.match(uri);
		Log.d(LOG_TAG, "query uri=" + uri.toString() + ", match=" + match
				+ ", sameVideoSwitch=" + sameVideoSwitchState);
		if (match == UriMatcher.NO_MATCH) {
			return null;
		}
		String ret = "0";
		switch (match) {
			case 1: {
				if (null == player)
					initPlayer();
				try {
					String filename = uri.getQueryParameter("path");
					Uri filepath = Uri.parse(filename);
					// When the switch is armed and the program is unchanged, the running player is
					// kept and a prepared event is sent directly, so callers see the same sequence
					// as after a real prepare.
					if (sameVideoSwitchState == 1 && !this.isProgramChanged(filepath)) {
						Log.d(LOG_TAG, "sameVideoSwitch success");
						sameVideoSwitchState = 2;
						this.onPrepared(player);
					} else {
						sameVideoSwitchState = 0;
						player.setDataSource(getContext(), filepath);
						player.prepare();
					}
					// A setDataSource that arrives before the delay expires cancels the pending
					// stop and release.
					delayHandler.removeMessages(1);
					lastUri = filepath;
				} catch (IOException e) {
					e.printStackTrace();
					// a source that cannot be opened is told to the caller as a player error
					onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
				}
			}
			break;
			case 2: // start
				if (player != null) {
					player.start();
					sameVideoSwitchState = 0;
				}
				break;
			case 3: // stop
				// While the switch is armed, stop and release are ignored so the running player
				// survives until the next setDataSource.
				if (sameVideoSwitchState != 1) {
					if (player != null) {
						player.stop();
					}
					lastUri = null;
				}
				break;
			case 4: // pause
				if (player != null) {
					player.pause();
				}
				break;
			case 5: { // seek
				// Seeking is skipped while the switch is armed or a source has just been reused.
				if (player != null && sameVideoSwitchState == 0) {
					String val = uri.getQueryParameter("seek");
					long seek =  Long.parseLong(val);
					player.seekToMs(seek);
				}
			}
			break;
			case 6: // release
				if (sameVideoSwitchState != 1) {
					if (player != null)
						player.release();
					player = null;
					lastUri = null;
				}
				break;
			case 7: // setDisplay
				if (player != null) {
					int left = Integer.parseInt(uri.getQueryParameter("left"));
					int top = Integer.parseInt(uri.getQueryParameter("top"));
					int width = Integer.parseInt(uri.getQueryParameter("width"));
					int height = Integer.parseInt(uri.getQueryParameter("height"));
					// Width and height become right and bottom edges: left=10, width=100 gives
					// right=110.
					player.setVideoRect(left, top, left + width, top + height);
				}
				break;
			case 8: {
				if (player != null) {
					long value = player.getCurrentPosition();
					ret = String.valueOf(value);
				}
			}
			break;
			case 9: {
				if (player != null) {
					long value = player.getDuration();
					ret = String.valueOf(value);
				}
			}
			break;
			case 10: {
				if (null == player)
					initPlayer();
				if (player != null) {
					String val = uri.getQueryParameter("type");
					int type = Integer.parseInt(val);
					player.setPlayType(type);
				}
			}
			break;
			case 11: // setVodServer
				if (null == player)
					initPlayer();
				if (player != null) {
					String name = uri.getQueryParameter("name");
					String val = uri.getQueryParameter("f");
					int f = Integer.parseInt(val);
					player.setVodServer(name, f);
				}
				break;
			case 12: // isPlaying
				if (player != null) {
					ret = String.valueOf(player.isPlaying());
				}
				break;
			case 13: { // sameVideoSwitch
				// Only a playing player can arm the switch; otherwise the call changes nothing.
				// Any switch value other than true disarms it, and a delay of zero or less arms it
				// with no timed release.
				if (player != null && player.isPlaying()) {
					delayHandler.removeMessages(1);
					boolean enable = Boolean.parseBoolean(uri.getQueryParameter("switch"));
					sameVideoSwitchState = enable ? 1 : 0;
					int delay = Integer.parseInt(uri.getQueryParameter("delay"));
					if (sameVideoSwitchState == 1 && delay > 0) {
						delayHandler.sendEmptyMessageDelayed(1, delay);
					}
				}
			}
			break;
			case 14: { // getProp
				// without a player the returned value is null
				ret = null;
				if (player != null) {
					int op = Integer.parseInt(uri.getQueryParameter("op"));
					ret = player.getProperty(op);
				}
			}
			break;
			case 15: { // setProp
				if (player == null) {
					initPlayer();
				}
				if (player != null) {
					int op = Integer.parseInt(uri.getQueryParameter("op"));
					String arg = uri.getQueryParameter("value");
					player.setProperty(op, arg);
				}
			}
			break;
		}
		MatrixCursor c = new MatrixCursor(new String[]{"val"});
		c.addRow(new String[]{ret});
		return c;
	}

	/**
	 * Posts to the main looper; message 1 stops and releases the player when the armed switch is
	 * not followed by a setDataSource in time.
	 */
	Handler delayHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				return;
			}
			Log.d(LOG_TAG, "sameVideoSwitch do delayed stop");
			synchronized (MediaPlayerProvider.this) {
				if (null != player) {
					player.stop();
					player.release();
					player = null;
					lastUri = null;
				}
			}
		}
	};

	@Override
	public boolean onError(Player player, int what, int extra) {
		// Listeners registered for the authority receive the event codes as the what and extra
		// query parameters.
		getContext().getContentResolver().notifyChange(Uri.parse("content://"
				+ authority + "/onError?what=" + what + "&extra=" + extra), null);
		return true;
	}

	@Override
	public boolean onInfo(Player player, int what, int extra) {
		getContext().getContentResolver().notifyChange(Uri.parse("content://"
				+ authority + "/onInfo?what=" + what + "&extra=" + extra), null);
		return false;
	}

	@Override
	public void onCompletion(Player player) {
		getContext().getContentResolver().notifyChange(Uri.parse("content://"
				+ authority + "/onCompletion"), null);
	}

	@Override
	public void onPrepared(Player player) {
		getContext().getContentResolver().notifyChange(Uri.parse("content://"
				+ authority + "/onPrepared"), null);
	}
}
