/*
 * Vertical picker on a ScrollView. setItems pads the list with OFFSET blank rows at each end and
 * sizes the view to three rows, so the middle row is the selection. selectedIndex counts from the
 * first real item. onScrollChanged updates it from the scroll offset as the view moves, and when
 * the finger lifts, onTouchEvent smooth-scrolls to that row. refreshColors paints the middle row
 * black and the rest grey.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows three rows, the middle one is the selection; a drag snaps to the nearest
 * row when the finger lifts.
 */
public class WheelView extends ScrollView {
	/**
	 * These blank rows at each end let the first and last real items reach the middle row.
	 */
	private static final int OFFSET = 1;

	private final LinearLayout views;
	private final List<String> items = new ArrayList<String>();
	private int itemHeight;
	private int selectedIndex;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
	}

	public void setItems(List<String> list) {
		items.clear();
		views.removeAllViews();
		for (int i = 0; i < OFFSET; i++)
			items.add("");
		items.addAll(list);
		for (int i = 0; i < OFFSET; i++)
			items.add("");
		for (String item : items) {
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setText(item);
			views.addView(tv);
		}
		getLayoutParams().height = itemHeight * (OFFSET * 2 + 1);
		setSeletion(0);
	}

	public void setSeletion(int position) {
		// This clamps to the real items: with 5 items, items.size() is 7, so the index ranges from
		// 0 to 4.
		selectedIndex = Math.max(0, Math.min(position, items.size() - OFFSET * 2 - 1));
		refreshColors();
		post(new Runnable() {
			@Override
			public void run() {
				// The scroll is posted so it runs once the rows have been laid out.
				scrollTo(0, selectedIndex * itemHeight);
			}
		});
	}

	public int getSeletedIndex() {
		return selectedIndex;
	}

	public String getSeletedItem() {
		// Adding OFFSET skips the leading blank row.
		return items.get(selectedIndex + OFFSET);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The offset is rounded to the nearest row: with itemHeight 80, a t of 130 gives 1.625,
		// which rounds to row 2.
		int index = Math.round((float) t / itemHeight);
		if (index != selectedIndex && index >= 0 && index < items.size() - OFFSET * 2) {
			selectedIndex = index;
			refreshColors();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP)
			smoothScrollTo(0, selectedIndex * itemHeight);
		return handled;
	}

	private void refreshColors() {
		for (int i = 0; i < views.getChildCount(); i++)
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex + OFFSET ? Color.BLACK : Color.GRAY);
	}
}
