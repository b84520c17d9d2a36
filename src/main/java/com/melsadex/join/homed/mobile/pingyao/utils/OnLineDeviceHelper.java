package com.melsadex.join.homed.mobile.pingyao.utils;

import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.mobile.pingyao.message.WebSocketManager;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnLineDeviceHelper {
	private static final String TAG = "OnLineDeviceHelper";
	
	public static interface OnLineDeviceListenner {
		public void onResult(List<RespDevList.Device> data);
	}
	
	private static void postResult(OnLineDeviceListenner listenner, List<RespDevList.Device> data){
		if(listenner != null){
			listenner.onResult(data);
		}
	}
	
	
	/**
	 * When not logged in (islogin <= 0), an empty list is posted at once and no request is made.
	 * Otherwise the listener gets null for a null response or an empty list. Else it gets the
	 * current user's devices of type 1, 2 or 3.
	 */
	public static void CheckDeviceOnline(final OnLineDeviceListenner listenner) {
		if (Config.islogin <= 0) {
			postResult(listenner, new ArrayList<RespDevList.Device>());
		} else {
			String mUrl = Config.SERVER_ACCESS + "account/device/get_list";
			RequestParams params = new RequestParams();
			params.put("accesstoken", Config.access_token);
			params.put("homeid", Config.home_id + "");
			params.put("isonline", "2");
			
			JSONApiHelper.callJSONAPI(MobileApplication.sApp,
					JSONApiHelper.CallbackType.NoCache, mUrl,
					params, new JSONApiHelper.StringResponseListener() {
						
						@Override
						public void onResponse(String data) {
							if (data != null) {
								Log.d(TAG,data);
								Gson gson = new Gson();
								RespDevList dlist = gson.fromJson(data, RespDevList.class);
								// An empty device list also triggers a WebSocket connect before
								// returning.
								if (dlist.getList() == null
										|| dlist.getList().size() == 0) {
									
									postResult(listenner,null);
									
									WebSocketManager.getInstance(MobileApplication.sApp).connect();
									return;
								}
								
								List<RespDevList.Device> phone = new ArrayList<RespDevList.Device>();
								boolean isonline = false;
								Iterator<RespDevList.Device> it = dlist.getList()
										.iterator();
								while (it.hasNext()) {
									RespDevList.Device dev = it.next();
									// Assumes getDevice_type is non-null for every device.
									if ((dev.getDevice_type().equals("1")
											|| dev.getDevice_type().equals("3") || dev
											.getDevice_type().equals("2"))
											&& dev.user_id == Config.user_id) {
										phone.add(dev);
									}
									if (dev.equals(Config.user_id + "")) {
										isonline = true;
									}
								}

								Log.i(TAG,"isonline:　"+isonline);
								// Reconnects only when no device set isonline and home_id is
								// nonzero.
								if (!isonline&&Config.home_id!=0){
									Log.i(TAG,"isonline false reconnect");
									WebSocketManager.getInstance(MobileApplication.sApp).connect();
								}

								postResult(listenner,phone);							
							}else{
								if(listenner!=null){
									listenner.onResult(null);	
								}
								
							}
						}
					});
		}
	}
}
