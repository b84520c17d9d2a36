package cn.melsadex.libphotopicker.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads photos from local storage into views off the UI thread, decoded down to the size asked.
 */
public class ImageLoader {

    private Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }

    /**
     * Decodes the file at path to at most size x size pixels and shows it in view.
     */
    public void setAsyncBitmapFromSD(String path, ImageView view, int size, boolean skipMemoryCache,
                                     boolean centerCrop, boolean crossFade) {
        DrawableRequestBuilder<File> builder = Glide.with(mContext).load(new File(path))
                .override(size, size).skipMemoryCache(skipMemoryCache);
        if (centerCrop) {
            builder = builder.centerCrop();
        }
        if (crossFade) {
            builder = builder.crossFade();
        } else {
            builder = builder.dontAnimate();
        }
        builder.into(view);
    }
}
