/*
 * Keeps the parent's layout, colours and 4-radius spacing, and replaces only the drawn mark.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * CirclePageIndicator drawn as short bars.
 */
public class RectPageIndicator extends CirclePageIndicator {

	public RectPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawDot(Canvas canvas, float cx, float cy) {
		// Each bar is 3 radii wide and two thirds of a radius tall, centred on the mark's
		// position. With spacing at 4 radii, neighbouring bars are one radius apart.
		canvas.drawRect(cx - radius * 1.5f, cy - radius / 3, cx + radius * 1.5f, cy + radius / 3, paint);
	}
}
