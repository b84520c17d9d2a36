package cn.melsadex.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter and adds one row at its end while more pages may come. Showing that row
 * loads the next page off the UI thread (cacheInBackground); appendCachedData then adds it to the
 * wrapped adapter on the UI thread. A page that returns false, or throws, ends the loading.
 */
public abstract class EndlessAdapter extends BaseAdapter {

	private final Context context;
	private final ListAdapter wrapped;
	private final int pendingResource;
	private View pendingView;
	private boolean keepLoading = true;
	private boolean loading = false;

	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		this.context = context;
		this.wrapped = wrapped;
		this.pendingResource = pendingResource;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** Loads the next page; runs off the UI thread. Returns false when there is no more. */
	protected abstract boolean cacheInBackground() throws Exception;

	/** Adds the page cacheInBackground loaded to the wrapped adapter; runs on the UI thread. */
	protected abstract void appendCachedData();

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	/** Shows the loading row again, so the next page is asked for. */
	public void restartLoading() {
		keepLoading = true;
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepLoading ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < wrapped.getCount() ? wrapped.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position < wrapped.getCount() ? wrapped.getItemViewType(position) : wrapped.getViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < wrapped.getCount() && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < wrapped.getCount())
			return wrapped.getView(position, convertView, parent);
		if (pendingView == null)
			pendingView = LayoutInflater.from(context).inflate(pendingResource, parent, false);
		if (!loading) {
			loading = true;
			loadPage();
		}
		return pendingView;
	}

	private void loadPage() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean more;
				try {
					more = cacheInBackground();
				} catch (Exception e) {
					more = false;
				}
				final boolean hasMore = more;
				handler.post(new Runnable() {
					@Override
					public void run() {
						keepLoading = hasMore;
						loading = false;
						appendCachedData();
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
}
