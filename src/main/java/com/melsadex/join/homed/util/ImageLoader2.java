package com.melsadex.join.homed.util;

import android.content.Context;
import android.widget.ImageView;

import cn.melsadex.android.net.imgcache.ImageLoader3;

/** Loads an image into a view with the view's own context; see ImageLoader3. */
public class ImageLoader2 {

	public static void loadImage(String url, ImageView view) {
		ImageLoader3.getInstance(view.getContext()).loadImage(url, view);
	}

	public static void loadImage(Context context, String url, ImageView view) {
		ImageLoader3.getInstance(context).loadImage(url, view);
	}

	public static void displayImage(Context context, String url, ImageView view) {
		ImageLoader3.getInstance(context).loadImage(url, view);
	}
}
