package cn.melsadex.android.widget;

import android.content.Context;
import android.widget.ListAdapter;

/** A list that loads its next page at its end, under its other name; see EndlessAdapter. */
public abstract class PagingListAdapter extends EndlessAdapter {

	public PagingListAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		super(context, wrapped, pendingResource);
	}

	protected abstract boolean loadInBackground() throws Exception;

	protected abstract void appendLoadedData();

	@Override
	protected boolean cacheInBackground() throws Exception {
		return loadInBackground();
	}

	@Override
	protected void appendCachedData() {
		appendLoadedData();
	}
}
