/*
 * Runs one-time module setup off the main thread. start() sends an intent tagged with ACTION_INIT,
 * IntentService hands it to onHandleIntent on its own worker thread, and only that action runs
 * initServices. initServices opens the message connection, sets up the download and play-URL
 * loaders, and then initializes the application's third-party libraries.
 */
package com.melsadex.join.mobile.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.melsadex.join.homed.mobile.pingyao.control.MessageDispatcher;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.homed.playback.PlayUrlLoader;
import com.melsadex.join.mobile.application.MobileApplication;

public class InitializeService extends IntentService {

    private static final String ACTION_INIT = "com.melsadex.mobile.service.action.init";

    public InitializeService() {
        super("InitializeService");
    }

    /**
     * 在后台线程中完成各模块的初始化
     */
    private void initServices() {
        MessageDispatcher.getConnection(this);
        DownloadManager.init(this);
        PlayUrlLoader.init(this);
        MobileApplication.instance.initThirdParty();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action does nothing, so only intents built by start() trigger
        // the setup.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT.equals(action)) {
                initServices();
            }
        }
    }
}
