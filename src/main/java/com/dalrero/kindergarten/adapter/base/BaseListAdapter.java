/*
 * Generic ListView adapter that binds a list of items to rows inflated from one layout. getView
 * obtains an ItemViewHolder, either new or recycled from the convert view, attaches the click
 * listener if one is set, and passes the holder and its item to the subclass's convert hook. The
 * item list is held by reference, and setItems replaces it and refreshes the list.
 */
package com.dalrero.kindergarten.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrero.kindergarten.ui.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于ListView的万能Adapter 思路：封装ViewHolder
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    protected ItemClickListener listener;
    protected final int layoutRes;
    /**
     * Gains one entry on every getView call, recycled holders included, so the same holder can
     * appear more than once.
     */
    public List<ItemViewHolder> holders;

    public BaseListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutRes = layoutRes;
        holders = new ArrayList<>();
    }

    private ItemViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return ItemViewHolder.obtain(context, convertView, parent, layoutRes, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses fill the holder's views for one item here; it runs on every bind, recycled rows
     * included.
     */
    public abstract void convert(ItemViewHolder holder, T item);

    //更新数据
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = createViewHolder(position, convertView, parent);
        holders.add(holder);
        // A listener set after rows are bound reaches those holders only on their next bind.
        if (listener != null) {
            holder.setListener(listener);
        }
        convert(holder, getItem(position));
        return holder.getItemView();
    }
}
