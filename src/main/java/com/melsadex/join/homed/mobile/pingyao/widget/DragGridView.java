/*
 * Lets the user reorder a grid by long-pressing an item and dragging a translucent snapshot of it
 * to another cell. onTouchEvent records the raw press point. The long-click listener then copies
 * the item's drawing cache into a bitmap and adds it as a floating window centered on that point.
 * Moves make the snapshot follow the finger, and a release over a different cell calls the
 * adapter's moveItem. The adapter must be a TypeGridAdapter, which also gets setSelectedPosition
 * when a drag starts and clearSelection when it ends.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

public class DragGridView extends GridView {
	private boolean dragging = false;
	private int dragPosition = AdapterView.INVALID_POSITION;
	private ImageView dragView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private int downX;
	private int downY;
			
	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		setOnItemLongClickListener(longClickListener);
		dragView = new ImageView(getContext());
		// The tag is 1 while dragView is attached to the window manager and 0 otherwise, which
		// guards removeView against a view that was never added.
		dragView.setTag(0);
		windowParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			dragPosition = position;
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(true);
			// Copying detaches the bitmap from the drawing cache; destroyDrawingCache above forces
			// the cache to be rebuilt with current content.
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

			windowParams.gravity = Gravity.LEFT | Gravity.TOP;
			windowParams.width = (int) (1.f * bitmap.getWidth());
			windowParams.height = (int) (1.f * bitmap.getHeight());
			// Centers the snapshot on the press point recorded at ACTION_DOWN; a 200x100 bitmap
			// pressed at raw (500, 800) lands at x 400, y 750.
			windowParams.x = downX - windowParams.width / 2;
			windowParams.y = downY - windowParams.height / 2;
			// The floating window takes no focus or touches, so the grid keeps receiving the
			// drag's move and up events.
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

			windowParams.format = PixelFormat.TRANSLUCENT;
			windowParams.windowAnimations = 0;
			// A snapshot still attached from an earlier drag is removed first, since adding a view
			// that is already attached throws IllegalStateException.
			if ((Integer) dragView.getTag() == 1) {
				windowManager.removeView(dragView);
				dragView.setTag(0);
			}
			dragView.setImageBitmap(bitmap);
			dragView.setAlpha(0.5f);
			windowManager.addView(dragView, windowParams);
			dragView.setTag(1);

			dragging = true;
			((TypeGridAdapter)getAdapter()).setSelectedPosition(position);
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen coordinates match the floating window's layout params, which are placed
			// in screen space.
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (dragging) {
				Log.i("DragGridView", ev.getRawX() + " " + ev.getRawY());
				windowParams.x = (int)(ev.getRawX() - dragView.getWidth() / 2);
				windowParams.y = (int)(ev.getRawY() - dragView.getHeight() / 2);
				windowManager.updateViewLayout(dragView, windowParams);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (dragging) {
				// The drop cell is found with view-local coordinates, because pointToPosition
				// works in the grid's own space.
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				// A cancel, a point outside every cell, or a drop on the starting cell leaves the
				// order unchanged.
				if (ev.getAction() == MotionEvent.ACTION_UP && position != AdapterView.INVALID_POSITION && position != dragPosition) {
					((TypeGridAdapter) getAdapter()).moveItem(dragPosition, position);
					dragPosition = position;
				}
				((TypeGridAdapter)getAdapter()).clearSelection();
				if ((Integer) dragView.getTag() == 1) {
					windowManager.removeView(dragView);
					dragView.setTag(0);
				}
				dragging = false;
			}
		}
		// Every event still goes to GridView for scrolling and click handling.
		return super.onTouchEvent(ev);
	}
}
