package cn.melsadex.net.imgcache;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

/** The image loader for the DLNA screens. */
public class ImageLoader2 extends cn.melsadex.android.net.imgcache.ImageLoader2 {

	public ImageLoader2(Context context) {
		super(context);
	}

	public static ImageLoader2 getInstance(Context context) {
		return new ImageLoader2(context);
	}

	/** Fetches the image from fetchUrl but caches it under url, which may name another host. */
	public void loadCachedImage(final String url, String fetchUrl, ImageView view) {
		if (TextUtils.isEmpty(fetchUrl))
			return;
		Glide.with(context).load(new GlideUrl(fetchUrl) {
			@Override
			public String getCacheKey() {
				return url;
			}
		}).into(view);
	}
}
