/*
 * Adds an on/off switch to ScrollView's touch handling, checked on every event.
 */
package com.melsadex.join.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be switched off; touches then pass to the children.
 */
public class LockableScrollView extends ScrollView {

	private boolean scrollingEnabled = true;

	public LockableScrollView(Context context) {
		super(context);
	}

	public LockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled) {
		scrollingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, super is not called and false is returned, so the view never intercepts
		// and children keep the whole gesture.
		return scrollingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Disabled, the view also declines touches that reach it directly; re-enabling takes
		// effect from the next event.
		return scrollingEnabled && super.onTouchEvent(ev);
	}

}
