/*
 * Rewrites image URLs from a fixed host prefix to the host held in MobileApplication.pyzwUrl.
 */
package com.melsadex.join.homed.gson.taobao;

import android.text.TextUtils;

import com.melsadex.join.mobile.application.MobileApplication;

/*
 *  将图片地址中的 http://192.168.101.51/ 替换为 MobileApplication 中配置的地址
 */
public class ImageHostReplacer {
    public static String replaceImageHost(String src) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(src)) { return src;}
        return src.replace("http://192.168.101.51/", MobileApplication.pyzwUrl);
    }
}
