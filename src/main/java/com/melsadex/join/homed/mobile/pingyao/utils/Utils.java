package com.melsadex.join.homed.mobile.pingyao.utils;

import android.graphics.Bitmap;

import com.melsadex.join.homed.util2.NetworkUtil;

import java.io.ByteArrayOutputStream;

/** App and text facts under this package's name (see homed.utils.Utils), the network check and image bytes. */
public class Utils extends com.melsadex.join.homed.utils.Utils {

	public static boolean checkInternet() {
		return NetworkUtil.isNetworkAvailable();
	}

	/** The bitmap as PNG bytes; needRecycle frees the bitmap afterwards. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle)
			bmp.recycle();
		return out.toByteArray();
	}
}
