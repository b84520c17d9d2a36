/*
 * Swaps a fixed host prefix in an image URL for MobileApplication.IMAGE_TAOBAO; null or empty
 * input returns unchanged.
 */
package com.melsadex.join.homed.gson.taobao;

import android.text.TextUtils;

import com.melsadex.join.mobile.application.MobileApplication;

public class ChangeIp {
	
	
	public static String getImage_Url(String icon_url){
		if(!TextUtils.isEmpty(icon_url)){
			return icon_url.replace("http://192.168.101.51/", MobileApplication.IMAGE_TAOBAO);
		}else{
			return icon_url;
		}
	}

}
