/*
 * Joins single views and whole list adapters into one list, in the order they are added, where a
 * view counts as one row and an adapter as all of its rows. Each position lookup walks the pieces
 * and subtracts each piece's size until the position falls inside one. Change notices from any
 * joined adapter are passed on as this adapter's own.
 */
package cn.melsadex.android.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** One list made of single views and whole adapters, in the order they are added. */
public class HeaderAdapter extends BaseAdapter {

	private final List<Object> pieces = new ArrayList<Object>();

	/**
	 * Registered on each added adapter, because a change inside one piece shifts the positions of
	 * every piece after it.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addView(View view) {
		pieces.add(view);
		notifyDataSetChanged();
	}

	public void addHeader(View view) {
		addView(view);
	}

	public void addHeaderView(View view) {
		addView(view);
	}

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Object piece : pieces)
			count += piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (Object piece : pieces) {
			// Example: with a view, an adapter of 3 and another view, position 4 skips 1 and then
			// 3, and lands on the last view at position 0.
			int size = piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
			if (position < size)
				return piece instanceof ListAdapter ? ((ListAdapter) piece).getItem(position) : piece;
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Views of different pieces are never recycled into each other. */
	@Override
	public int getItemViewType(int position) {
		// Telling the list to ignore view types keeps it from offering a recycled view, which
		// matches getView passing null to the joined adapters.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				ListAdapter adapter = (ListAdapter) piece;
				if (position < adapter.getCount())
					return adapter.getView(position, null, parent);
				position -= adapter.getCount();
			} else {
				if (position == 0)
					return (View) piece;
				position--;
			}
		}
		return null;
	}
}
