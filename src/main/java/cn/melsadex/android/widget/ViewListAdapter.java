package cn.melsadex.android.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a fixed list of views. Null entries are created on first display through newView
 * and written back into the list, so the list must support set().
 */
public class ViewListAdapter extends BaseAdapter {

    private List<View> views = null;

    public ViewListAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * Reached only when the list holds null at a position. Subclasses that leave nulls must
     * override this.
     */
    protected View newView(int pos, ViewGroup parent) {
        throw new RuntimeException("You must override newView()!");
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int pos) {
        return views.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getItemViewType(int pos) {
        // Each position has its own view type, so a view is never handed back for a different
        // position.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = views.get(pos);
        if (v == null) {
            v = newView(pos, parent);
            views.set(pos, v);
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public boolean isEnabled(int pos) {
        return false;
    }
}
