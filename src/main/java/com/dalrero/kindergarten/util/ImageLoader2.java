/*
 * Loads an image URL into an ImageView through one of two libraries chosen by a static switch,
 * Glide for 1 and Picasso for 2. A null or empty URL is ignored, leaving the view's current image.
 */
package com.dalrero.kindergarten.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

public class ImageLoader2 {
    /**
     * Selects the loader; any value other than 1 or 2 makes loadImage do nothing.
     */
    private static int loaderType = 1;

    public static void loadImage(ImageView imageView, Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        switch (loaderType) {
            case 1:
                // Glide keeps the image in its memory cache and caches it on disk.
                Glide.with(context).load(url)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
                break;
            case 2:
                Picasso.with(context).load(url).into(imageView);
                break;
        }
    }
}
