/*
 * Binds the back arrow, title, list and refresh layout of the baby-choice screen to
 * ChooseBabyActivity's fields. Clicks on the back arrow go to the activity's onClick through a
 * debouncing listener. unbind may run only once; it clears those fields and detaches the listener.
 */
package com.dalrero.kindergarten.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;

public class ChooseBabyActivity_ViewBinding implements Unbinder {
    private ChooseBabyActivity target;

    /**
     * Held so unbind can detach the back arrow's click listener after target.titleBack is nulled.
     */
    private View viewTitleBack;

    public ChooseBabyActivity_ViewBinding(final ChooseBabyActivity target, View source) {
        this.target = target;

        View view;
        // Looked up untyped first because the same view is cast into titleBack and also given the
        // listener.
        view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
        target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
        viewTitleBack = view;
        // Repeat taps that come in quick succession are dropped, so onClick runs once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.babyListview = Utils.findRequiredViewAsType(source, R.id.baby_listview, "field 'babyListview'", ListView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ChooseBabyActivity target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBack = null;
        target.titleText = null;
        target.babyListview = null;
        target.swipeRefreshLayout = null;

        // Detached through the field kept here, because the activity's reference is already null.
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
    }
}
