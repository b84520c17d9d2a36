/*
 * Draws a pill-shaped on/off switch whose state lives in isOpen. A tap flips it, repaints and
 * notifies the listener, and setState does the same from code. onDraw paints a rounded track,
 * green when open and grey when closed, with a white knob at the right or left end.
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
 * On/off switch: a tap flips it and tells the SlideListener; setState changes it from code and
 * tells the listener only when setNeedCallbackWhenChangeStatus(true) was set.
 */
public class SlideSwitch extends View implements View.OnClickListener {

	public interface SlideListener {
		void onOpen();

		void onClose();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOpen;
	/**
	 * It starts true, so setState notifies the listener unless
	 * setNeedCallbackWhenChangeStatus(false) was called first.
	 */
	private boolean needCallback = true;
	private SlideListener listener;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	public void setNeedCallbackWhenChangeStatus(boolean need) {
		needCallback = need;
	}

	public void setState(boolean open) {
		isOpen = open;
		invalidate();
		if (needCallback)
			notifyListener();
	}

	public boolean getState() {
		return isOpen;
	}

	@Override
	public void onClick(View v) {
		isOpen = !isOpen;
		invalidate();
		notifyListener();
	}

	private void notifyListener() {
		if (listener == null)
			return;
		if (isOpen)
			listener.onOpen();
		else
			listener.onClose();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(isOpen ? Color.rgb(0x4c, 0xaf, 0x50) : Color.rgb(0xbd, 0xbd, 0xbd));
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits half a height in from the chosen end, and its radius is 3 pixels
		// less than half the height; with h 40 and w 100, an open knob is centred at x 80 with
		// radius 17.
		canvas.drawCircle(isOpen ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}
