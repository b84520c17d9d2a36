/*
 * ListView adapter over a list supplied by the caller, using one row layout. getView gets a
 * CommonViewHolder, reusing the holder tagged on a recycled view or inflating a new row. It then
 * passes the holder and the item to the subclass's bindView and returns the holder's root view.
 */
package com.briverex.party.pingyao.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * The list reference is kept as given, so changes made through getItems or the caller's own
     * reference appear after the next notifyDataSetChanged.
     */
    protected List<T> items;
    protected final int layoutId;
    protected LayoutInflater inflater;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
    }

    private CommonViewHolder obtainHolder(int position, View convertView, ViewGroup parent){
        return CommonViewHolder.obtain(context,convertView,parent,layoutId,position);
    }

    public List<T> getItems(){
        return  items;
    }

    public abstract void bindView(CommonViewHolder holder, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = obtainHolder(position, convertView, parent);
        bindView(holder, getItem(position));
        return holder.getRootView();
    }
}
