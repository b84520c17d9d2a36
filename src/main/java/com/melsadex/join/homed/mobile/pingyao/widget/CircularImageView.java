/*
 * setImageBitmaps copies the given list and redraws. onDraw clips to a circle centred in the view
 * and fills it with the bitmaps as equal vertical strips, from left to right. With no bitmaps set,
 * it falls back to ImageView's own drawing inside the same circle.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A round tile made of several avatars side by side (the "whole family" entry).
 */
public class CircularImageView extends ImageView {

	private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmaps(List<Bitmap> list) {
		bitmaps.clear();
		bitmaps.addAll(list);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		clip.reset();
		clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// Saving before the clip and restoring afterwards keeps the circular clip from affecting
		// later drawing on this canvas.
		canvas.save();
		canvas.clipPath(clip);
		if (bitmaps.isEmpty()) {
			super.onDraw(canvas);
		} else {
			// With width 90 and three bitmaps, the strips cover 0 to 30, 30 to 60 and 60 to 90.
			// Each bitmap is stretched to fill its strip at full height, and the circle trims the
			// outer corners.
			float part = w / bitmaps.size();
			for (int i = 0; i < bitmaps.size(); i++) {
				rect.set(i * part, 0, (i + 1) * part, h);
				canvas.drawBitmap(bitmaps.get(i), null, rect, null);
			}
		}
		canvas.restore();
	}
}
