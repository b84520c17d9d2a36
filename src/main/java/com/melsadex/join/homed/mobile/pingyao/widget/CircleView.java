/*
 * Draws a 1dp circle outline in the current text colour, then lets TextView draw the centred text
 * on top of it. The outline therefore changes colour with the text, including state colour
 * changes.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A round button: its text (an icon glyph) inside a circle drawn in the text colour.
 */
public class CircleView extends TextView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		setGravity(android.view.Gravity.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(getCurrentTextColor());
		paint.setStrokeWidth(getResources().getDisplayMetrics().density);
		// Taking half the smaller side and then subtracting the stroke width keeps the whole
		// outline inside the view's bounds, even when the view is not square.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth(), paint);
		super.onDraw(canvas);
	}
}
