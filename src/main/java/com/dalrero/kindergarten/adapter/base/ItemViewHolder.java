/*
 * Row view holder for ListView adapters. It inflates the row once and stores itself in the row's
 * tag; when the row is recycled, the holder is taken back from that tag and its position is
 * updated. Child views are looked up by id once and cached, and the fluent setters bind text,
 * visibility and images through that cache. Clicks on the whole row go to an ItemClickListener
 * along with the holder itself, whose getPosition gives the bound row.
 */
package com.dalrero.kindergarten.adapter.base;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrero.kindergarten.ui.ItemClickListener;
import com.squareup.picasso.Picasso;

public class ItemViewHolder implements View.OnClickListener {
    /**
     * Cache from view id to child view; an id missing from the layout stores null and is looked up
     * again on the next call.
     */
    private final SparseArray<View> views;
    private View itemView;
    private int position;
    private Context context;
    private ItemClickListener listener;

    private ItemViewHolder(Context context, ViewGroup parent, int layoutRes, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        this.context = context;
        this.itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        itemView.setOnClickListener(this);
        // obtain relies on this tag to get the holder back from a recycled convertView.
        itemView.setTag(this);
    }

    public static ItemViewHolder obtain(Context context, View convertView, ViewGroup parent,
                                        int layoutRes, int position) {
        if (convertView == null) {
            return new ItemViewHolder(context, parent, layoutRes, position);
        } else {
            // Expects the convertView to have been built by this class, since its tag is cast
            // without a check.
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ItemViewHolder setVisibility(int viewId, int visible) {
        findView(viewId).setVisibility(visible);
        return this;
    }

    public ItemViewHolder setText(int viewId, String text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public int getPosition() {
        return position;
    }

    public ItemViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) findView(viewId)).setImageResource(resId);
        return this;
    }

    public ItemViewHolder setImageUrl(int viewId, String imgUrl) {
        // A null URL skips loading, so the view keeps whatever drawable it already shows.
        if (imgUrl==null) return this;
        Log.i("setImageByUrl",imgUrl);
        Picasso.with(context)
                .load(imgUrl)
                .into((ImageView) findView(viewId));
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }
}
