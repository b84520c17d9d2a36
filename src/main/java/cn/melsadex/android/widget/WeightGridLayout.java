/*
 * Creates one child per adapter item, reusing an existing child when the adapter returns it, and
 * arranges the children on a grid. place gives each child a cell origin and a span; onMeasure then
 * sizes the cells from the given width and height, and onLayout positions each child over its
 * cells. place runs at each measure, and onLayout reads the cells array it fills, so layout uses
 * the placement from the latest measure.
 */
package cn.melsadex.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays out the views of a GridAdapter in the adapter's columns and rows, which share the layout's
 * width and height equally, with the adapter's spacing between cells; a view covers its column
 * and row span, placed in reading order. The views are made again when the adapter changes.
 */
public class WeightGridLayout extends ViewGroup {

	/** The adapter a WeightGridLayout shows. */
	public static abstract class GridAdapter extends BaseAdapter {
		public abstract int getColumnCount();

		public abstract int getRowCount();

		/** Space between columns, in pixels. */
		public abstract int getSpacingHorizontal();

		/** Space between rows, in pixels. */
		public abstract int getSpacingVertical();

		public abstract int getColumnSpan(int position);

		public abstract int getRowSpan(int position);
	}

	private GridAdapter adapter;
	/** Column, row, column span and row span of each child, from {@link #place()}. */
	private int[][] cells = new int[0][];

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
		// With no adapter the count is 0, so every child is removed below.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			// The current child at this index is offered for reuse; if the adapter returns a
			// different view, that view replaces the old one at the same index.
			View child = adapter.getView(i, old, this);
			if (child != old) {
				if (old != null)
					removeViewAt(i);
				addView(child, i);
			}
		}
		// Drops the children beyond the new item count.
		while (getChildCount() > count)
			removeViewAt(getChildCount() - 1);
		requestLayout();
	}

	private int columns() {
		// At least one column, so a divisor here is never zero.
		return adapter == null ? 1 : Math.max(1, adapter.getColumnCount());
	}

	private int rows() {
		return adapter == null ? 1 : Math.max(1, adapter.getRowCount());
	}

	/** Puts each child at the first free cell, in reading order, where its span fits. */
	private void place() {
		int columns = columns();
		int count = getChildCount();
		cells = new int[count][];
		java.util.Set<Integer> taken = new java.util.HashSet<Integer>();
		// The reading-order cell where the search resumes. It never moves back, so a small item is
		// never put into a gap that lies before an earlier item's cell.
		int next = 0;
		for (int i = 0; i < count; i++) {
			// The column span is clamped to between 1 and the column count so it fits within one
			// row; the row span only has a lower bound of 1.
			int colSpan = Math.min(columns, Math.max(1, adapter.getColumnSpan(i)));
			int rowSpan = Math.max(1, adapter.getRowSpan(i));
			for (;; next++) {
				// Example with 3 columns: next 4 is column 1 of row 1.
				int col = next % columns, row = next / columns;
				// A span that would pass the row's right edge makes the search move on to the next
				// cell.
				boolean fits = col + colSpan <= columns;
				for (int r = row; fits && r < row + rowSpan; r++)
					for (int c = col; fits && c < col + colSpan; c++)
						fits = !taken.contains(r * columns + c);
				if (!fits)
					continue;
				for (int r = row; r < row + rowSpan; r++)
					for (int c = col; c < col + colSpan; c++)
						taken.add(r * columns + c);
				cells[i] = new int[] { col, row, colSpan, rowSpan };
				break;
			}
		}
	}

	private int spacingH() {
		return adapter == null ? 0 : adapter.getSpacingHorizontal();
	}

	private int spacingV() {
		return adapter == null ? 0 : adapter.getSpacingVertical();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		place();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: width 320, spacing 10 and 3 columns give (320 - 20) / 3 = 100 per cell.
		int cellWidth = (width - spacingH() * (columns() - 1)) / columns();
		int cellHeight = 0;
		// When the height is unspecified, rows take the tallest per-row height of their children
		// instead of sharing a given height.
		boolean free = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
		if (!free)
			cellHeight = (MeasureSpec.getSize(heightMeasureSpec) - spacingV() * (rows() - 1)) / rows();
		for (int i = 0; i < getChildCount(); i++) {
			int[] cell = cells[i];
			// A span covers its cells and the gaps between them; 2 columns of 100 with spacing 10
			// give 210.
			int w = cellWidth * cell[2] + spacingH() * (cell[2] - 1);
			int h = cellHeight * cell[3] + spacingV() * (cell[3] - 1);
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					free ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
							: MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			if (free)
				cellHeight = Math.max(cellHeight, getChildAt(i).getMeasuredHeight() / cell[3]);
		}
		int height = free ? cellHeight * rows() + spacingV() * (rows() - 1) : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Recomputed from the final bounds, which can differ from the size that was measured.
		int cellWidth = (r - l - spacingH() * (columns() - 1)) / columns();
		int cellHeight = (b - t - spacingV() * (rows() - 1)) / rows();
		for (int i = 0; i < getChildCount() && i < cells.length; i++) {
			int[] cell = cells[i];
			// Example: column 2 with cells of 100 and spacing 10 starts at 220, relative to this
			// view.
			int left = cell[0] * (cellWidth + spacingH());
			int top = cell[1] * (cellHeight + spacingV());
			getChildAt(i).layout(left, top, left + cellWidth * cell[2] + spacingH() * (cell[2] - 1),
					top + cellHeight * cell[3] + spacingV() * (cell[3] - 1));
		}
	}
}
