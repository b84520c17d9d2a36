/*
 * A SeekBar that also paints white square markers at given fractions of its width, on top of the
 * normal bar.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class HProgressBar extends SeekBar {
	private float[] dots = null;
	private Paint dotPaint;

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
		dotPaint = new Paint();
		dotPaint.setColor(0xffffffff);
		dotPaint.setStyle(Paint.Style.FILL);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (dots != null) {
			for (int i = 0; i < dots.length; i++) {
				// Each marker is 10 px square, with its left edge at width times the fraction,
				// centered vertically. A 400 px wide view with fraction 0.25 gets x from 100 to
				// 110. Fractions are measured against the whole view width.
				Rect r = new Rect((int) (width * dots[i]), height / 2 - 5, (int) (width * dots[i] + 10), height / 2 + 5);
				canvas.drawRect(r, dotPaint);
			}
		}
	}

	public void setDots(float[] dots) {
		// Copies the array, so later changes by the caller do not move the markers; a null array
		// throws NullPointerException.
		this.dots = new float[dots.length];
		for (int i = 0; i < dots.length; i++) this.dots[i] = dots[i];
	}
	
}
