/*
 * Asks the account service for the device list of the current home and hands the caller the
 * current user's terminal devices. It may also reconnect the message WebSocket. The request goes
 * through JSONApiHelper with the NoCache type, the reply is parsed with Gson, and results reach
 * the caller through deliverDevices or a direct null-checked callback. Login state, home id, user
 * id and access token are all read from the static AppConfig.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.mobile.pingyao.message.WebSocketManager;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class OnlineDeviceHelper {

    /**
     * Receives an empty list, null, or a filtered list, depending on the path taken in
     * fetchOnlineDevices.
     */
    public interface DeviceListCallback {
        void onDevicesLoaded(List<RespDevList.Device> items);
    }

    /**
     * The callback may be null. When not logged in (loginState <= 0), an empty list is delivered
     * with no request. A null response or an empty server list delivers null, and an empty list
     * also reconnects the message socket.
     */
    public static void fetchOnlineDevices(DeviceListCallback callback) {
        if (AppConfig.loginState <= 0) {
            deliverDevices(callback, new ArrayList<>());
            return;
        }
        // The parameters carry the access token, the home id as a string and isonline set to "2",
        // sent unchanged.
        String url = AppConfig.accountServiceUrl + "account/device/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("homeid", AppConfig.homeId + "");
        params.put("isonline", "2");
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    Log.d("OnLineDeviceHelper", response);
                    Gson gson = new Gson();
                    RespDevList respDevList = gson.fromJson(response, RespDevList.class);
                    if (respDevList.getList() == null || respDevList.getList().size() == 0) {
                        deliverDevices(callback, null);
                        WebSocketManager.getInstance(MobileApplication.appContext).connect();
                        return;
                    }
                    // 在列表中查找 userid 或者 deviceId 是否在 list 中
                    boolean isOnline = false;
                    List<RespDevList.Device> terminalList = new ArrayList<>();
                    for (RespDevList.Device device : respDevList.getList()) {
                        // Keeps only devices whose type string is "1", "2" or "3" and whose
                        // user_id equals the logged-in user's id.
                        if ((device.getDevice_type().equals("1") || device.getDevice_type().equals("2") || device.getDevice_type().equals("3")) && device.user_id == AppConfig.userId) {
                            terminalList.add(device);
                        }
                        if (device.equals(AppConfig.userId + "")) {
                            isOnline = true;
                        }
                    }
                    Log.i("OnLineDeviceHelper", "isonline:　" + isOnline);
                    // Reconnects the socket only when no entry matched and a home id is set; a
                    // home id of 0 skips the reconnect.
                    if (!isOnline && AppConfig.homeId != 0) {
                        Log.i("OnLineDeviceHelper", "isonline false reconnect");
                        WebSocketManager.getInstance(MobileApplication.appContext).connect();
                    }
                    // The list may be empty if no device passed the type and user filter.
                    deliverDevices(callback, terminalList);
                    return;
                }

                // Same effect as deliverDevices(callback, null), for a null response.
                if (callback != null) {
                    callback.onDevicesLoaded(null);
                }
            }
        });

    }

    private static void deliverDevices(DeviceListCallback callback, List<RespDevList.Device> list) {

        if (callback != null) {
            callback.onDevicesLoaded(list);
        }
    }

}
