// Stand-in for ijkplayer's track description (not served): the stream id the app reads.
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo {
    public StreamMeta mStreamMeta;

    public static class StreamMeta {
        public int pid;
    }
}
