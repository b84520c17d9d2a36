/*
 * Finds DispatcherActivity's title views and fragment holder by id in a source view, assigns them
 * to its fields, and routes title_back clicks to its onClick; unbind undoes all of it.
 */
package com.briverex.party.pingyao.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class DispatcherActivity_ViewBinding implements Unbinder {
    private DispatcherActivity target;

    /**
     * Kept so unbind can detach the click listener from the same view it was attached to.
     */
    private View viewTitleBack;

    public DispatcherActivity_ViewBinding(final DispatcherActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
        target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
        viewTitleBack = view;
        // DebouncingOnClickListener lets a quick run of repeated taps through only once, so
        // onClick is not called again for each of them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
        target.fragmentHolder = Utils.findRequiredViewAsType(source, R.id.fragment_holder, "field 'fragmentHolder'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        DispatcherActivity target = this.target;
        // target is nulled first, so a second call to unbind throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBack = null;
        target.titleText = null;
        target.titleRight = null;
        target.fragmentHolder = null;

        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
    }
}
