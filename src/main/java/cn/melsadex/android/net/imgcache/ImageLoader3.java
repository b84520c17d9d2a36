package cn.melsadex.android.net.imgcache;

import android.content.Context;

import com.bumptech.glide.Glide;

/** The image loader under the names callers use to get it, and the cache's clearing. */
public class ImageLoader3 extends ImageLoader2 {

	public ImageLoader3(Context context) {
		super(context);
	}

	public static ImageLoader3 getInstance(Context context) {
		return new ImageLoader3(context);
	}

	public static ImageLoader3 get(Context context) {
		return new ImageLoader3(context);
	}

	public static ImageLoader3 with(Context context) {
		return new ImageLoader3(context);
	}

	/** Empties the memory cache now and the disk cache on a background thread. */
	public static void clearCache(Context context) {
		final Glide glide = Glide.get(context);
		glide.clearMemory();
		new Thread(new Runnable() {
			@Override
			public void run() {
				glide.clearDiskCache();
			}
		}).start();
	}
}
