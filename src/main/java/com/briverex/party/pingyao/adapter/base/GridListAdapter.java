package com.briverex.party.pingyao.adapter.base;

import android.content.Context;

import com.briverex.party.pingyao.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DynamicGridView adapter that keeps its own copy of the items and a fixed column count. It
 * registers each item with StableIdListAdapter so that ids follow items, not positions, which
 * keeps drag reordering consistent.
 */
public abstract class GridListAdapter<T> extends StableIdListAdapter {
    private ArrayList<T> items;
    private Context context;
    private int columnCount;

    public GridListAdapter(Context context, List<T> items, int columnCount) {
        this.items = new ArrayList<>();
        this.context = context;
        this.columnCount = columnCount;
        loadItems(items);
    }

    /**
     * Ids are assigned before the items are stored, so every stored item has an id. Items that are
     * equal share one map entry, and the later id wins.
     */
    private void loadItems(List<T> items) {
        addItems(items);
        this.items.addAll(items);
    }

    public List<T> getItems() {
        return items;
    }

    public void appendItem(T item) {
        addItem(item);
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    @Override
    public boolean canReorder(int pos) {
        return true;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // A target at or past getCount is ignored. A valid move rearranges only the list, because
        // ids stay with the items.
        if (newPosition < getCount()) {
            ViewUtil.moveItem(items, originalPosition, newPosition);
            notifyDataSetChanged();
        }
    }
}
