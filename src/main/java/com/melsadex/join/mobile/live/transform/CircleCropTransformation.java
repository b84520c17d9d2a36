/*
 * Glide transformation that crops a bitmap to the largest circle that fits inside it, centred in
 * the image. The requested output size is ignored: the result is always a square whose side equals
 * the source's shorter side. The id is the class name, so every instance shares one cache key.
 */
package com.melsadex.join.mobile.live.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        // 取较短的一边长度作为变换后图片的大小，从而在后续步骤中获得最大的内切圆
        final int size = Math.min(source.getWidth(), source.getHeight());
        // 计算为了满足目标尺寸处理要剪除多少像素
        final int x = (source.getWidth() - size) / 2;
        // For a 200×120 source, size is 120, x is 40 and y is 0, so 40 pixels are cut from each
        // side.
        final int y = (source.getHeight() - size) / 2;

        // Reuses a pooled bitmap when one is available, and otherwise allocates a new one.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        //在画布上，根据图片裁剪后的尺寸，画一个内切圆
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        //根据图片裁剪后的尺寸，初始化一个着色器
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting the shader by (-x, -y) makes the centre square of the source land at the canvas
        // origin; a square source needs no shift.
        if (x != 0 || y != 0) {
            //初始化一个变换矩阵，将着色器对应到图片裁剪前的尺寸，从而保证画布上的着色器能正确获取像素值
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // Radius and centre are both half the side, so the circle touches all four edges of the
        // square.
        float r = size / 2f;
        //画内切圆
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // Return some id that uniquely identifies your transformation.
        return getClass().getName();
    }
}
