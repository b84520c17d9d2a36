/*
 * Wraps an icon path parsed from the "140x140" key and turns it into a displayable URL.
 * getIcon_140 picks a host from AppConfig and joins it with the path through UrlUtil.buildUrl,
 * then fitUpdateTime adds a currentTime query parameter.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util.UrlUtil;
import com.melsadex.join.homed.util2.TimeFormatter;

import java.io.Serializable;

public class IconUrl implements Serializable {

	@Expose
	@SerializedName("140x140")
	private String icon_140;

	/**
	 * Appends the current time in seconds, formatted by TimeFormatter, as a query parameter: a.png
	 * becomes a.png?currentTime=..., and a.png?x=1 gets &currentTime=... instead. Null or empty
	 * input yields "".
	 */
	private String fitUpdateTime(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String currentTime = TimeFormatter.formatSeconds(System.currentTimeMillis() / 1000);
		if (url.contains("?")) {
			url += "&currentTime=" + currentTime;
		} else {
			url += "?currentTime=" + currentTime;
		}
		return url;
	}

	/**
	 * Branches are tried in order, so a non-empty AppConfig.iconHost wins over the others. A null
	 * result becomes "", never null.
	 */
	public String getIcon_140() {
		String url = "";
		if (!TextUtils.isEmpty(AppConfig.iconHost)) {
			// This branch runs even when icon_140 is empty; the later branches need a non-empty
			// path containing apps or slave.
			url = UrlUtil.buildUrl(AppConfig.iconHost, icon_140);
		}else if (!TextUtils.isEmpty(AppConfig.appIconHost)&&!TextUtils.isEmpty(icon_140) && icon_140.contains("apps")){
			url = UrlUtil.buildUrl(AppConfig.appIconHost, icon_140);
		}else if (!TextUtils.isEmpty(AppConfig.slaveIconHost)&&!TextUtils.isEmpty(icon_140) && icon_140.contains("slave")){
			url = UrlUtil.buildUrl(AppConfig.slaveIconHost, icon_140);
			
		}else {
			url = icon_140;
		}
		return fitUpdateTime(url);
	}

}
