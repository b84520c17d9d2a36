/*
 * Binds ContactFragment's four view fields from the inflated layout and routes clicks on the
 * search view to its onClick through a debouncing listener. The constructor fills the fields.
 * unbind nulls them and removes the click listener, and it can run only once, because a second
 * call finds target already null and throws IllegalStateException.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class ContactFragment_ViewBinding implements Unbinder {
    private ContactFragment target;

    private View searchViewClick;

    public ContactFragment_ViewBinding(final ContactFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.contactTitle = Utils.findRequiredViewAsType(source, R.id.contact_title, "field 'contactTitle'", TextView.class);
        target.orgLayout = Utils.findRequiredView(source, R.id.org_layout, "field 'orgLayout'");
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        View view;
        view = Utils.findRequiredView(source, R.id.search_view, "method 'onClick'");
        // The view is kept so that unbind can detach its listener. The debouncing listener drops
        // rapid repeated clicks.
        searchViewClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ContactFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields are nulled, so any later unbind call hits the
        // exception above.
        this.target = null;

        target.recyclerView = null;
        target.contactTitle = null;
        target.orgLayout = null;
        target.emptyView = null;

        searchViewClick.setOnClickListener(null);
        searchViewClick = null;
    }
}
