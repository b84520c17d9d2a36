/*
 * Binds the base adapter to the plain ViewHolder, choosing each row's layout from the type
 * provider when one is set, else the fixed layoutId, and reusing recycled rows through
 * ViewHolder.get.
 */
package com.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ItemAdapter<T> extends BaseListAdapter<T, ViewHolder>
{
    public ItemAdapter(Context context, int layoutId, List<T> items)
    {
        super(context, layoutId, items);
    }


    @Override
    protected ViewHolder createViewHolder(int position, View convertView, ViewGroup parent)
    {
        int layoutId = this.layoutId;
        if (typeProvider != null)
        {
            layoutId = typeProvider.getLayoutId(position, items.get(position));
        }
        return ViewHolder.get(context, convertView, parent, layoutId, position);
    }
}
