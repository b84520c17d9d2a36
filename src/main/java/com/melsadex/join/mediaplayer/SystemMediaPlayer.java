/*
 * Adapts the platform android.media.MediaPlayer to the BasePlayer API. Most methods pass straight
 * through to the one wrapped player, and the constructor relays each of the six platform callbacks
 * it registers to the matching BasePlayer listener, with this wrapper as the source. Preparation
 * is asynchronous: a caller calls prepare and then waits for the prepared callback, by which time
 * the track languages have been read into audioInfo, subtitleInfo and their lists. Track queries
 * and track selection work only on API 16 and later; on older versions they change nothing or
 * return an empty list. The property, play-type and soft-decoder calls have no effect.
 */
package com.melsadex.join.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemMediaPlayer extends BasePlayer{

	/**
	 * Created along with the wrapper and never replaced, so every method below acts on the same
	 * native player for the life of the instance.
	 */
	MediaPlayer player = new MediaPlayer();

	public void setProperty(int code, String value) {}

	public void setDataSource(Context context,Uri uri) throws IOException{
		player.setDataSource(context, uri);
	}

	/**
	 * On API levels below 14 the headers are dropped, and the URI is opened without them.
	 */
	public void setDataSource(Context context,Uri uri, Map<String, String> headers) throws IOException {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			player.setDataSource(context, uri, headers);
		}else {
			player.setDataSource(context, uri);
		}
	}

	public void setSurface(Surface surface) {
		player.setSurface(surface);
	}

	public void seekTo(int msec) {
		player.seekTo(msec);
	}

	public void setDisplay(SurfaceHolder sh) {
		player.setDisplay(sh);
	}

	public void setDataSource(String path) throws IOException{
		player.setDataSource(path);
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		player.setScreenOnWhilePlaying(screenOn);
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public long getDuration() {
		return player.getDuration();
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	/**
	 * The timeout is ignored, so this behaves the same as stop().
	 */
	public void stop(int timeout) {
		player.stop();
	}

	public void prepare() throws IllegalStateException, IOException{
		// Uses prepareAsync, so this returns before preparation ends; readiness is reported
		// through the onPrepared callback registered in the constructor, not by this call
		// returning.
		player.prepareAsync();
	}

	public void setVolume(float left, float right) {
		player.setVolume(left, right);
	}

	public void setAudioStreamType(int streamType) {
		player.setAudioStreamType(streamType);
	}

	public void pause() {
		player.pause();
	}

	@SuppressLint("NewApi")
	@Override
	public void setAudioTrack(int index) {
		// Below API 16 the call does nothing, and both the selected track and audioInfo stay
		// unchanged. The index is a position in the getTrackInfo array, as returned by
		// getAudioTrackIds, not a count among audio tracks only.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			player.selectTrack(index);
			audioInfo = player.getTrackInfo()[index].getLanguage();
		}
	}

	@Override
	public  String getProperty(int code) {
		return null;
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public void stop() {
		player.stop();
	}

	@Override
	public void release() {
		player.release();
	}

	@Override
	public void reset() {
		player.reset();
	}

	@SuppressLint("NewApi")
	@Override
	public List<Integer> getAudioTrackIds() {
		// Each entry is the position in the getTrackInfo array of an audio track; for example,
		// tracks [video, audio, timed text, audio] give [1, 3]. The list is empty below API 16,
		// and if a Throwable is caught it holds only the positions gathered before the throw.
		List<Integer> list = new ArrayList<Integer>();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
			 	MediaPlayer.TrackInfo[] track = player.getTrackInfo();

				for(int i = 0;i < track.length;i++) {
					if(track[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
						list.add(i);
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	/**
	 * Each callback reaches a BasePlayer listener only if that listener field is set when the
	 * event fires, so listeners can be assigned after construction.
	 */
	public SystemMediaPlayer() {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Languages are loaded before notifying, so the prepared listener already sees
				// audioInfo and subtitleInfo.
				loadTrackLanguages();
				if(preparedListener!=null)
					preparedListener.onPrepared(SystemMediaPlayer.this);
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(completionListener!=null)
					completionListener.onCompletion(SystemMediaPlayer.this);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp,int what, int extra) {
				// With no error listener this returns false, which the platform player treats as
				// unhandled and follows with the completion callback.
				if(errorListener!=null)
					return errorListener.onError(SystemMediaPlayer.this,what,extra);
				return false;
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if(bufferingListener!=null)
					bufferingListener.onBufferingUpdate(SystemMediaPlayer.this, percent);
			}
		});
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if(videoSizeListener!=null)
					videoSizeListener.onVideoSizeChanged(SystemMediaPlayer.this,width,height);
			}
		});
		player.setOnInfoListener(new MediaPlayer.OnInfoListener(){
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if(infoListener != null)
					return infoListener.onInfo(SystemMediaPlayer.this,what,extra);
				return false;
			}
		});
	}
	// Collects the languages of audio and timed-text tracks.
	@SuppressLint("NewApi")
	protected void loadTrackLanguages(){
		// All four values are cleared first, so a second prepare replaces the earlier languages
		// instead of adding to them; below API 16 they stay empty.
		audioInfo = "";
		subtitleInfo = "";
		audioInfoList.clear();
		subtitleInfoList.clear();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			List<Integer> list = getAudioTrackIds();

			// audioInfo takes the language of the first audio track in getTrackInfo order.
			if(list.size() > 0)
				audioInfo = player.getTrackInfo()[list.get(0)].getLanguage();

			try {
			 	MediaPlayer.TrackInfo[] track = player.getTrackInfo();

				// Each audio and timed-text track adds its language plus a trailing space, in
				// track order, so tracks [audio "en", text "fr"] give audioInfoList ["en "] and
				// subtitleInfoList ["fr "]. Tracks of other types are skipped.
				for(int i = 0;i < track.length;i++) {
					if(track[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
						audioInfoList.add(track[i].getLanguage() + " ");
					else if(track[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
						subtitleInfoList.add(track[i].getLanguage() + " ");
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
	}
	/**
	 * Play type and the soft-decoder choice have no effect on the platform player; both methods
	 * are empty.
	 */
	@Override
	public void setPlayType(int rate) {

	}

	@Override
	public void setUseSoftDecoder(boolean useSoftDecoder) {

	}
}
