/*
 * SeekBar that, after its normal drawing, paints white squares at positions given as fractions of
 * the view width. setDots stores a copy of the positions, and each onDraw places a 10 by 10 pixel
 * square, centred vertically, with its left edge at fraction times width.
 */
package com.melsadex.join.mobile.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class HProgressBar extends SeekBar {

	private Paint paint;
	private float[] dots = null;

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
		paint.setStyle(Paint.Style.FILL);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		
		if(dots!=null){
			for(int i=0;i<dots.length;i++){
				// For example, dot 0.25 on a bar 400 px wide and 40 px high fills x 100 to 110 and
				// y 15 to 25.
				canvas.drawRect(new Rect((int) (dots[i]*w), h / 2 - 5, (int) (dots[i]*w+10), h / 2 + 5), paint);				
			}
		}
		
	}
	
	public void setDots(float[] locations){
		// The array is copied, so later changes to the caller's array do not move the dots.
		dots = new float[locations.length];
		for(int i=0;i<locations.length;i++){
			dots[i] = locations[i];
		}
	}

}
