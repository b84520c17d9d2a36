/*
 * Lays out a flat item list as rows of equal-width cells: the ListView sees one entry per row, and
 * getView builds or reuses a horizontal LinearLayout and fills each column from getItemView. Cells
 * past the last item stay as invisible placeholders so the last row keeps its widths. Changing the
 * data or the column count calls notifyDataSetChanged.
 */
package cn.melsadex.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows items as a grid inside a list: each list row holds a number of columns, each cell is made
 * by getItemView. Empty cells of the last row keep their space.
 */
public abstract class BaseGridAdapter<T> extends BaseAdapter {

	protected final Context context;
	/** the number of columns */
	protected int columnCount;
	/** the position of the cell getItemView is making */
	protected int currentPosition;
	protected List<T> data = new ArrayList<T>();

	public BaseGridAdapter(Context context) {
		this(context, 1);
	}

	public BaseGridAdapter(Context context, int columns) {
		this.context = context;
		// Fewer than one column is raised to one, which keeps getCount from dividing by zero.
		this.columnCount = Math.max(1, columns);
	}

	protected abstract View getItemView(View convertView, int position, T item, ViewGroup parent);

	public void setColumnCount(int columns) {
		this.columnCount = Math.max(1, columns);
		notifyDataSetChanged();
	}

	public void setNumColumns(int columns) {
		setColumnCount(columns);
	}

	public void setItems(List<T> items) {
		data = new ArrayList<T>();
		if (items != null)
			data.addAll(items);
		notifyDataSetChanged();
	}

	public void setData(List<T> items) {
		setItems(items);
	}

	public void addItems(List<T> items) {
		if (items != null)
			data.addAll(items);
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		addItems(items);
	}

	public void clearItems() {
		data.clear();
		notifyDataSetChanged();
	}

	public void clear() {
		clearItems();
	}

	public int getDataCount() {
		return data.size();
	}

	/** the rows */
	@Override
	public int getCount() {
		// Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, the last holding only item 6.
		return (data.size() + columnCount - 1) / columnCount;
	}

	/** the first item of a row */
	@Override
	public Object getItem(int row) {
		return data.get(row * columnCount);
	}

	@Override
	public long getItemId(int row) {
		return row;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		LinearLayout line;
		// A row is reused only if this adapter built it and it has the current column count; after
		// setColumnCount, rows are built again.
		if (convertView instanceof LinearLayout && convertView.getTag() == BaseGridAdapter.class
				&& ((LinearLayout) convertView).getChildCount() == columnCount) {
			line = (LinearLayout) convertView;
		} else {
			line = new LinearLayout(context);
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.setTag(BaseGridAdapter.class);
			for (int i = 0; i < columnCount; i++)
				line.addView(new View(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		for (int i = 0; i < columnCount; i++) {
			int position = row * columnCount + i;
			View old = line.getChildAt(i);
			View cell;
			if (position < data.size()) {
				currentPosition = position;
				// A placeholder cell (a plain View) is passed as null so getItemView inflates a
				// real one; currentPosition is set just before for subclasses to read.
				cell = getItemView(old.getClass() == View.class ? null : old, position, data.get(position), line);
				cell.setVisibility(View.VISIBLE);
			} else {
				cell = old;
				// INVISIBLE rather than GONE, so the empty cell keeps its weight; in the last row
				// of the example, these are cells 7 and 8.
				cell.setVisibility(View.INVISIBLE);
			}
			if (cell != old) {
				line.removeViewAt(i);
				line.addView(cell, i, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		return line;
	}
}
