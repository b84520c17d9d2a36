/*
 * Finds ImageSelectActivity's grid and right title button by id in a source view and sends clicks
 * on the button to the activity's onClick through a debouncing listener; unbind clears the fields
 * and the listener.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class ImageSelectActivity_ViewBinding implements Unbinder {
    private ImageSelectActivity target;

    /**
     * Held so unbind can remove the listener from the same view it was set on.
     */
    private View viewTitleRight;

    public ImageSelectActivity_ViewBinding(final ImageSelectActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        View view;
        // The message names both the field and the handler because this one view serves both, and
        // a missing id throws here.
        view = Utils.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onClick'");
        target.titleRight = Utils.castView(view, R.id.title_right, "field 'titleRight'", TextView.class);
        viewTitleRight = view;
        // The debouncing listener delivers a quick double tap only once, so the result is set and
        // the activity finished a single time.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ImageSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.titleRight = null;

        // Removing the listener drops the view's reference back to the activity, which the
        // anonymous listener holds through target.
        viewTitleRight.setOnClickListener(null);
        viewTitleRight = null;
    }
}
