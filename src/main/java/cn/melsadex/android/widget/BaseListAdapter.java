/*
 * A list adapter whose count, items and ids come straight from the list it was given; subclasses
 * supply getView.
 */
package cn.melsadex.android.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a list of items (kept as given); subclasses write getView. */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private final Context context;
	protected List<T> items;

	public BaseListAdapter(Context context, int resource, List<T> items) {
		this.context = context;
		// The given list is kept, not copied, so addItems and clearItems change the caller's list
		// too; null becomes a new empty list.
		this.items = items != null ? items : new ArrayList<T>();
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when items are inserted.
		return position;
	}

	public void addItems(List<T> more) {
		if (more != null)
			items.addAll(more);
		notifyDataSetChanged();
	}

	public void appendItems(List<T> more) {
		addItems(more);
	}

	public void addAll(List<T> more) {
		addItems(more);
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	public void clear() {
		clearItems();
	}
}
