/*
 * Older entry points to the image loader: getSharedFetcher makes a new loader each call, and
 * clearDiskCache clears both the memory and disk caches.
 */
package cn.melsadex.android.net.imgcache;

import android.content.Context;

/** The shared image loader under its older name. */
public class SharedImageFetcher extends ImageLoader2 {

	public SharedImageFetcher(Context context) {
		super(context);
	}

	public static SharedImageFetcher getSharedFetcher(Context context) {
		return new SharedImageFetcher(context);
	}

	public static void clearDiskCache(Context context) {
		ImageLoader3.clearCache(context);
	}
}
