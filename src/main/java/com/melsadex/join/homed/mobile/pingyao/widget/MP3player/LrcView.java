/*
 * Shows timed lyric lines with currentLine drawn at the vertical middle and the others spaced a
 * fixed line height above and below it. updateTime moves the highlight as playback advances. It
 * scans from the start and stops at the first later line, so the list must be sorted by time, as
 * LrcParser returns it. A touch drag shifts all lines by the finger's distance. Once the drag
 * passes a quarter line it counts as dragging: updateTime is ignored and the line nearest the
 * middle is highlighted. Releasing the finger makes that line current and reports it to the
 * listener.
 */
package com.melsadex.join.homed.mobile.pingyao.widget.MP3player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling lyrics: the line being sung sits in the middle, highlighted. A vertical drag picks
 * another line, and lifting the finger reports it to the OnLrcSeekListener.
 */
public class LrcView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<LrcLine> lines = new ArrayList<LrcLine>();
	private int currentLine;
	private float lineHeight;
	/**
	 * dragOffset is the finger's vertical travel in pixels since ACTION_DOWN; it is positive when
	 * the finger moves down.
	 */
	private float dragOffset;
	private float downY;
	private boolean dragging;
	private LrcViewListeners.OnLrcSeekListener listener;

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(15 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// Lines are spaced 32dp apart.
		lineHeight = 32 * density;
	}

	public void setLrc(List<LrcLine> lines) {
		// A null list is replaced with an empty one, and the highlight goes back to the first
		// line.
		this.lines = lines == null ? new ArrayList<LrcLine>() : lines;
		currentLine = 0;
		invalidate();
	}

	public void setListener(LrcViewListeners.OnLrcSeekListener listener) {
		this.listener = listener;
	}

	/** Makes line the current one; animate is accepted for callers, the view redraws at once. */
	public void scrollToLine(int line, boolean animate) {
		if (line < 0 || line >= Math.max(lines.size(), 1))
			return;
		currentLine = line;
		invalidate();
	}

	/** Moves the highlight to the last line starting at or before time (ms). */
	public void updateTime(long time) {
		if (dragging || lines.isEmpty())
			return;
		int line = 0;
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).time <= time)
				line = i;
			else
				break;
		}
		scrollToLine(line, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		int target = targetLine();
		for (int i = 0; i < lines.size(); i++) {
			float y = centerY + (i - currentLine) * lineHeight + dragOffset;
			// Lines more than one line height outside the view are skipped.
			if (y < -lineHeight || y > getHeight() + lineHeight)
				continue;
			paint.setColor(i == (dragging ? target : currentLine) ? Color.rgb(0x43, 0xa0, 0x47) : Color.GRAY);
			canvas.drawText(lines.get(i).content, getWidth() / 2f, y, paint);
		}
	}

	private int targetLine() {
		// A downward drag brings earlier lines to the middle. An offset of 70 with lineHeight 32
		// rounds to 2, giving currentLine - 2, which is then clamped to a valid index.
		int line = currentLine - Math.round(dragOffset / lineHeight);
		return Math.max(0, Math.min(line, lines.size() - 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false with no lyrics lets touches pass to the views behind.
		if (lines.isEmpty())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				// Claiming ACTION_DOWN is what makes the later MOVE and UP events arrive here.
				return true;
			case MotionEvent.ACTION_MOVE:
				dragOffset = event.getY() - downY;
				// Movements smaller than a quarter line still shift the drawing but do not count
				// as a drag, so a tap never seeks.
				dragging = Math.abs(dragOffset) > lineHeight / 4;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a real drag changes currentLine and notifies the listener. Every release
				// clears the drag state and redraws.
				if (dragging) {
					currentLine = targetLine();
					if (listener != null)
						listener.onLrcSeeked(currentLine, lines.get(currentLine));
				}
				dragging = false;
				dragOffset = 0;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
