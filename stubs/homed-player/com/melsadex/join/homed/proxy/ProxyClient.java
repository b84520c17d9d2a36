// Stand-in for the vendor's local stream proxy (not available): passes URLs through unchanged and reports an empty session.
package com.melsadex.join.homed.proxy;

import android.net.Uri;

import java.io.IOException;

public class ProxyClient {
    public final Session session = new Session();

    public ProxyClient(int port) {
    }

    public void start() throws IOException {
    }

    public void stop() {
    }

    public Uri rewriteUrl(Uri uri) {
        return uri;
    }

    public Uri rewriteSeekUrl(Uri uri, long msec) {
        return uri;
    }

    public static class Session {
        public long startSeconds;
        public long endSeconds;
        public long durationMs;

        public long getDurationMs() {
            return durationMs;
        }

        public boolean isTimeshift() {
            return endSeconds > startSeconds;
        }
    }
}
