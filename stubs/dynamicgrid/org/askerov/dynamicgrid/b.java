// Stand-in for askerov DynamicGrid's BaseDynamicGridAdapter (shrunk name b): a list adapter whose items can be moved.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class b<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    private final int columnCount;

    protected b(Context context, List<T> items, int columnCount) {
        this.context = context;
        this.items = new ArrayList<T>(items);
        this.columnCount = columnCount;
    }

    public Context getContext() {
        return context;
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions here, so an item's id changes when it moves, whereas DynamicGrid's
        // adapter keeps a stable id for each item.
        return position;
    }

    /** Moves the item at from to to. */
    public void reorderItems(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size())
            return;
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }
}
