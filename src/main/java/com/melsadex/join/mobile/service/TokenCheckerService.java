/*
 * Watches connectivity broadcasts and, when the device's local IPv4 address changes between two
 * connected readings, logs the account in again to refresh the stored access token. onCreate opens
 * the user preferences and registers the receiver, and onDestroy unregisters it. Each connected
 * broadcast reads the address with getLocalIp, shifts currentIp into previousIp, and compares the
 * two. relogin sends a forced login asynchronously. On a non-zero ret or a null body,
 * notifyReloginNeeded warns the user and, for login type 1, calls the ReloginCallback that a bound
 * client set through LocalBinder.
 */
package com.melsadex.join.mobile.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.melsadex.android.net.http.RequestParams;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.util.DeviceInfo2;
import com.melsadex.join.homed.util2.PasswordHasher;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class TokenCheckerService extends Service {

    private LocalBinder binder = new LocalBinder();

    /**
     * The first connected broadcast seeds both addresses from the same reading, so it can never
     * count as a change.
     */
    private boolean firstCheck = true;
    private boolean checkEnabled = true;
    private String previousIp;
    private String currentIp;

    /**
     * Opened in onCreate. relogin reads the saved "password" from it and writes the new
     * "access_token" through prefsEditor.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * WifiInfo packs the first octet in the low byte, so the bytes are read from low to high. For
     * example, 0x0101A8C0 becomes 192.168.1.1. The & 0xFF mask removes sign bits left by the
     * arithmetic shift.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * For mobile data, this returns the first non-loopback IPv4 address found across all
     * interfaces, in enumeration order. For Wi-Fi, it converts WifiInfo's packed address. It
     * returns null when disconnected, for other network types, or when no such address is found or
     * a SocketException occurs.
     */
    private String getLocalIp(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) { // Mobile network
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                            .hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                                .hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) { // Wifi network
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return intToIp(wifiInfo.getIpAddress());
            }
        }
        return null;
    }

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("TokenCheckerService", "networkStateReceiver intent.getAction():" + intent.getAction());
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                // A disconnect only shows a toast and leaves previousIp and currentIp unchanged,
                // so the next connected reading is compared with the last address seen before the
                // drop.
                if (networkInfo == null || !networkInfo.isConnected()) {
                    Log.i("TokenCheckerService", "网络连接已断开");
                    Toast.makeText(context, "网络连接已断开", Toast.LENGTH_SHORT).show();
                } else {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.i("TokenCheckerService", "WIFI已连接");
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.i("TokenCheckerService", "当前正在使用移动数据");
                        Toast.makeText(context, "当前正在使用移动数据", Toast.LENGTH_SHORT).show();
                    }

                    // Token Checking...
                    // Check the ipaddress changes
                    String ip = getLocalIp(context);
                    Log.i("TokenCheckerService", "CURRENT IPADDRESS:" + ip);

                    if (firstCheck) {
                        previousIp = ip;
                        currentIp = ip;
                        firstCheck = false;
                    } else {
                        previousIp = currentIp;
                        currentIp = ip;
                    }
                    Log.i("TokenCheckerService", "Before network changes:" + previousIp + " ；After network changes:"
                            + currentIp);
                    if (!TextUtils.isEmpty(previousIp) && !TextUtils.isEmpty(currentIp)
                            && !previousIp.equals(currentIp)) {
                        Log.i("TokenCheckerService", "IPADDRESS Changed...,The Token Maybe Invalid!");
                        Toast.makeText(context, "网络发生变化", Toast.LENGTH_SHORT).show();
                        if (checkEnabled) {
                            // Token失效 重新登录
                            if (AppConfig.loginType == 1) {
                                relogin(context, 1);
                            } else if (AppConfig.loginType == 0) {
                                relogin(context, 0);
                            }
                        }
                    }
                }
            } else {
                Log.i("TokenCheckerService", "ConnectivityManager==null");
            }
        }
    };

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    ReloginCallback reloginCallback;

    /**
     * Builds a forced login for AppConfig.account. The password is the one stored in prefs for
     * type 1 and a hashed built-in default otherwise. An empty stored password is still sent.
     */
    private void relogin(final Context context, final int loginType) {
        Log.i("TokenCheckerService", "login start...");
        String url = AppConfig.apiRootUrl + "account/login";
        RequestParams params = new RequestParams();
        params.put("deviceno", DeviceInfo2.getDeviceNo(this)); // 设备号
        params.put("devicetype", "3");
        params.put("accounttype", "2");
        params.put("account", AppConfig.account); // 账号
        params.put("accesstoken", "null");
        params.put("isforce", "1");
        String pwd = "";
        if (loginType == 1) {
            pwd = prefs.getString("password", "");
        } else {
            pwd = PasswordHasher.hash("111111");
        }
        params.put("pwd", pwd);

        ServiceHelper helper = ServiceHelper.getHelper();
        // The helper is given the JSON serializer and this login URL just before callServiceAsync,
        // which uses both for this request.
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        helper.setRootUrl(url);
        helper.callServiceAsync(this, params, Logininfo.class, new ServiceHelper.ResponseCallback<Logininfo>() {

            @Override
            public void onResponse(boolean isSuccess, Logininfo response) {
                // A transport failure only shows a toast and returns, so the ReloginCallback is
                // not called in this case.
                if (!isSuccess) {
                    Toast.makeText(context, "由于网络变化需要重新登录", Toast.LENGTH_SHORT).show();
                    Log.i("TokenCheckerService", "Relogin 无法连接服务器, 请检查网络！");
                    return;
                }
                if (response != null) {
                    if (response.getRet() == 0) {
                        Log.i("TokenCheckerService", "Relogin 重新获取token成功");
                        // The old token is captured first, so the log below can report whether
                        // AppConfig.accessToken changed after saveLogin.
                        String oldToken = AppConfig.accessToken;

                        // 更新Token
                        prefsEditor.putString("access_token", response.getAccess_token());
                        // commit() writes synchronously, so the new token is stored before
                        // AppConfig.saveLogin runs.
                        prefsEditor.commit();
                        AppConfig.saveLogin(context, true);

                        Log.i("TokenCheckerService",
                                "Relogin Token Changed:" + !TextUtils.equals(oldToken, AppConfig.accessToken));
                        return;
                    }
                } else {
                    Log.i("TokenCheckerService", "Relogin 服务器异常，重新获取token失败");
                }
                // Token已经过期,或服务器异常
                notifyReloginNeeded(context, loginType);
            }
        });
    }

    /**
     * Type 1 sessions warn the user and call the callback so a client can ask for credentials
     * again. Other types only show a toast, because there is no user password to prompt for.
     */
    private void notifyReloginNeeded(Context context, int loginType) {
        if (loginType == 1) {
            Toast.makeText(context, "由于网络变化需要重新登录", Toast.LENGTH_SHORT).show();
            if (reloginCallback != null) {
                reloginCallback.onReloginRequired();
            }
        } else {
            Toast.makeText(context, "由于网络变化,当前身份验证失效", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds a single callback, so each call replaces the previous one. A null callback turns the
     * notification off.
     */
    public void setReloginCallback(ReloginCallback reloginCallback) {
        this.reloginCallback = reloginCallback;
    }

    public interface ReloginCallback {
        void onReloginRequired();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public TokenCheckerService getService() {
            return TokenCheckerService.this;
        }
    }

    @Override
    public void onCreate() {
        Log.i("TokenCheckerService", "TokenCheckerService onCreate");
        super.onCreate();
        // The preferences and editor must exist before the receiver is registered, because a
        // broadcast can lead straight into relogin, which uses both.
        prefs = getSharedPreferences(AppConfig.userPrefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy() {
        Log.i("TokenCheckerService", "TokenCheckerService onDestroy");
        // Pairs with the registration in onCreate.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
