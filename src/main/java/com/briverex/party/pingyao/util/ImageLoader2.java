package com.briverex.party.pingyao.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads a url into an ImageView with Glide; an empty url leaves the view as it is. loadImageNoCache
 * skips both caches, for pictures that change under the same url (the user's icon).
 */
public class ImageLoader2 {

    public static void loadImage(ImageView imageView, Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void loadImageNoCache(ImageView imageView, Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
