/*
 * Exposes app state and actions to JavaScript running in a WebView: methods marked
 * @JavascriptInterface hand back login, device and theme values read from AppConfig, or forward
 * page requests to three optional callback interfaces. The host wires callbacks in through the
 * two-argument constructor or the setters, and any request whose callback is still null is dropped
 * without notice. The WebView invokes these methods on its own background thread, so callback
 * implementations that touch views must post to the UI thread.
 */
package com.melsadex.join.homed.js;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.melsadex.android.util.LogUtil;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.crypto.PasswordHasher;
import com.melsadex.join.homed.util.DeviceInfo2;

public class IpanelJsObject {

    private Context mContext;

    private JsCallback ipanelJsCallBack;

    private PayCallback ipanelJsPayCallBack;

    private TeleconferenceCallback iPanelTeleconferenceJsCallback;

    public IpanelJsObject(Context context) {
        this.mContext = context;
    }

    public IpanelJsObject(Context context, JsCallback ipanelJsCallBack) {
        this.mContext = context;
        this.ipanelJsCallBack = ipanelJsCallBack;
    }

    @JavascriptInterface
    public String getToken() {
        return AppConfig.token;
    }

    @JavascriptInterface
    public String getUserName() {
        return AppConfig.userName;
    }

    @JavascriptInterface
    public String getUserId() {
        return AppConfig.userId + "";
    }

    @JavascriptInterface
    public String getDeviceno() {
        String deviceid = DeviceInfo2.getDeviceId(this.mContext) + "";
        // Builds the id followed by a single character, the one at index 7 of its hash; a hash
        // shorter than eight characters makes substring throw StringIndexOutOfBoundsException.
        return deviceid + PasswordHasher.hash(deviceid).substring(7, 8);
    }

    @JavascriptInterface
    public String getDevicetype() {
        return AppConfig.deviceType;
    }

    @JavascriptInterface
    public String getHomeName() {
        return AppConfig.homeName;
    }

    @JavascriptInterface
    public String getThemeColor() {
        if (!AppConfig.isDarkTheme) {
            String tem = mContext.getString(AppConfig.themeColorResId);
            // Strips the first three characters of the colour resource and re-adds "#", so
            // "#FFF28300" becomes "#F28300"; strings of three characters or fewer fall back to the
            // fixed value below.
            if (tem != null && tem.length() > 3) {
                return "#" + tem.substring(3);
            }
            return "#F28300";
        }else {
            return "#131313";
        }
    }

    @JavascriptInterface
    public void callTel(String tel) {
        Log.d("IpanelJsObject", "call phoneNum=" + tel);
        if (ipanelJsCallBack != null) {
            ipanelJsCallBack.onCallTel(tel);
        }
    }

    @JavascriptInterface
    public void startThirdApp(String url, String name) {
        Log.d("IpanelJsObject", "url=" + url + ",name=" + name);
        // Opens the given url inside WebViewActivity with name as an extra; it does not launch
        // another installed app.
        Intent i = new Intent(mContext, WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("name", name);
        mContext.startActivity(i);
    }

    @JavascriptInterface
    public void sendPayRequest(String orderNo, String channel) {
        if (ipanelJsPayCallBack != null) {
            ipanelJsPayCallBack.onPayRequest(orderNo, channel);
        }
    }

    @JavascriptInterface
    public void openPhoneDirectory() {
        if (ipanelJsCallBack != null) {
            ipanelJsCallBack.onOpenPhoneDirectory();
        }
    }

    @JavascriptInterface
    public void getAddressBook(String type){
        LogUtil.log("getAddressBook type:"+type);
        // Only "1", "2" or "3" select a type; any other value, including null, keeps the default
        // of 1.
        int selectType=1;
        if(TextUtils.equals("1",type)){
            selectType = 1;
        }else if(TextUtils.equals("2",type)){
            selectType = 2;
        }else if(TextUtils.equals("3",type)){
            selectType = 3;
        }
        if (iPanelTeleconferenceJsCallback != null) {
            iPanelTeleconferenceJsCallback.onAddressBookSelected(selectType);
        }
    }

    public void setIpanelJsCallBack(JsCallback ipanelJsCallBack) {
        this.ipanelJsCallBack = ipanelJsCallBack;
    }

    public void setIpanelJsPayCallBack(PayCallback ipanelJsPayCallBack) {
        this.ipanelJsPayCallBack = ipanelJsPayCallBack;
    }

    public void setIPanelTeleconferenceJsCallback(TeleconferenceCallback iPanelTeleconferenceJsCallback) {
        this.iPanelTeleconferenceJsCallback = iPanelTeleconferenceJsCallback;
    }

    public interface JsCallback {
        void onCallTel(String tel);

        void onOpenPhoneDirectory();
    }

    public interface PayCallback {
        void onPayRequest(String orderNo, String channel);
    }

    public interface TeleconferenceCallback {
        void onAddressBookSelected(int type); //回调选择了那个地址本的类型
    }

}
