/*
 * Loads images into views through Glide, with a per-request cache policy and placeholder, and can
 * copy an image's bytes to a stream. Every loadImage, displayImage, display and load overload
 * taking a url wraps it in a default ImageRequest and reaches load(ImageRequest, View), the only
 * place that builds the Glide request. downloadTo bypasses Glide and its caches.
 */
package cn.melsadex.android.net.imgcache;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads images from the network into views, asynchronously, through Glide's caches. */
public class ImageLoader2 {

	protected final Context context;

	public ImageLoader2(Context context) {
		// Keeps the application context, so a loader held past an activity's life does not keep
		// that activity.
		this.context = context.getApplicationContext();
	}

	public static ImageLoader2 getInstance(Context context) {
		// Each call makes a new loader; no instance is shared.
		return new ImageLoader2(context);
	}

	public void loadImage(String url, ImageView view) {
		load(createRequest(url), view);
	}

	public void displayImage(String url, ImageView view) {
		load(createRequest(url), view);
	}

	public void display(String url, ImageView view) {
		load(createRequest(url), view);
	}

	public void load(String url, ImageView view) {
		load(createRequest(url), view);
	}

	public ImageRequest createRequest(String url) {
		return new ImageRequest(url);
	}

	public void loadImage(ImageRequest request, ImageView view) {
		load(request, view);
	}

	/** An ImageView gets the image as its picture, any other view as its background. */
	public void load(ImageRequest request, final View view) {
		// A null or empty url returns before Glide is called, so the view keeps what it already
		// shows.
		if (TextUtils.isEmpty(request.url))
			return;
		DrawableRequestBuilder<String> builder = Glide.with(context).load(request.url);
		// MEM_ONLY and NO_CACHE both turn off Glide's disk cache; NO_CACHE also skips the memory
		// cache.
		if (request.cachePolicy != ImageFetchTask.CachePolicy.DEFAULT)
			builder = builder.diskCacheStrategy(DiskCacheStrategy.NONE);
		if (request.cachePolicy == ImageFetchTask.CachePolicy.NO_CACHE)
			builder = builder.skipMemoryCache(true);
		if (request.placeholder != null)
			builder = builder.placeholder(new BitmapDrawable(context.getResources(), request.placeholder));
		if (view instanceof ImageView) {
			builder.into((ImageView) view);
		} else {
			// Any other view gets the drawable as its background once it is loaded.
			builder.into(new SimpleTarget<GlideDrawable>() {
				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
					view.setBackgroundDrawable(resource);
				}
			});
		}
	}

	/** Copies the image at url to out and closes out; blocking, so off the UI thread. */
	public boolean downloadTo(String url, OutputStream out) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() >= 400)
				return false;
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}
}
