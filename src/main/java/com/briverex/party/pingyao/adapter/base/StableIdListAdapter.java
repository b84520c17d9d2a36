package com.briverex.party.pingyao.adapter.base;

import android.widget.BaseAdapter;

import com.briverex.party.pingyao.widget.DynamicGridView;

import java.util.HashMap;
import java.util.List;

/**
 * Gives list adapters ids tied to item objects rather than positions. Subclasses register items
 * through addItem, and each item gets the next counter value. getItemId then looks up the item at
 * a position in that map. For example, A and B registered in that order keep ids 0 and 1 after
 * being swapped.
 */
public abstract class StableIdListAdapter extends BaseAdapter implements DynamicGridView.DynamicGridAdapterInterface {
    private int nextId = 0;
    private HashMap<Object, Integer> idMap = new HashMap<>();

    protected void addItem(Object object) {
        idMap.put(object, nextId++);
    }

    protected void addItems(List<?> objects) {
        for (Object object : objects) {
            addItem(object);
        }
    }

    @Override
    public final long getItemId(int position) {
        // Out-of-range positions report -1.
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        Object item = getItem(position);
        // For an item never registered, the map returns null, and unboxing it to long throws
        // NullPointerException.
        return idMap.get(item);
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
