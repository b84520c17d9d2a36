package cn.melsadex.android.widget;

import android.content.Context;
import android.widget.ListAdapter;

/** A list that loads its next page at its end, under its other name; see EndlessAdapter. */
public abstract class LoadMoreAdapter extends EndlessAdapter {

	public LoadMoreAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		super(context, wrapped, pendingResource);
	}

	protected abstract boolean loadMoreData() throws Exception;

	@Override
	protected boolean cacheInBackground() throws Exception {
		return loadMoreData();
	}

	public ListAdapter getAdapter() {
		return getWrappedAdapter();
	}
}
