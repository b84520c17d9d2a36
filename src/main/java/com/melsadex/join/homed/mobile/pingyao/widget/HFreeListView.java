/*
 * A ListView that lets horizontal drags pass to a ViewPager inside one of its rows instead of
 * taking them for vertical scrolling. On press it checks whether the touch lands in a visible row
 * whose view tree contains a ViewPager. On later moves it declines to intercept once horizontal
 * travel passes the touch slop.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class HFreeListView extends ListView {
	private boolean inViewPagerTouch = false;
	private int touchSlop;
	private float lastX, lastY;
	private Rect hitRect = new Rect();

	public HFreeListView(Context context) {
		this(context, null);
	}

	public HFreeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HFreeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor touchSlop stays 0.
		if (!isInEditMode())
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Depth-first search of the view tree; it is true when v itself is a ViewPager.
	 */
	boolean containsViewPager(View v) {
		if (v instanceof ViewPager) {
			return true;
		} else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			final int childSize = vg.getChildCount();
			for (int i = 0; i < childSize; i++) {
				if (containsViewPager(vg.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();

			final int childSize = getChildCount();
			inViewPagerTouch = false;
			for (int i = 0; i < childSize; i++) {
				View v = getChildAt(i);
				if (containsViewPager(v)) {
					// Hit rects are in the list's coordinates, which match ev.getX and getY here.
					v.getHitRect(hitRect);
					if (hitRect.contains((int) lastX, (int) lastY)) {
						inViewPagerTouch = true;
						break;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			final float dx = Math.abs(ev.getX() - lastX);
			// With a slop of 16 px, a 20 px horizontal move returns false so the pager keeps the
			// gesture; smaller moves fall through to ListView's own check.
			if (inViewPagerTouch && dx > touchSlop) {
				return false;
			}
			break;
		}
		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

}
