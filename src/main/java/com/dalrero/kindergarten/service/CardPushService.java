/*
 * Restarts the card notification socket each time the service is started, using the user id stored
 * in the "user_preferences" preferences (-1 when absent). When an id is stored, the socket for
 * that id is closed first, and getInstance is then called again with the same id, including -1.
 */
package com.dalrero.kindergarten.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dalrero.kindergarten.ui.CardNotificationSocket;
import com.dalrero.kindergarten.util.PreferenceHelper;

/**
 * 推送服务
 */
public class CardPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("CardPushService","onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int userId=(int) PreferenceHelper.getInstance(this, "user_preferences")
                .get("id",-1);
        // Closing is skipped when no user id is stored.
        if (userId!=-1){
            CardNotificationSocket.getInstance(userId).close();
        }
        CardNotificationSocket.getInstance(userId);
        return super.onStartCommand(intent, flags, startId);
    }
}
