/*
 * Reads the default display's pixel width and height once, when an instance is constructed, and
 * serves them through getters. getInstance keeps one shared instance created under a class lock,
 * while reBuildInstance returns a fresh reading without storing it.
 */
package com.melsadex.join.mobile.live.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSizeUtils {
	private DisplayMetrics dm;
	private WindowManager manager;
	private static ScreenSizeUtils instance = null;
	private int screenWidth, screenHeigth;

	public static ScreenSizeUtils getInstance(Context mContext) {

		if (instance == null) {
			synchronized (ScreenSizeUtils.class) {
				if (instance == null) {
					instance = new ScreenSizeUtils(mContext);
				}
			}
		}
		return instance;
	}

	/**
	 * 重新读取屏幕尺寸并返回新的对象，比如旋转时可以调用
	 */
	public static ScreenSizeUtils reBuildInstance(Context mContext) {
		// The new object does not replace instance, so getInstance keeps returning the first
		// reading.
		return new ScreenSizeUtils(mContext);
	}

	private ScreenSizeUtils(Context mContext) {
		manager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigth = dm.heightPixels;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeigth;
	}

}
