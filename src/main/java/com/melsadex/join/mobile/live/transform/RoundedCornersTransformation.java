/*
 * Glide transformation that draws a bitmap with rounded corners at its own size and ignores the
 * requested output size. The corner radius is fixed in pixels when the object is built, and
 * `getId` includes it, so transformations with different radii are cached apart.
 */
package com.melsadex.join.mobile.live.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * The radius belongs to each instance and is set by its constructor.
     */
    private float radius = 0f;
    /**
     * 构造
     *
     * @param context
     * @param dp      圆角大小
     */
    public RoundedCornersTransformation(Context context, int dp) {
        super(context);
        // Uses the system display density, not the given context; with density 3 and dp 8, radius
        // becomes 24 pixels.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    /**
     * 圆角处理
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        // A null source gives a null result.
        if (source == null)
        {
            return null;
        }
        // Tries to reuse a pooled bitmap of the source's size, and otherwise allocates a new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());

        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    @Override
    public String getId() {
        // Rounding the radius gives keys such as the class name followed by "24"; two radii that
        // round to the same whole number share one cache key.
        return getClass().getName() + Math.round(radius);
    }
}
