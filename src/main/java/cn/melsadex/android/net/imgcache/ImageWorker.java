package cn.melsadex.android.net.imgcache;

import android.content.Context;

/** The image loader under its older name. */
public class ImageWorker extends ImageLoader2 {

	public ImageWorker(Context context) {
		super(context);
	}

	public static ImageWorker getInstance(Context context) {
		return new ImageWorker(context);
	}
}
