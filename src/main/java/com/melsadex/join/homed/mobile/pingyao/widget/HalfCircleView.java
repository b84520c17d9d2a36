/*
 * Fills the upper half of an oval that is twice the view's height. This leaves a full-width half
 * disc whose flat side lies on the bottom edge, drawn in a fixed blue.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half disc along the bottom edge (the marker under a selected application icon).
 */
public class HalfCircleView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public HalfCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval's centre sits on the bottom edge, so only its upper half falls inside the view.
		oval.set(0, 0, getWidth(), getHeight() * 2);
		// The arc starts at 180 degrees (left) and sweeps 180 degrees clockwise over the top to
		// the right. useCenter closes it into a filled wedge.
		canvas.drawArc(oval, 180, 180, true, paint);
	}
}
