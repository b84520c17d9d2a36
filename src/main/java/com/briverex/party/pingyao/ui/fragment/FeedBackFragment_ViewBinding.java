/*
 * Binds FeedBackFragment's refresh layout and recycler view from the inflated layout. unbind nulls
 * both fields, which is the null state that FeedBackFragment.setLoadState checks for before
 * touching the refresh layout. A second unbind throws IllegalStateException because target is
 * cleared on the first call.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class FeedBackFragment_ViewBinding implements Unbinder {
    private FeedBackFragment target;

    public FeedBackFragment_ViewBinding(FeedBackFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FeedBackFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
    }
}
