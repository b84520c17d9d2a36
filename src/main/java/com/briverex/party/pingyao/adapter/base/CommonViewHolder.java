/*
 * Row holder for CommonAdapter that inflates a layout once, stores itself as the root view's tag
 * and caches child views by id.
 */
package com.briverex.party.pingyao.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonViewHolder {
    private int position;
    private View rootView;
    private final SparseArray<View> views;
    private Context context;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        rootView.setTag(this);
    }

    /**
     * A null convertView inflates a new row. Otherwise the holder is read back from the tag, so
     * convertView must be a row this class inflated or the cast fails. The position is recorded
     * only for new holders.
     */
    public static CommonViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        } else {
            return (CommonViewHolder) convertView.getTag();
        }

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Checks the SparseArray first and falls back to the view-tree search, caching the result. An
     * id missing from the layout is cached as null and searched again on every call. The cast is
     * unchecked, so a wrong type fails where the caller assigns it.
     */
    public <T extends View> T findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
    public CommonViewHolder setText(int viewId, String text) {
        TextView view = findViewById(viewId);
        view.setText(text);
        return this;
    }
}
