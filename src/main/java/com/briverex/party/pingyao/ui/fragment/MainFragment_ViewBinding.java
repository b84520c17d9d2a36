/*
 * Connects MainFragment's three view fields to views in its inflated layout; the constructor fills
 * the fields and unbind clears them again.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source, naming the field in the message; the
        // typed lookups also check the view's class.
        target.developing = Utils.findRequiredView(source, R.id.developing_layout, "field 'developing'");
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // A second unbind call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.developing = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
    }
}
