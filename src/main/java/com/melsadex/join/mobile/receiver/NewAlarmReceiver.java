/*
 * Handles the order alarm broadcast. Unless the "pushmessage" preference is switched off, it posts
 * a notification for the order carried in the intent. Then, in every case, it fetches the order
 * list and schedules an alarm through MobileApplication for the next order starting far enough
 * ahead.
 */
package com.melsadex.join.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.melsadex.android.utils.LogUtil;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.mobile.pingyao.util.NotificationHelper;
import com.melsadex.join.mobile.application.MobileApplication;

public class NewAlarmReceiver extends BroadcastReceiver
{
	Context context;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("homed.pingyao.action.order.alarm".equals(intent.getAction()))
		{
			LogUtil.debug(new Object[]{"order alarm received"});
			this.context = context;
			SharedPreferences prefs = context.getSharedPreferences(AppConfig.PREFERENCE_NAME,
					Context.MODE_PRIVATE);
			// A missing preference defaults to true, so notifications stay on until turned off;
			// the refetch below runs either way.
			if (prefs.getBoolean("pushmessage", true))
			{
				Bundle bundle = intent.getBundleExtra("data");
				OrderListObject.OrderInfo info = null;
				// Info stays null when the intent has no "data" bundle, and is passed to the
				// notification helper as it is.
				if (bundle != null)
					info = (OrderListObject.OrderInfo) bundle.getSerializable("orderinfo");
				NotificationHelper.showOrderNotification(this.context, info);
			}
			fetchOrderList();
		}
	}

	private void fetchOrderList()
	{
		long now = TimeFormatter.getCurrentTime();

		// Requests page 1 with pagenum=2 from the current time; ForceUpdate asks for fresh data
		// rather than a cached copy.
		String url = AppConfig.mediaServerUrl
				+ "media/event/get_order_list?accesstoken=" + AppConfig.accessToken
				+ "&pageidx=1&pagenum=2&starttime=" + now;
		JSONApiHelper.callJSONAPI(MobileApplication.instance,
				JSONApiHelper.CallbackType.ForceUpdate, url, null,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response)
					{
						if (response != null)
						{
							Gson gson = new GsonBuilder().create();
							OrderListObject object = gson.fromJson(response,
									OrderListObject.class);
							if (object.getOrderInfoList() != null
									&& object.getOrderInfoList().size() > 0)
							{
								// schedule the first order that starts far enough in the future
								for (OrderListObject.OrderInfo info : object
										.getOrderInfoList())
								{
									// With an advance of 300, orders starting 100 and 500 ahead
									// schedule only the 500 one, and the loop then stops.
									if (info.getStart_time()
											- TimeFormatter.getCurrentTime() > AppConfig.orderAlarmAdvance)
									{
										MobileApplication.instance.setAlarm(info);
										break;
									}
								}
							}
						}
					}

				});
	}
}
