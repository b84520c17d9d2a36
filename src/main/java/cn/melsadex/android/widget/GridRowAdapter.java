package cn.melsadex.android.widget;

import android.content.Context;

/** Items in rows of columns, under its other name; see BaseGridAdapter. */
public abstract class GridRowAdapter<T> extends BaseGridAdapter<T> {

	public GridRowAdapter(Context context) {
		super(context);
	}

	public GridRowAdapter(Context context, int columns) {
		super(context, columns);
	}
}
