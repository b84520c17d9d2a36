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
	
	private static void postResult(OnLineDeviceListenner listener, List<RespDevList.Device> data){
		if(listener != null){
			listener.onResult(data);
		}
	}
	
	
	/**
	 * When not logged in (islogin <= 0), an empty list is posted at once and no request is made.
	 * Otherwise the listener gets null for a null response or an empty list. Else it gets the
	 * current user's devices of type 1, 2 or 3.
	 */
	public static void CheckDeviceOnline(final OnLineDeviceListenner listener) {
		if (Config.islogin <= 0) {
			postResult(listener, new ArrayList<RespDevList.Device>());
		} else {
			String url = Config.SERVER_ACCESS + "account/device/get_list";
			RequestParams params = new RequestParams();
			params.put("accesstoken", Config.access_token);
			params.put("homeid", Config.home_id + "");
			params.put("isonline", "2");
			
			JSONApiHelper.callJSONAPI(MobileApplication.sApp,
					JSONApiHelper.CallbackType.NoCache, url,
					params, new JSONApiHelper.StringResponseListener() {
						
						@Override
						public void onResponse(String data) {
							if (data != null) {
								Log.d(TAG,data);
								Gson gson = new Gson();
								RespDevList deviceList = gson.fromJson(data, RespDevList.class);
								// An empty device list also triggers a WebSocket connect before
								// returning.
								if (deviceList.getList() == null
										|| deviceList.getList().size() == 0) {
									
									postResult(listener,null);
									
									WebSocketManager.getInstance(MobileApplication.sApp).connect();
									return;
								}
								
								List<RespDevList.Device> terminals = new ArrayList<RespDevList.Device>();
								boolean isOnline = false;
								Iterator<RespDevList.Device> it = deviceList.getList()
										.iterator();
								while (it.hasNext()) {
									RespDevList.Device device = it.next();
									// Assumes getDevice_type is non-null for every device.
									if ((device.getDevice_type().equals("1")
											|| device.getDevice_type().equals("3") || device
											.getDevice_type().equals("2"))
											&& device.user_id == Config.user_id) {
										terminals.add(device);
									}
									if (device.equals(Config.user_id + "")) {
										isOnline = true;
									}
								}

								Log.i(TAG,"isonline:　"+isOnline);
								// Reconnects only when no device set isonline and home_id is
								// nonzero.
								if (!isOnline&&Config.home_id!=0){
									Log.i(TAG,"isonline false reconnect");
									WebSocketManager.getInstance(MobileApplication.sApp).connect();
								}

								postResult(listener,terminals);							
							}else{
								if(listener!=null){
									listener.onResult(null);	
								}
								
							}
						}
					});
		}
	}
}
