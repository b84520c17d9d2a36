package cn.melsadex.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Items in rows of columns (buckets), under its other name; see BaseGridAdapter. */
public abstract class BucketListAdapter<T> extends BaseGridAdapter<T> {

	public BucketListAdapter(Context context) {
		super(context);
	}

	protected abstract View getBucketElement(View convertView, int position, T element, ViewGroup parent);

	@Override
	protected View getItemView(View convertView, int position, T item, ViewGroup parent) {
		return getBucketElement(convertView, position, item, parent);
	}
}
