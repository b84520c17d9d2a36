/*
 * Draws small white square markers over a SeekBar at positions given as fractions of the view's
 * width. setDots stores its own copy of the fractions. Each onDraw first lets the SeekBar draw
 * itself, then draws a 10-pixel square per fraction, centred vertically, on top.
 */
package com.dalrero.kindergarten.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class HProgressBar extends SeekBar {

    private float[] dots = null;
    private Paint paint;

    public HProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public HProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.FILL);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (dots != null) {
            for (int i = 0; i < dots.length; i++) {
                // Example: width 400 and fraction 0.25 give a left edge of 100 and a right edge of
                // 110; the square spans h/2-5 to h/2+5.
                Rect dot = new Rect((int) (w * dots[i]), h / 2 - 5, (int) (w * dots[i] + 10), h / 2 + 5);// 设置个新的长方形
                canvas.drawRect(dot, paint);
            }
        }
    }

    public void setDots(float[] dots) {
        // Copies the values, so later writes to the caller's array leave the markers unchanged.
        this.dots = new float[dots.length];
        for (int i = 0; i < dots.length; i++) {
            this.dots[i] = dots[i];
        }
    }
}
