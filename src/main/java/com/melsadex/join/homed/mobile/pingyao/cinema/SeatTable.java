/*
 * Draws a cinema seat map as square cells under a screen-name line and turns taps into selection.
 * The SeatChecker says which cells are seats and which are sold, and hears each check and uncheck,
 * while the view keeps the picked row/column pairs. onDraw sets the cell size and top offset that
 * onTouchEvent uses to map a tap, so taps are ignored before the first draw.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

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
 * 座位图：按行列画出影厅座位，点击可选座位时选中或取消，最多选中 maxSelected 个
 */
public class SeatTable extends View {

	public interface SeatChecker {
		boolean isValidSeat(int row, int column);

		boolean isSold(int row, int column);

		void onSeatChecked(int row, int column);

		void onSeatUnchecked(int row, int column);

		String[] getCheckedSeatText(int row, int column);
	}

	private int rows;
	private int cols;
	/**
	 * There is no limit unless setMaxSelected is called, and with 0 nothing can be picked.
	 */
	private int maxSelected = Integer.MAX_VALUE;
	private String screenName = "";
	private SeatChecker seatChecker;
	private final List<int[]> selected = new ArrayList<int[]>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cell;
	private float top;

	public SeatTable(Context context) {
		super(context);
	}

	public SeatTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		invalidate();
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
		invalidate();
	}

	public void setMaxSelected(int maxSelected) {
		this.maxSelected = maxSelected;
	}

	public void setSeatChecker(SeatChecker seatChecker) {
		this.seatChecker = seatChecker;
		invalidate();
	}

	public SeatChecker getSeatChecker() {
		return seatChecker;
	}

	/**
	 * Drops the seat without calling onSeatUnchecked, so the checker is not told. Removing a seat
	 * that was not picked only redraws.
	 */
	public void removeSelectedSeat(int row, int column) {
		int i = indexOf(row, column);
		if (i >= 0) {
			selected.remove(i);
		}
		invalidate();
	}

	private int indexOf(int row, int column) {
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i)[0] == row && selected.get(i)[1] == column) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (rows <= 0 || cols <= 0) {
			return;
		}
		paint.setTextSize(getResources().getDisplayMetrics().density * 12);
		top = paint.getTextSize() * 2;
		// Cells stay square and fit both ways. At density 2.5 the text is 30 and top is 60; on a
		// 1080x900 view with 10 columns and 8 rows, cell = min(108, 105) = 105.
		cell = Math.min((float) getWidth() / cols, (getHeight() - top) / rows);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(screenName, getWidth() / 2f, paint.getTextSize(), paint);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				if (seatChecker == null || !seatChecker.isValidSeat(r, c)) {
					continue;
				}
				if (indexOf(r, c) >= 0) {
					paint.setColor(Color.rgb(0x2e, 0xa0, 0x4a));
				} else if (seatChecker.isSold(r, c)) {
					paint.setColor(Color.rgb(0xd3, 0x3f, 0x3f));
				} else {
					paint.setColor(Color.LTGRAY);
				}
				float x = c * cell, y = top + r * cell;
				// Only the inner 80% of each cell is filled, leaving a 10% gap on each side
				// between seats.
				canvas.drawRect(x + cell * .1f, y + cell * .1f, x + cell * .9f, y + cell * .9f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claiming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP || cell <= 0 || seatChecker == null) {
			return super.onTouchEvent(event);
		}
		int c = (int) (event.getX() / cell);
		int r = (int) ((event.getY() - top) / cell);
		if (event.getY() < top || r >= rows || c >= cols || !seatChecker.isValidSeat(r, c) || seatChecker.isSold(r, c)) {
			return true;
		}
		int i = indexOf(r, c);
		if (i >= 0) {
			selected.remove(i);
			seatChecker.onSeatUnchecked(r, c);
		} else if (selected.size() < maxSelected) {
			selected.add(new int[]{r, c});
			seatChecker.onSeatChecked(r, c);
		}
		invalidate();
		return true;
	}
}
