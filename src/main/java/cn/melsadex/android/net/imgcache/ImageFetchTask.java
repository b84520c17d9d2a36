package cn.melsadex.android.net.imgcache;

/** How an image request may use the caches. */
public class ImageFetchTask {

	public enum CachePolicy {
		/** memory and disk */
		DEFAULT,
		/** memory only: nothing is written to disk */
		MEM_ONLY,
		/** always fetched again */
		NO_CACHE
	}
}
