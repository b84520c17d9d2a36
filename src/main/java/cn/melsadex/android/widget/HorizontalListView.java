/*
 * Shows every adapter item as a child, left to right, shifted by a scroll offset that drag
 * gestures change. fill builds all of the children whenever the adapter is set or reports a
 * change. onLayout measures and places the children and records their total width, which onScroll
 * uses to limit the offset. A tap is matched to a child by its x position, and the child's index
 * is used as the adapter position because the children are added in adapter order.
 */
package cn.melsadex.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of items from an adapter, side by side; it scrolls sideways when they are wider than the
 * view. A tap on an item calls the item-click listener, a tap beside the items the space-click one.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnSpaceClickListener {
		void onSpaceClick(AdapterView<?> parent);
	}

	private ListAdapter adapter;
	private OnSpaceClickListener spaceClickListener;
	private int scrollX;
	private int contentWidth;

	/**
	 * Rebuilds all children whether the data changed or was invalidated.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	private final GestureDetector gestures;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the gesture from its first touch, so the detector goes on
				// to report the scroll and tap that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Keeps the offset between 0 and the overflow width. For example, contentWidth 900
				// in a view 600 wide allows 0 to 300, and content narrower than the view stays at
				// 0.
				scrollX = Math.max(0, Math.min(scrollX + (int) dx, Math.max(0, contentWidth - getWidth())));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child bounds already include the scroll shift, so they compare directly with
					// the touch x.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				if (spaceClickListener != null)
					spaceClickListener.onSpaceClick(HorizontalListView.this);
				return true;
			}
		});
	}

	public void setOnSpaceClickListener(OnSpaceClickListener listener) {
		spaceClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// A new adapter starts at the left edge.
		scrollX = 0;
		fill();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fill() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// Each item gets a new view, because a null convertView is passed and nothing is
				// recycled.
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null)
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int height = bottom - top;
		int x = -scrollX;
		// Recomputed at each layout, so onScroll always clamps against the current children.
		contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The width is left unconstrained so each child takes its natural width, while the
			// height is limited to the view's.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Centres the child vertically in the row.
			int y = (height - h) / 2;
			child.layout(x, y, x + w, y + h);
			x += w;
			contentWidth += w;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
