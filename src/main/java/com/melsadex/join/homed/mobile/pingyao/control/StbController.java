/*
 * Sends commands from the phone to the current user's own set-top box over the shared message
 * connection. Each sendCommand overload stores the action and its arguments in fields, then asks
 * OnlineDeviceHelper for the home's online devices. DeviceLookupCallback looks for a type "1" or
 * "2" device owned by the current user and posts the result to a main-thread handler. The handler
 * then either tells the user why nothing can be sent, possibly opening ChangeInfoActivity, or
 * builds a JSON command and sends it prefixed with "f02|". The device fields are static and
 * shared, and getInstance and reset both clear them.
 */
package com.melsadex.join.homed.mobile.pingyao.control;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.util.OnlineDeviceHelper;
import com.melsadex.join.homed.mobile.pingyao.widget.ToastHelper;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StbController {
    static final String TAG = "a";
    private static StbController instance;
    /**
     * Set by the lookup callback to the matched box. The last matching device in the list wins,
     * and a later lookup that finds none does not clear it.
     */
    static RespDevList.Device stbDevice;
    public static RespDevList.Device userDevice;
    /**
     * Selects the payload the handler builds. Only 10101, 10102 and 10103 produce a send; any
     * other value sends nothing.
     */
    public long actionType = 0;
    /**
     * The handler reads keyValue only for 10103, and playStatus and parameter only for 10102. They
     * persist between calls, so an overload that does not set them leaves the earlier values in
     * place.
     */
    int keyValue = -1;
    int playStatus = 0;
    JSONArray parameter = new JSONArray();
    private Context appContext;
    public ToastHelper toast;
    // msg.what: 0 = no set-top box of the user online, 1 = set-top box found
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            // With no user device recorded, the switch is skipped entirely. Without a network or a
            // home id the toast reports a lost network; otherwise a logged-in user triggers a
            // reconnect, and a logged-out user is told to log in. A logged-in user is also sent to
            // the change-info screen.
            if (StbController.userDevice == null) {
                if (isNetworkConnected(appContext) && AppConfig.homeId != 0) {
                    if (AppConfig.loginStatus > 0) {
                        // Only reconnects. This handler returns right after, so the pending
                        // command is not resent.
                        MessageDispatcher.getConnection(appContext).reconnect();
                        toast.showToast("连接已断开，正在尝试重新连接，请稍后再试！");
                    } else {
                        toast.showToast("登录才能使用此功能，请先登录！");
                    }
                } else {
                    toast.showToast("网络已断开！");
                }

                if (AppConfig.loginStatus > 0) {
                    openChangeInfo();
                }

                return;
            }

            switch (msg.what) {
                case 0:
                    System.out.println("盒子不在线");
                    if (AppConfig.loginStatus > 0) {
                        toast.showToast("盒子不在线");
                        openChangeInfo();
                    } else {
                        toast.showToast("登录才能使用此功能，请先登录！");
                    }

                    break;
                case 1:
                    if (stbDevice == null) {
                        System.out.println("mstb = null");
                        return;
                    }

                    try {
                        JSONObject param = new JSONObject();

                        // Example: sendCommand(10103, 5) with a matched box gives a payload with
                        // keyvalue 5 and dstdeviceid set to the box. Source and destination user
                        // are both the current user.
                        if (actionType == 10103L) {
                            param.put("actiontype", 10103);
                            param.put("srcuserid", "" + AppConfig.userId);
                            param.put("srcdeviceid", AppConfig.deviceId);
                            param.put("srchomeid", AppConfig.homeId);
                            param.put("dstuserid", "" + AppConfig.userId);
                            param.put("dstdeviceid", stbDevice.device_id);
                            param.put("dsthomeid", AppConfig.homeId);
                            // A new random session id is created for every send, so two identical
                            // commands still differ.
                            param.put("sessionid", UUID.randomUUID().toString());
                            param.put("keyvalue", keyValue);
                            Log.i(TAG, param.toString());
                            MessageDispatcher.getConnection(appContext).send("f02|" + param.toString());
                        } else if (actionType == 10102L) {
                            param.put("actiontype", 10102);
                            param.put("srcuserid", "" + AppConfig.userId);
                            param.put("srcdeviceid", AppConfig.deviceId);
                            param.put("srchomeid", AppConfig.homeId);
                            param.put("dstuserid", "" + AppConfig.userId);
                            param.put("dstdeviceid", stbDevice.device_id);
                            param.put("dsthomeid", AppConfig.homeId);
                            param.put("sessionid", UUID.randomUUID().toString());
                            param.put("playstatus", playStatus);
                            param.put("parameter", parameter);
                            Log.i(TAG, param.toString());
                            MessageDispatcher.getConnection(appContext).send("f02|" + param.toString());
                        } else if (actionType == 10101L) {
                            param.put("actiontype", 10101);
                            param.put("srcuserid", "" + AppConfig.userId);
                            param.put("srcdeviceid", AppConfig.deviceId);
                            param.put("srchomeid", AppConfig.homeId);
                            param.put("dstuserid", "" + AppConfig.userId);
                            param.put("dstdeviceid", stbDevice.device_id);
                            param.put("dsthomeid", AppConfig.homeId);
                            param.put("sessionid", UUID.randomUUID().toString());
                            Log.i(TAG, param.toString());
                            MessageDispatcher.getConnection(appContext).send("f02|" + param.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
            // Reached after either case, but skipped by the early returns above.
            super.handleMessage(msg);
        }
    };

    public StbController(Context context) {
        // The application context is kept rather than the caller's, so the long-lived singleton
        // holds no Activity.
        appContext = context.getApplicationContext();
        toast = new ToastHelper(context);
    }

    /**
     * The context matters only on the first call. Every call clears both device fields, so any
     * earlier lookup result is forgotten.
     */
    public synchronized static StbController getInstance(Context context) {
        if (instance == null) {
            instance = new StbController(context);
        }

        stbDevice = null;
        userDevice = null;

        return instance;
    }

    public static void reset() {
        stbDevice = null;
        userDevice = null;
    }

    private void openChangeInfo() {
        // Only these two actions lead to the screen; a failed 10102 only shows a toast. The name
        // extra carries one of two labels chosen by the action.
        if (actionType == 10101L || actionType == 10103L) {
            Intent intent = new Intent(appContext, ChangeInfoActivity.class);
            intent.putExtra("type", 14);
            Bundle bundle = new Bundle();
            bundle.putString("name", actionType == 10101L ? "拉屏" : "遥控器");
            intent.putExtra("data", bundle);
            // NEW_TASK is required because the activity is started from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            appContext.startActivity(intent);
        }
    }

    public void sendCommand(long action) {
        actionType = action;
        if (handler != null) {
            // Drops results from an earlier lookup that are queued but not yet handled, so they do
            // not run with the new actionType.
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        // With homeId 0 no lookup and no message happen, so the call only stores its arguments.
        if (AppConfig.homeId != 0) {
            OnlineDeviceHelper.fetchOnlineDevices(new DeviceLookupCallback());
        }
    }

    public void sendCommand(long action, int value) {
        actionType = action;
        keyValue = value;
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        if (AppConfig.homeId != 0) {
            OnlineDeviceHelper.fetchOnlineDevices(new DeviceLookupCallback());
        }
    }

    public void sendCommand(long action, int status, JSONArray param) {
        actionType = action;
        playStatus = status;
        parameter = param;
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        if (AppConfig.homeId != 0) {
            OnlineDeviceHelper.fetchOnlineDevices(new DeviceLookupCallback());
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false if the service is missing
     * or none is connected.
     */
    public Boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo[] netinfo = cm.getAllNetworkInfo();

        for (int i = 0; i < netinfo.length; i++) {
            if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }

        return false;
    }

    class DeviceLookupCallback implements OnlineDeviceHelper.DeviceListCallback {
        @Override
        public void onDevicesLoaded(List<RespDevList.Device> deviceList) {
            // what starts at 0 and becomes 1 once any device matches. A null or empty list leaves
            // it at 0, so the handler reports the box offline.
            Message msg = new Message();
            msg.what = 0;
            userDevice = null;
            if (deviceList != null) {
                for (RespDevList.Device device : deviceList) {
                    if (device.equals("" + AppConfig.userId)) {
                        userDevice = device;
                    }

                    // A device counts as the box only if its type is "1" or "2" and its user_id
                    // equals the logged-in user's id.
                    if (device.device_type.equals("1") || device.device_type.equals("2")) {
                        if (device.user_id == AppConfig.userId) {
                            stbDevice = device;
                            msg.what = 1;
                        }
                    }
                }
            }

            // The message is posted to the main looper, so the handler's toasts and activity start
            // run on the UI thread whatever thread delivers this callback.
            handler.sendMessage(msg);
        }
    }
}
