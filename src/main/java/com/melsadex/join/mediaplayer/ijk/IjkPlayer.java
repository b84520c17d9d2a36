/*
 * Wraps an IjkMediaPlayer behind the BasePlayer API. The constructor relays the six ijk callbacks
 * to the BasePlayer listeners. It then sets native options before any data source is given: packet
 * buffering off, a log level taken from a system property, hardware decoding unless disabled, and
 * frame dropping and skipping. Times cross the wrapper scaled by 1000: positions, durations and
 * time-shift times from the native player are multiplied by 1000, and seek targets are divided by
 * 1000. Live paths, marked by "playtype=live", get extra options when first loaded and can later
 * be switched in place through setLiveDataSource.
 */
package com.melsadex.join.mediaplayer.ijk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.melsadex.join.mediaplayer.BasePlayer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkPlayer extends BasePlayer {
    final static String TAG = "b";
    /**
     * Created along with the wrapper; release sets it to null, and nothing in this class creates a
     * new one.
     */
    IjkMediaPlayer player = new IjkMediaPlayer();
    /**
     * False during construction, so the constructor always enables the mediacodec options. A later
     * setUseSoftDecoder(true) overrides them with 0.
     */
    private boolean hardwareDisabled = false;

    /**
     * The options are set here so that they are in place before setDataSource and prepare; a later
     * setUseSoftDecoder(true) changes the mediacodec options set here.
     */
    public IjkPlayer() {
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if(preparedListener != null)
                    preparedListener.onPrepared(IjkPlayer.this);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if(completionListener != null)
                    completionListener.onCompletion(IjkPlayer.this);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if(errorListener != null)
                    return errorListener.onError(IjkPlayer.this ,what ,extra);
                return false;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Every info event is logged with both arguments before it is relayed, whether or
                // not a listener is set.
                Log.i("IjkPlayerWrap", "onInfo arg1=" + what + ",arg2=" + extra);
                if(infoListener != null)
                    return infoListener.onInfo(IjkPlayer.this,what,extra);
                return false;
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if(bufferingListener != null)
                    bufferingListener.onBufferingUpdate(IjkPlayer.this, percent);
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                if(videoSizeListener != null)
                    videoSizeListener.onVideoSizeChanged(IjkPlayer.this, width, height);
            }
        });
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        // An unset property yields the default "4"; a failed lookup in getSystemProperty yields an
        // empty string.
        String logLevelStr = getSystemProperty("persist.ipanel.player.loglevel", "4");
        Log.i("IjkPlayerWrap", "logLevelStr=" + logLevelStr);
        // The native level is 8 minus the property value; out-of-range values fall back to 4.
        int logLevel = 4;
        // Worked values: "4" gives 8 - 4 = 4, "1" gives 7, and "10" gives -2, which is out of
        // range and becomes 4; an empty string skips parsing and keeps 4.
        if(null != logLevelStr && !logLevelStr.equalsIgnoreCase("")) {
            logLevel = Integer.parseInt(logLevelStr);
            logLevel = 8 - logLevel;
            if(logLevel >= 0 && logLevel <= 8) {
            }else {
                logLevel = 4;
            }
        }
        // The level is passed through a static call on the ijk library class, not on this player
        // instance.
        IjkMediaPlayer.native_setLogLevel(logLevel);
        if(!hardwareDisabled) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-mpeg2", 1);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
        }
        // Frame dropping, codec frame skipping and skipping the frame-rate calculation are turned
        // on whatever decoder is chosen.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC,"skip_frame",1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "skip-calc-frame-rate", 1);
    }

    @Override
    public void setAudioTrack(int index) {
        Log.i(IjkPlayer.class.getSimpleName() , "selectTrack = " + index);
        // The index goes to the ijk player unchanged; unlike the platform wrapper, this does not
        // update audioInfo.
        player.selectTrack(index);

    }
    /**
     * Reads an Android system property by reflection on android.os.SystemProperties.get(name,
     * default). Any exception, such as the class or method being absent, is logged and yields an
     * empty string rather than defValue, so callers see "" where a lookup failed.
     */
    public static String getSystemProperty(String name, String defValue) {
        String value;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get =c.getMethod("get", String.class, String.class);
            value = (String)(get.invoke(null, name, defValue));
        } catch(Exception e) {
            Log.e(TAG, "getProperty failed. " + name);
            e.printStackTrace();
            value = "";
        }
        Log.i(TAG , "getProperty name = " + name + " value = " + value);
        return value;
    }
    @Override
    public  String getProperty(int code) {
        // Only code 7002 gets an answer, the player's bandwidth info string; every other code
        // returns null.
        if(code == 7002)
            return player.getPropertyBandwidthInfo();
        return null;
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public List<Integer> getAudioTrackIds() {
        Log.i(IjkPlayer.class.getSimpleName() , "getAudioTracks");
        // The returned ids are the pid values from each track's stream metadata, not array
        // positions, and tracks of every type are included; a track without metadata is only
        // logged and skipped.
        IjkTrackInfo[] trackInfo = player.getTrackInfo();
        player.getMediaInfo();
        List<Integer> list = new ArrayList<Integer>();
        for(IjkTrackInfo info : trackInfo){
            if(info.mStreamMeta != null) {
                Log.i(IjkPlayer.class.getSimpleName() , "trackInfo = " + info.mStreamMeta.pid);
                list.add(info.mStreamMeta.pid);
            }else
                Log.i(IjkPlayer.class.getSimpleName() , "trackInfo = " + info.mStreamMeta);
        }
        return list;
    }

    @Override
    public long getCurrentPosition() {
        // The native position is multiplied by 1000; for example, a native value of 42 is returned
        // as 42000.
        return player.getCurrentPosition()*1000;
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void seekTo(int msec) {
        seekToMs(msec);
    }

    @Override
    public void seekToMs(long msec){
        // Integer division by 1000, so seekToMs(5999) passes 5 to the native player and the
        // remainder below 1000 is dropped.
        player.seekTo(msec/1000);
    }

    @Override
    public void setProperty(int code, String value) {
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // isProxied as defined in this class returns false for every URI, so the source is set
        // here. The package-name option is set before the source is given.
        if(!isProxied(uri)) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packagename", context.getPackageName());
            player.setDataSource(context, uri);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri,Map<String, String> headers) throws IOException{
        if(!isProxied(uri)) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packagename", context.getPackageName());
            player.setDataSource(context, uri, headers);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setDataSource(String path) throws IOException{
        if(!isProxied(Uri.parse(path))) {
            // indexOf(...) > 0 needs the marker after the first character, so a path that begins
            // with it is treated as not live. For live paths, resolution-change handling is turned
            // on and packet buffering is set to 0 again before the source is given.
            if(path.indexOf("playtype=live") > 0){
                player.setOption(4, "mediacodec-handle-resolution-change", 1L);
                player.setOption(4, "packet-buffering", 0);
            }
            player.setDataSource(path);
        }
    }

    @Override
    public void setVodServer(String name, int value) {
        player.changeVodServer(name,value);
    }

    @Override
    public void setOption(String name, boolean isEnabled) {
        // The boolean becomes option value 1 or 0 in the player category.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, name, isEnabled?1:0);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {}

    boolean isProxied(Uri uri){
        return false;
    }
    @Override
    public void setPlayType(int type) {
    }

    @Override
    public void setUseSoftDecoder(boolean useSoftDecoder) {
        // Passing false only records the flag; it does not set the mediacodec options back to 1,
        // so they keep whatever value they last had.
        hardwareDisabled = useSoftDecoder;
        if(hardwareDisabled) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-mpeg2", 0);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0);
        }
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean setLiveDataSource(String path){
        Log.d(TAG, "setLiveDataSource, uri=" + path);
        // A live path is switched on the running player with changeDataSource, without stop, reset
        // or prepare, and true is returned; any other path, or a released player, is handed to
        // BasePlayer's implementation.
        if(player != null && path.indexOf("playtype=live") > 0){
            player.changeDataSource(path);
            return true;
        }
        return super.setLiveDataSource(path);
    }

    @Override
    public long getDuration() {
        // Scaled by 1000 like getCurrentPosition, so duration and position share one unit.
        return player.getDuration()*1000;
    }

    @Override
    public void stop(int timeout) {
        // The timeout is ignored, and the null-guarded stop() below does the work.
        stop();
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        // Returns before preparation ends; readiness arrives through the onPrepared callback set
        // in the constructor.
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
        // After release sets player to null, stop, reset and release return without doing anything.
        // Every other method uses player without a null check.
        if(player == null)
            return;
        player.stop();
    }

    @Override
    public void release() {
        if(player == null)
            return;
        player.release();
        player = null;
    }

    @Override
    public void reset() {
        if(player == null)
            return;
        player.reset();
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
        // The native time-shift start, present and end times are each multiplied by 1000, matching
        // the scale of getCurrentPosition.
        return player.getTSTVStartTime()*1000;
    }

    @Override
    public long getPresentTime() {
        return player.getTSTVPresentTime()*1000;
    }

    @Override
    public long getEndTime() {
        return player.getTSTVEndTime()*1000;
    }
}
