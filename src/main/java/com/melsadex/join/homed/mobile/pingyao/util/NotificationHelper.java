/*
 * Builds and posts two status-bar notifications. One tells the user that a reserved live program
 * is about to start and opens the TV player on its channel. The other tells the user that a
 * download has finished and opens the local player on the file. Both get the system
 * NotificationManager and, on Android O and above, register the same high-importance channel with
 * vibration and lights off. Both build through NotificationCompat and post under fixed ids 1 and
 * 2, so a newer notice of the same kind replaces the older one.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.melsadex.join.homed.common.TimeFormatter;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pingyao.DownloadTask;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Local;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.util.ToastUtil;

public class NotificationHelper {

    /**
     * A null orderInfo shows a toast and returns; a null manager is only logged, and nothing is
     * posted in either case.
     */
    public static void showOrderNotification(Context context, OrderListObject.OrderInfo orderInfo) {

        if (orderInfo == null) {
            ToastUtil.showToast(context, "预约节目通知栏显示失败");
            Log.i("NotificationUtils", "预约节目通知栏显示失败 预约节目OrderInfo为null");
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {

            AppLog.error("notificationManager is null");

        } else {

            Intent intent = new Intent(context, VideoView_TV.class);

            // These extras use the same keys the TV player gets from ProgramLauncher type 1
            // (channelid, type 1, a long action_param). Here label is always put, as an empty
            // string.
            intent.putExtra("channelid", orderInfo.getChnl_id());
            intent.putExtra("type", 1);
            intent.putExtra("action_param", 7L);
            intent.putExtra("label", "");
            // NEW_TASK lets the activity start from a non-activity context such as a service or
            // receiver.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT rewrites the extras of an existing matching PendingIntent, so
            // tapping opens the channel from the latest reservation.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The formatted start time is appended to the app name in the title.
            String timeStart = TimeFormatter.formatTime(orderInfo.getStart_time());

            String message = "您预定的: " + orderInfo.getEvent_name() + " 即将播放，立即观看?";

            // The same channel id is used by showDownloadNotification, so both kinds share one
            // channel and its user settings.
            String channelId = "pingyao_notification_id";

            // Android O and above need a notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so this
                // can run on every call.
                NotificationChannel channel = new NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

            builder.setContentTitle(context.getResources().getString(R.string.app_name) + "  " + timeStart)
                    .setContentText(message)
                    .setTicker(context.getResources().getString(R.string.app_name) + "：您预定的节目即将播放")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_app)
                    .setLargeIcon(CommonUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.ic_app)))
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // Fixed id 1: a new reservation notice replaces the one already shown.
            notificationManager.notify(1, builder.build());
        }
    }

    /**
     * The user-visible channel name on Android O and above, shared by both notification kinds.
     */
    private static final CharSequence CHANNEL_NAME = "pingyao_notification_channel";

    /**
     * Unlike the order path, a null item returns with no toast or log.
     */
    public static void showDownloadNotification(Context context, DownloadTask item) {

        if (item == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            AppLog.error("notificationManager is null");
        } else {

            Intent intent = new Intent(context, VideoView_Local.class);

            intent.putExtra("filePath", item.filePath);
            intent.putExtra("content", item.content);
            intent.putExtra("type", item.type);
            // The id is turned into a String by appending an empty string.
            intent.putExtra("video_id", item.id + "");

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Gson gson = new Gson();
            // Precondition: item.content must hold a VideoDetail JSON object, because the video
            // name for the text is read from the parsed result.
            VideoDetail videoDetail = gson.fromJson(item.content, VideoDetail.class);
            String message = "《" + videoDetail.getVideo_name() + "》已下载完毕，点击观看";

            String channelId = "pingyao_notification_id";

            // Android O and above need a notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

            builder.setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_app)
                    .setLargeIcon(CommonUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.ic_app)))
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // Fixed id 2 keeps download notices apart from reservation notices, and a newer
            // download notice replaces the older one.
            notificationManager.notify(2, builder.build());
        }
    }

}
