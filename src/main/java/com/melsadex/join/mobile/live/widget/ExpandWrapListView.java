/*
 * ListView that follows vertical finger movement and tells an optional listener when it changes
 * direction, with onMoveDown fired once as a downward drag starts and onMoveUp on upward movement.
 * onInterceptTouchEvent and onTouchEvent share lastY and the isMoving flag, so a further down
 * callback fires only after an upward move or ACTION_UP clears isMoving. setNeedCallBack silences
 * callbacks without removing the listener.
 */
package com.melsadex.join.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ExpandWrapListView extends ListView {

	public ExpandWrapListView(Context context) {
		this(context, null);
	}

	public ExpandWrapListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandWrapListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!this.isInEditMode()) {
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

			System.err.println("----------mTouchSlop:" + touchSlop);
		}
	}

	/**
	 * Scaled touch slop in pixels from ViewConfiguration; it stays 0 in the layout editor.
	 */
	int touchSlop = 0;
	float downY, lastY;
	boolean isMoving = false;
	OnMoveDirectionChangedListener moveDirectionListener;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		float y;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y = ev.getRawY();
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE: {
			y = ev.getRawY();
			// A move more than 5 px below lastY counts as downward; lastY is not updated on this
			// branch, so the drag stays measured from the last resting point.
			if (y - 5 > lastY) {
				if (!isMoving) {
					isMoving = true;
					if (needCallBack && moveDirectionListener != null) {
						moveDirectionListener.onMoveDown();
					}

				}
				// Returning true takes the gesture away from the child rows, so later events reach
				// this list's onTouchEvent.
				return true;
			} else {
				// Upward needs more than twice the slop; for example, with a slop of 8 the finger
				// must rise over 16 px above lastY, and smaller moves only update lastY.
				if (y + touchSlop * 2 < lastY) {
					isMoving = false;
					if (needCallBack && moveDirectionListener != null) {
						moveDirectionListener.onMoveUp();
					}
					return true;
				} else {
					lastY = y;
				}

			}
			break;
		}
		case MotionEvent.ACTION_UP:
			isMoving = false;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	boolean needCallBack = true;

	public void setNeedCallBack(boolean callBack) {
		needCallBack = callBack;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y = ev.getRawY();
			lastY = downY = y;

			break;
		case MotionEvent.ACTION_MOVE: {
			y = ev.getRawY();

			// Unlike interception, any upward move here, even 1 px, clears isMoving and calls
			// onMoveUp, possibly on every move event.
			if (y - 5 > lastY) {
				if (!isMoving) {
					isMoving = true;
					if (needCallBack && moveDirectionListener != null) {
						moveDirectionListener.onMoveDown();
					}

				}

			} else if (y < lastY) {
				isMoving = false;
				if (needCallBack && moveDirectionListener != null) {

					moveDirectionListener.onMoveUp();
				}

			}
			// lastY follows every move here, so each comparison is against the previous event.
			lastY = y;
			break;
		}
		case MotionEvent.ACTION_UP:

			if (isMoving) {
				isMoving = false;
			}
			break;
		}

		return super.onTouchEvent(ev);
	}

	public void setOnMoveDirectionChangedListener(OnMoveDirectionChangedListener listener) {
		moveDirectionListener = listener;
	}

	public interface OnMoveDirectionChangedListener {
		public void onMoveUp();

		public void onMoveDown();
	}

}
