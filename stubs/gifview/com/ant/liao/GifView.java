// Stand-in for the GifView library (com.ant.liao): shows the GIF resource as a still image (its first frame), scaled to the given size.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    public enum GifImageType {
        WAIT_FINISH, SYNC_DECODER, COVER
    }

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGifImage(int resId) {
        setImageResource(resId);
    }

    public void setGifImageType(GifImageType type) {
        setScaleType(type == GifImageType.COVER ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    public void setShowDimension(int width, int height) {
        if (width > 0 && height > 0) {
            setMinimumWidth(width);
            setMinimumHeight(height);
        }
    }
}
