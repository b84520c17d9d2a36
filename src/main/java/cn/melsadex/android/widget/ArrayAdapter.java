package cn.melsadex.android.widget;

import android.content.Context;

import java.util.List;

/** A list adapter over a list of items, under its other name; see BaseListAdapter. */
public abstract class ArrayAdapter<T> extends BaseListAdapter<T> {

	public ArrayAdapter(Context context, int resource, List<T> items) {
		super(context, resource, items);
	}
}
