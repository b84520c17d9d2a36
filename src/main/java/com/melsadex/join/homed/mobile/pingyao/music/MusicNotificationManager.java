/*
 * Builds and posts one ongoing status-bar notification for music playback from a custom
 * RemoteViews layout. It reads the song name, play mode and cover from the MusicPlayerManager
 * singleton. The pause, next and previous buttons send broadcasts with fixed action strings, and
 * tapping the notification body opens MusicPlayerActivity. Because showNotification and
 * cancelNotification use the same fixed notification id, each show replaces the previous
 * notification and cancel removes it.
 */
package com.melsadex.join.homed.mobile.pingyao.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.melsadex.join.homed.mobile.pingyao.R;

public class MusicNotificationManager {

    private Context context;
    private NotificationManager notificationManager;

    public MusicNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void show() {
        showNotification(false);
    }

    public void showNotification(boolean hasCover) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_music_playbar);
        MusicPlayerManager manager = MusicPlayerManager.getInstance();
        // The manager's detail must already be set, because it is dereferenced here without a null
        // check.
        contentView.setTextViewText(R.id.songName, manager.getDetail().getMusic_name());
        // Mode 1 selects the pause drawable; every other mode selects the play drawable, the same
        // mapping the activity uses for its pause button.
        contentView.setImageViewResource(R.id.pause, manager.getMode() == 1 ?
                R.drawable.statusbar_btn_pause : R.drawable.statusbar_btn_play);

        // The cover is set only when the caller asks for it and the manager holds a bitmap;
        // otherwise the layout's default image stays in place.
        if (hasCover && manager.getCover() != null) {
            contentView.setImageViewBitmap(R.id.icon_pic, manager.getCover());
        }

        Intent intent = new Intent("com.notification.app.pausemusic");
        // All three broadcast PendingIntents use request code 0, but their actions differ, so
        // Android keeps them as separate PendingIntents.
        contentView.setOnClickPendingIntent(R.id.pause, PendingIntent.getBroadcast(context, 0, intent, 0));

        intent = new Intent("com.notification.app.nextmusic");
        contentView.setOnClickPendingIntent(R.id.next, PendingIntent.getBroadcast(context, 0, intent, 0));

        intent = new Intent("com.notification.app.premusic");
        contentView.setOnClickPendingIntent(R.id.prew, PendingIntent.getBroadcast(context, 0, intent, 0));

        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.tickerText = context.getString(R.string.app_name);
        notification.icon = R.drawable.ic_app;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.priority = Notification.PRIORITY_MAX;

        Intent startIntent = new Intent(Intent.ACTION_MAIN);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startIntent.setClass(context, MusicPlayerActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notification.contentIntent = PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        notification.contentView = contentView;


        // This id must match the one in cancelNotification, or the cancel call will not remove
        // this notification.
        notificationManager.notify(19900420, notification);
        Log.i("MusicNotificationManeger", "notify");
    }

    public void cancelNotification() {
        notificationManager.cancel(19900420);
    }
}
