// Stand-in for lzy NineGridView (not served): up to nine images, three a row, loaded by the set ImageLoader.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class NineGridView extends LinearLayout {
    private static ImageLoader mImageLoader;

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(final NineGridViewAdapter adapter) {
        removeAllViews();
        final List<ImageInfo> infos = adapter.getImageInfo();
        setVisibility(infos == null || infos.isEmpty() ? GONE : VISIBLE);
        if (infos == null) {
            return;
        }
        LinearLayout row = null;
        // Each cell is a quarter of the screen width with no spacing, unlike the library's
        // computed grid sizes.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        for (int i = 0; i < infos.size() && i < 9; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            ImageView imageView = adapter.generateImageView(getContext());
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onImageItemClick(getContext(), NineGridView.this, index, infos);
                }
            });
            row.addView(imageView, new LayoutParams(size, size));
            if (mImageLoader != null) {
                ImageInfo info = infos.get(i);
                // Falls back to the video URL when there is no thumbnail; with no loader set the
                // cells stay empty.
                mImageLoader.onDisplayImage(getContext(), imageView, info.thumbnailUrl != null ? info.thumbnailUrl : info.videoUrl);
            }
        }
    }
}
