// Stand-in for VasSonic's engine (not served): hands out sessions that load pages without a cache.
package com.tencent.sonic.sdk;

public class SonicEngine {
    private static SonicEngine instance;
    private final SonicRuntime runtime;

    private SonicEngine(SonicRuntime runtime) {
        this.runtime = runtime;
    }

    public static synchronized boolean isCreated() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        return instance;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    /**
     * The config is ignored and a new uncached session is always returned, whereas VasSonic's
     * engine may return null.
     */
    public SonicSession createSession(String url, SonicSessionConfig config) {
        return new SonicSession(url);
    }
}
