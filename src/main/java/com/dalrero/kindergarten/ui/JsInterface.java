/*
 * Exposes the app's token, user id, device number, secret and role from AppConfig to JavaScript
 * running in a WebView, plus two methods that only log error codes sent by the page. Page script
 * can call only the methods marked @JavascriptInterface.
 */
package com.dalrero.kindergarten.ui;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dalrero.kindergarten.config.AppConfig;

public class JsInterface {
    @JavascriptInterface
    public String getToken() {
        Log.i("JsInterface", "getToken--");
        return AppConfig.token;
    }
    @JavascriptInterface
    public int getId() {
        return AppConfig.userId;
    }
    @JavascriptInterface
    public String getDeviceno() {
        return AppConfig.deviceId;
    }
    @JavascriptInterface
    public String getSecret() {
        return AppConfig.secret;
    }
    @JavascriptInterface
    public String getUserRole() {
        return AppConfig.role;
    }
    @JavascriptInterface
    public void getToken(String errorcode) {
        Log.i("JsInterface", "getToken--" + errorcode);
    }
    @JavascriptInterface
    public void errorAPPHandler(String errorcode) {
        Log.i("JsInterface", "errorcode--" +errorcode);
    }

}
