/*
 * Adapts Android's MediaPlayer to IMediaPlayer: the constructor creates one MediaPlayer and
 * registers a bridge callback for each engine event, and each bridge checks the matching inherited
 * listener field and forwards the event with this wrapper as the player. Most control calls pass
 * straight through to the engine. On prepare, initPlay records the language of the first audio
 * track and fills the audio and subtitle description lists, while track selection updates the
 * current-language strings. The track methods act only on API 16 and above and otherwise return
 * empty lists or do nothing.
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

public class MediaPlayerWrap extends AbstractMediaPlayer {
    MediaPlayer mMediaPlayer;
    public MediaPlayerWrap() {
        mMediaPlayer = new MediaPlayer();
        // Listener fields are read when the event fires, not captured here, so callers may
        // register listeners after construction.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // initPlay runs before the caller's callback so the track descriptions are already
                // filled when the app reacts to preparation.
                initPlay();
                if(mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(MediaPlayerWrap.this);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(MediaPlayerWrap.this);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if(mOnErrorListener != null) {
                    return mOnErrorListener.onError(MediaPlayerWrap.this, what, extra);
                }
                // Returning false when no listener is set tells MediaPlayer the error was not
                // handled, so it then calls the completion callback.
                return false;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if(mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(MediaPlayerWrap.this, percent);
                }
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if(mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(MediaPlayerWrap.this, width, height);
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if(mOnInfoListener != null)
                    return mOnInfoListener.onInfo(MediaPlayerWrap.this, what, extra);
                // false here reports the info event as not handled.
                return false;
            }
        });
    }
    @SuppressLint("NewApi")
    protected void initPlay() {
        // Clearing both strings first means they stay empty on older systems or on media with no
        // matching track.
        mAudioInfo = "";
        mSubtitleInfo = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            List<Integer> audios = getAudioTracks();
            if(audios.size() > 0) {
                // audios holds positions in the full track array, so the first audio entry is
                // looked up there; with tracks ordered video, audio, text this reads index 1.
                mAudioInfo = mMediaPlayer.getTrackInfo()[audios.get(0)].getLanguage();
            }
			// Failures while reading track info are printed and swallowed so preparation still
			// reaches the caller's listener.
			try{
	            MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
	            for (int i = 0; i < tracks.length; i++) {
	                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
	                    // Each stored description is the track's language followed by one space.
	                    mAudioInfoList.add(tracks[i].getLanguage() + " ");
	                } else if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
	                    mSubtitleInfoList.add(tracks[i].getLanguage() + " ");
	                }
	            }
			}catch(Throwable t){
				t.printStackTrace();
			}
        }
    }
    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }
    public int getDuration() {
        return mMediaPlayer.getDuration();
    }
    public void seekTo(int msec) {
        mMediaPlayer.seekTo(msec);
    }
    public void prepareAsync() throws IllegalStateException, IOException {
        mMediaPlayer.prepareAsync();
    }
    public void setDataSource(String path) throws IOException {
        mMediaPlayer.setDataSource(path);
    }
    public void setDataSource(Context context, Uri uri) throws IOException {
        mMediaPlayer.setDataSource(context, uri);
    }
    public void pause() {
        mMediaPlayer.pause();
    }
    public void start() {
        mMediaPlayer.start();
    }
    public void stop() {
        mMediaPlayer.stop();
    }
    public void stop(final int timeout) {
         // The timeout is not used; playback stops at once, as in stop().
         mMediaPlayer.stop();
    }
    public void release() {
        mMediaPlayer.release();
    }
    public void setDisplay(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
    }
    public void setSurface(Surface s) {
        mMediaPlayer.setSurface(s);
    }
    public void setAudioStreamType(int streamType) {
        mMediaPlayer.setAudioStreamType(streamType);
    }
    public void reset() {
        mMediaPlayer.reset();
    }
    public boolean isLooping() {
        return mMediaPlayer.isLooping();
    }
    public int getPlayMode() {
        return 0;
    }
    
    @Override
    public boolean setPlayMode(int mode) {
    	return false;
    }
    
    @Override
    public void setPlayType(final int type) {
    	return;
    }
    
    public void setLooping(boolean loop) {
        mMediaPlayer.setLooping(loop);
    }
    @SuppressLint("NewApi")
    public void setAudioTrack(int index) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // index must be a position from getAudioTracks, meaning an index into the engine's
            // full track array, since the same value looks up the language.
            mMediaPlayer.selectTrack(index);
            mAudioInfo = mMediaPlayer.getTrackInfo()[index].getLanguage();
        }
    }
    @SuppressLint("NewApi")
    public List<Integer> getAudioTracks() {
        List<Integer> ret = new ArrayList<Integer>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
                // Every matching position i is collected, so for tracks video, audio, audio the
                // result is [1, 2].
                for (int i = 0; i < tracks.length; i++) {
                    if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        ret.add(i);
                    }
                }
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // Below API 14 the headers are dropped and only the URI is passed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mMediaPlayer.setDataSource(context, uri, headers);
        }else{
            mMediaPlayer.setDataSource(context, uri);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }
    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }
    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }
    @SuppressLint("NewApi")
    @Override
    public List<Integer> getSubtitleTracks() {
        List<Integer> ret = new ArrayList<Integer>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
                for (int i = 0; i < tracks.length; i++) {
                    if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                        ret.add(i);
                    }
                }
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
        return ret;
    }
    @SuppressLint("NewApi")
    @Override
    public void selectSubtitleTrack(int index) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMediaPlayer.selectTrack(index);
            // Records the chosen track's language as the current subtitle description;
            // deselectSubtitleTrack clears it again.
            mSubtitleInfo = mMediaPlayer.getTrackInfo()[index].getLanguage();
        }
    }
    @SuppressLint("NewApi")
    @Override
    public void deselectSubtitleTrack(int index) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMediaPlayer.deselectTrack(index);
            mSubtitleInfo = "";
        }
    }
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }
}
