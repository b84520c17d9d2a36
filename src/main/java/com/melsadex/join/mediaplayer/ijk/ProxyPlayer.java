/*
 * Plays media through a local ProxyClient: source URLs are rewritten to point at the proxy, and
 * the ijk player reads from there. A seek restarts the player on a proxy URL that carries the
 * target position, so startOffset records where the current stream begins and is added to the
 * player's own position. The prepared flag separates the first preparation, which reaches
 * preparedListener, from later ones after a seek, which start playback directly. Duration comes
 * from the proxy session when it is positive, and the time-shift start and end always come from
 * the session. The proxy is started in the constructor and stopped in release.
 */
package com.melsadex.join.mediaplayer.ijk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.melsadex.join.homed.proxy.ProxyClient;
import com.melsadex.join.mediaplayer.BasePlayer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ProxyPlayer extends BasePlayer{
    final static String TAG = "a";
    /**
     * Started in the constructor; its session supplies the time-shift bounds, the duration and the
     * seek URLs used below.
     */
    ProxyClient proxy;
    IjkMediaPlayer player = new IjkMediaPlayer();
    /**
     * False until the first onPrepared; reset and release set it back to false.
     */
    boolean prepared = false;
    /**
     * Milliseconds of media before the start of the current player stream; each seek sets it, and
     * the first prepare clears it.
     */
    long startOffset;
    /**
     * The source, context and display are kept so that seekToMs can rebuild the player after a
     * reset; context stays null when the source was given as a string.
     */
    Uri dataUri;
    SurfaceHolder surfaceHolder;
    Context context;

    @Override
    public void setProperty(int code, String value) {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setPlayType(int type) {

    }

    @Override
    public void setUseSoftDecoder(boolean useSoftDecoder) {

    }

    @Override
    public void setAudioTrack(int index) {

    }

    @Override
    public String getProperty(int code) {
        return null;
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public List<Integer> getAudioTrackIds() {
        // Returns null rather than a list, and setAudioTrack is empty, so this wrapper offers no
        // track switching.
        return null;
    }

    public ProxyPlayer() {
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // A prepare that follows a seek arrives with prepared already true, so playback
                // starts at once and preparedListener is not called again.
                if (prepared) {
                    mp.start();
                } else {
                    startOffset = 0;
                    if (preparedListener != null)
                        preparedListener.onPrepared(ProxyPlayer.this);
                    prepared = true;
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (completionListener != null)
                    completionListener.onCompletion(ProxyPlayer.this);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (errorListener != null)
                    return errorListener.onError(ProxyPlayer.this, what, extra);
                return false;
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (bufferingListener != null)
                    bufferingListener.onBufferingUpdate(ProxyPlayer.this, percent);
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                if (videoSizeListener != null)
                    videoSizeListener.onVideoSizeChanged(ProxyPlayer.this, width, height);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (infoListener != null) {
                    return infoListener.onInfo(ProxyPlayer.this, what, extra);
                }
                return false;
            }
        });
        proxy = new ProxyClient(0);
        // A failure to start the proxy is only printed; construction still completes.
        try {
            proxy.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getCurrentPosition() {
        // Example: after a seek to 30000 and 5000 ms of play in the new stream, this returns 30000
        // + 5000 = 35000.
        return startOffset + player.getCurrentPosition();
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void seekTo(int msec) {
        seekToMs(msec);
    }

    // Seeks by restarting playback from a proxy URL that carries the target position.
    @Override
    public void seekToMs(long msec){
        Log.d(TAG, "seekTo " + msec);

        // Example with startSeconds 1000, so the start is 1000000 ms: msec 1030000 gives
        // startOffset 30000 and msec stays the same, while msec 30000 gives startOffset 30000 and
        // msec becomes 1030000. Outside time-shift, the offset is msec itself.
        if (proxy.session.isTimeshift()) {
            if (msec >= proxy.session.startSeconds * 1000L) {
                startOffset = msec - proxy.session.startSeconds * 1000L;
            } else {
                // a position below the session start is relative to it
                startOffset = msec;
                msec += proxy.session.startSeconds * 1000L;
            }
        } else {
            startOffset = msec;
        }
        Log.d(TAG, "seekTo seekTime="+startOffset+", seek=" + msec);
        try {
            // A null context means the source came from setDataSource(String), which never sets
            // it, so the string form is used; otherwise the context form is used, as in
            // setDataSource(Context, Uri, ...).
            if (context == null) {
                player.stop();
                // player.reset is called directly, not this.reset, so prepared stays true and the
                // coming onPrepared starts playback by itself. The saved surfaceHolder is applied
                // again to the reset player.
                player.reset();
                player.setDataSource(proxy.rewriteSeekUrl(dataUri, msec).toString());
                player.setDisplay(surfaceHolder);
                player.prepareAsync();
            }
            else {
                player.stop();
                player.reset();
                player.setDataSource(context, proxy.rewriteSeekUrl(dataUri, msec));
                player.setDisplay(surfaceHolder);
                player.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // Passes null headers on to the three-argument form.
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        dataUri = uri;
        this.context = context;

        Uri proxyUri = proxy.rewriteUrl(uri);
        // On API levels below 14 the headers are dropped.
        if (Build.VERSION.SDK_INT >= 14) {
            player.setDataSource(context, proxyUri, headers);
        } else {
            player.setDataSource(context, proxyUri);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // Saved so that seekToMs can attach the same holder again after it resets the player.
        surfaceHolder = sh;
        player.setDisplay(sh);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataUri= Uri.parse(path);
        player.setDataSource(proxy.rewriteUrl(dataUri).toString());
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getDuration() {
        // A positive session duration wins; zero or a negative value falls back to the player's
        // own duration.
        if (proxy.session.durationMs > 0) {
            return proxy.session.durationMs;
        }
        return player.getDuration();
    }

    @Override
    public void stop(int timeout) {
        player.stop();
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        player.prepareAsync();
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
        // Both the player and the proxy are released. Neither is recreated in this class, so the
        // instance cannot play again after release.
        proxy.stop();
        prepared = false;
    }

    @Override
    public void reset() {
        // Clearing prepared makes the next onPrepared reach preparedListener again, as a first
        // preparation.
        player.reset();
        prepared = false;
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public long getStartTime() {
        return proxy.session.startSeconds * 1000L;
    }

    @Override
    public long getPresentTime() {
        // Example: startSeconds 1000 and a current position of 35000 give 1000000 + 35000 =
        // 1035000.
        return getStartTime() + getCurrentPosition();
    }

    @Override
    public long getEndTime() {
        return proxy.session.endSeconds * 1000L;
    }

}
