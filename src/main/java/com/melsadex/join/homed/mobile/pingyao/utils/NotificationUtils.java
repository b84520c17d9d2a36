package com.melsadex.join.homed.mobile.pingyao.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.pingyao.DownloadTask;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Local;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.utils.ToastUtils;

public class NotificationUtils {
	/**
	 * A null item only shows a toast and logs. Id 1 means each new order notification replaces the
	 * last one.
	 */
	public static void showOrderNotification(Context ctx, OrderListObject.OrderInfo item){
		if (item == null) {
			ToastUtils.toastShow(ctx, "预约节目通知栏显示失败");
			Log.i("NotificationUtils","预约节目通知栏显示失败 预约节目OrderInfo为null");
			return;
		}
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(ctx,VideoView_TV.class);
		intent.putExtra("channelid", item.getChnl_id());
		intent.putExtra("type", 1);
		intent.putExtra("action_param", 7l);
		intent.putExtra("label", "");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Both notifications use R.string.app_name as request code but target different
		// activities, so they get separate PendingIntents. With FLAG_UPDATE_CURRENT, a repeat
		// order notification overwrites the extras with the latest item.
		PendingIntent contentIntent =
				PendingIntent.getActivity(ctx, R.string.app_name, intent,PendingIntent.FLAG_UPDATE_CURRENT);

		String startTime = TimeHelper.getTimeString_e(item.getStart_time());
		String content = "您预定的: "+item.getEvent_name()+" 即将播放，立即观看?";

		Notification.Builder builder = new Notification.Builder(ctx)
						.setContentTitle(ctx.getResources().getString(R.string.app_name)+"  "+startTime)
						.setContentInfo(content)
						.setTicker(ctx.getResources().getString(R.string.app_name)+"：您预定的节目即将播放")
						.setWhen(System.currentTimeMillis())
						.setSmallIcon(R.drawable.ic_app)
						.setAutoCancel(true)
						.setContentIntent(contentIntent);
		Notification notification = builder.build();
		// Defaults are set on the built Notification, adding sound and vibration on top of the
		// builder settings.
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		nm.notify(1, notification);
	}
	
	public static void showDownloadFinishedNotification(Context ctx,DownloadTask item) {
		// A null item is ignored silently.
		if (item != null) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(ctx, VideoView_Local.class);
            intent.putExtra("filePath", item.filePath);
            intent.putExtra("content", item.content);
            intent.putExtra("type", item.type);
            intent.putExtra("video_id", item.id + "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(ctx,
                    R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // content must hold a VideoDetail JSON, since getVideo_name is called on the
            // parsed result without a null check.
            VideoDetail videoDetail = new Gson().fromJson(item.content, VideoDetail.class);
            String content = "《" + videoDetail.getVideo_name() + "》已下载完毕，点击观看";
            Notification.Builder builder = new Notification.Builder(ctx)
             .setContentTitle(
                     ctx.getResources().getString(R.string.app_name))
             .setContentInfo(content).setWhen(System.currentTimeMillis())
             .setSmallIcon(R.drawable.ic_app).setAutoCancel(true)
             .setContentIntent(contentIntent);
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE;
            // Id 2 keeps download notifications apart from the order notification, but a newer
            // download replaces an older one.
            nm.notify(2, notification);
        }
	}
}
