package cn.melsadex.android.net.imgcache;

import android.graphics.Bitmap;

/** One image to load: its url, cache policy and the picture shown until it arrives. */
public class ImageRequest {

	final String url;
	ImageFetchTask.CachePolicy cachePolicy = ImageFetchTask.CachePolicy.DEFAULT;
	Bitmap placeholder;

	public ImageRequest(String url) {
		this.url = url;
	}

	public void setCachePolicy(ImageFetchTask.CachePolicy cachePolicy) {
		this.cachePolicy = cachePolicy;
	}

	public void setPlaceholder(Bitmap placeholder) {
		this.placeholder = placeholder;
	}
}
