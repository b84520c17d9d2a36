package com.melsadex.join.homed.mobile.pingyao.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class IconUtils {
	private static IconUtils instance;
	static HashMap<String, String> iconLists = new HashMap<String, String>();
	
	/** 静态工厂方法 */
	public static synchronized IconUtils getInstance() {
		// initData runs on first use and again whenever the map has been emptied.
		if (instance == null) {
			instance = new IconUtils();
			initData();
		} else {
			if (iconLists.size() <= 0) {
				initData();
			}
		}
		return instance;
	}
	
	private static void initData(){
		iconLists.clear();
		iconLists.put("TTC", "\u4f31");
		iconLists.put("CNTV", "\u4f32");
		iconLists.put("WASU", "\u4f33");
		iconLists.put("SITV", "\u4e18");
		iconLists.put("YOUKU", "\u4e19");
		iconLists.put("iPanel", "\u4e1a");
		iconLists.put("iPanelDebugProject", "\u4e1a");
	}
	
	/**
	 * Returns "" for empty content, an unknown key or an empty map, so callers never get null.
	 */
	public String getIcon(String content){
		String icon = "";
		if(iconLists.size() > 0){
			if(!TextUtils.isEmpty(content)){
				icon = iconLists.get(content);
				if(TextUtils.isEmpty(icon))
					icon = "";
			}
		}
		return icon;
	}
}
