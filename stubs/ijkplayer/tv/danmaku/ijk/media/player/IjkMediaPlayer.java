// Stand-in for ijkplayer's IjkMediaPlayer (not served): its native libraries never load, so PlayerFactory falls back to the other players.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /**
     * Throws for every call, whatever loader is passed; ijkplayer instead loads its native
     * libraries through the given loader on the first call and returns.
     */
    public static void loadLibrariesOnce(Object libLoader) {
        throw new UnsatisfiedLinkError("ijkplayer native libraries are not available");
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * These setters keep no listener, so no callback ever fires; every method down to the end has
     * an empty body or returns 0, false, null or an empty array, where ijkplayer drives its native
     * player.
     */
    public void setOnPreparedListener(OnPreparedListener l) {}
    public void setOnCompletionListener(OnCompletionListener l) {}
    public void setOnErrorListener(OnErrorListener l) {}
    public void setOnInfoListener(OnInfoListener l) {}
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {}
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {}
    public void setOption(int category, String name, long value) {}
    public void setOption(int category, String name, String value) {}
    public void setDataSource(Context context, Uri uri) {}
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {}
    public void setDataSource(String path) {}
    public void changeDataSource(String path) {}
    public void changeVodServer(String name, int value) {}
    public void setSurface(Surface surface) {}
    public void setDisplay(SurfaceHolder holder) {}
    public void setScreenOnWhilePlaying(boolean on) {}
    public void setAudioStreamType(int type) {}
    public void setVolume(float left, float right) {}
    public void selectTrack(int track) {}
    public IjkTrackInfo[] getTrackInfo() { return new IjkTrackInfo[0]; }
    public Object getMediaInfo() { return null; }
    public String getPropertyBandwidthInfo() { return null; }
    public void prepareAsync() {}
    public void start() {}
    public void pause() {}
    public void stop() {}
    public void release() {}
    public void reset() {}
    public void seekTo(long msec) {}
    public boolean isPlaying() { return false; }
    public long getCurrentPosition() { return 0; }
    public long getDuration() { return 0; }
    public long getTSTVStartTime() { return 0; }
    public long getTSTVPresentTime() { return 0; }
    public long getTSTVEndTime() { return 0; }
    public int getVideoWidth() { return 0; }
    public int getVideoHeight() { return 0; }
}
