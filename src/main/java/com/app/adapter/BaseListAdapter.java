/*
 * A ListView adapter over its own copy of a list, which can append one extra loading row at the
 * end while showLoading is set. View type 0 is reserved for that row: getView draws a centred
 * progress spinner for it, and for any other type asks the subclass's createViewHolder for a
 * holder, tags it with the item and hands both to convert. An optional ViewTypeProvider supplies
 * per-item types, and one extra type slot is counted for the loading row.
 */
package com.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, H extends ViewHolder> extends BaseAdapter
{
    protected static final String TAG = "b";
    protected final List<T> items;
    protected final Context context;
    protected int layoutId;
    protected ViewTypeProvider<T> typeProvider;

    public BaseListAdapter(Context context, int layoutId, List<T> items)
    {
        // Copying means later changes to the caller's list never reach the adapter; null starts it
        // empty.
        if (items == null)
        {
            items = new ArrayList<>();
        }
        else
        {
            items = new ArrayList<>(items);
        }
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
    }


    protected abstract H createViewHolder(int position, View convertView, ViewGroup parent);

    protected abstract void convert(H holder, T item);

    protected boolean showLoading = false;

    @Override
    public int getCount()
    {
        // With three items and showLoading set, the count is 4 and position 3 is the loading row.
        int count = showLoading ? 1 : 0;
        return items.size() + count;
    }

    @Override
    public T getItem(int position)
    {
        // Positions past the data, that is the loading row, have no item.
        if (position >= items.size())
        {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Past the data is type 0, the loading row; plain rows are type 1, or whatever the
        // provider returns.
        if (showLoading)
        {
            if (typeProvider != null)
            {
                if (position >= items.size())
                {
                    return 0;
                }
                return typeProvider.getViewType(position, items.get(position));
            }
            if (position >= items.size())
            {
                return 0;
            }
            return 1;

        }
        if (typeProvider != null)
        {
            return typeProvider.getViewType(position, items.get(position));
        }
        if (position >= items.size())
        {
            return 0;
        }
        return 1;

    }

    private View createLoadingView(View view, ViewGroup parent)
    {
        // A recycled type-0 view is already the spinner frame and is reused as is.
        if (view == null)
        {
            FrameLayout layout = new FrameLayout(context);
            view = layout;
            layout.setForegroundGravity(Gravity.CENTER);
            layout.addView(new ProgressBar(context));
        }
        return view;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int type = getItemViewType(position);
        // Type 0 is drawn as the loading row whatever produced it, including a provider.
        if (type == 0)
        {
            return createLoadingView(convertView, parent);
        }
        H holder = createViewHolder(position, convertView, parent);
        T item = getItem(position);
        holder.setTag(item);
        convert(holder, item);
        return holder.getConvertView();
    }


    @Override
    public int getViewTypeCount()
    {
        if (typeProvider != null)
        {
            // The extra slot is the loading row's type.
            return typeProvider.getViewTypeCount() + 1;
        }
        return 2;
    }


    @Override
    public boolean isEnabled(int position)
    {
        // Makes the loading row unclickable.
        return position < items.size();
    }
}
