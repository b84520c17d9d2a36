/*
 * Fills FragmentHome's title and banner fields and routes clicks on the seven home_image views to
 * FragmentHome.onClick. The constructor finds each view by id, stores it and sets a click listener
 * on it. unbind then clears the target, the two fields, every listener and the stored views, in
 * that order.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;
import com.youth.banner.Banner;

public class FragmentHome_ViewBinding implements Unbinder {
    private FragmentHome target;

    /**
     * These references are kept only so that unbind can remove the click listeners.
     */
    private View homeImage1View;
    private View homeImage2View;
    private View homeImage3View;
    private View homeImage4View;
    private View homeImage5View;
    private View homeImage6View;
    private View homeImage7View;

    public FragmentHome_ViewBinding(final FragmentHome target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        View view;
        // The description passed with the id names the method this view is bound to.
        view = Utils.findRequiredView(source, R.id.home_image1, "method 'onClick'");
        homeImage1View = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has
        // finished being handled, so a fast double tap opens only one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is passed on so that onClick can switch on its id.
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_image2, "method 'onClick'");
        homeImage2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_image3, "method 'onClick'");
        homeImage3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_image4, "method 'onClick'");
        homeImage4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_image5, "method 'onClick'");
        homeImage5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_image6, "method 'onClick'");
        homeImage6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_image7, "method 'onClick'");
        homeImage7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        FragmentHome target = this.target;
        // Unbinding is allowed once; target is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.banner = null;

        // Each anonymous listener captures target, so removing them stops the views from keeping
        // the fragment reachable.
        homeImage1View.setOnClickListener(null);
        homeImage1View = null;
        homeImage2View.setOnClickListener(null);
        homeImage2View = null;
        homeImage3View.setOnClickListener(null);
        homeImage3View = null;
        homeImage4View.setOnClickListener(null);
        homeImage4View = null;
        homeImage5View.setOnClickListener(null);
        homeImage5View = null;
        homeImage6View.setOnClickListener(null);
        homeImage6View = null;
        homeImage7View.setOnClickListener(null);
        homeImage7View = null;
    }
}
