/*
 * Inflates a row layout, stores itself as the root view's tag, and caches child lookups by id in a
 * SparseArray so later bindings skip findViewById. The static get reuses the holder stored on a
 * recycled view when its layout matches, and otherwise inflates a fresh one. Setters return this,
 * so calls can be chained.
 */
package com.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder
{
    private final SparseArray<View> views;
    private final Context context;
    private View convertView;
    private int position;
    public int layoutId;

    protected ViewHolder(Context context, ViewGroup parent, int layoutId, int position)
    {
        this.context = context;
        this.position = position;
        this.layoutId = layoutId;
        this.views = new SparseArray<>();
        // Inflating against the parent without attaching gives the row the parent's layout params;
        // the adapter adds it to the list later.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position)
    {
        if (convertView == null)
        {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A recycled view must have been made here, so its tag is a ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A recycled row from a different layout cannot hold this row's children, so a new one is
        // inflated.
        if (holder.layoutId != layoutId)
        {
            return new ViewHolder(context, parent, layoutId, position);
        }
        holder.position = position;
        return holder;
    }


    public View getConvertView()
    {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int viewId)
    {

        // A missing id is stored as null, so it is searched again on the next call.
        View view = views.get(viewId);
        if (view == null)
        {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener)
    {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setText(int viewId, String value)
    {
        ((TextView) findView(viewId)).setText(value);
        return this;
    }

    /**
     * Holds the item the adapter last bound to this row.
     */
    Object tag;

    public void setTag(Object o)
    {
        tag = o;
    }


}
