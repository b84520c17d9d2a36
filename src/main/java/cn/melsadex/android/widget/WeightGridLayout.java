package cn.melsadex.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays out the views of a GridAdapter in rows of three columns; the rows share the layout's
 * height and the columns its width equally. The views are made again when the adapter changes.
 */
public class WeightGridLayout extends ViewGroup {

	/** The adapter a WeightGridLayout shows. */
	public static abstract class GridAdapter extends BaseAdapter {
	}

	private int columns = 3;
	private GridAdapter adapter;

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

	public WeightGridLayout(Context context) {
		super(context);
	}

	public WeightGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(GridAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(i, old, this);
			if (child != old) {
				if (old != null)
					removeViewAt(i);
				addView(child, i);
			}
		}
		while (getChildCount() > count)
			removeViewAt(getChildCount() - 1);
		requestLayout();
	}

	private int rows() {
		return Math.max(1, (getChildCount() + columns - 1) / columns);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cellWidth = width / columns;
		int cellHeight = 0;
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
			cellHeight = MeasureSpec.getSize(heightMeasureSpec) / rows();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					cellHeight > 0 ? MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
				cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
		}
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? cellHeight * rows()
				: MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = (r - l) / columns;
		int cellHeight = (b - t) / rows();
		for (int i = 0; i < getChildCount(); i++) {
			int left = (i % columns) * cellWidth;
			int top = (i / columns) * cellHeight;
			getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
		}
	}
}
