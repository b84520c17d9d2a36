/*
 * Connects NoticeStatDetailFragment's recyclerView and swipeRefreshLayout fields to the views with
 * ids recyclerView and refresh_layout in the given layout, and unbind sets both back to null.
 */
package com.briverex.party.pingyao.ui.fragment.statistics;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class NoticeStatDetailFragment_ViewBinding implements Unbinder {
    private NoticeStatDetailFragment target;

    public NoticeStatDetailFragment_ViewBinding(NoticeStatDetailFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // Like the lookup above, this throws if refresh_layout is missing or is not a
        // SwipeRefreshLayout.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        NoticeStatDetailFragment target = this.target;
        // A repeated unbind finds target already null and throws instead of clearing the fields
        // again.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recyclerView = null;
            target.swipeRefreshLayout = null;
        }
    }
}
