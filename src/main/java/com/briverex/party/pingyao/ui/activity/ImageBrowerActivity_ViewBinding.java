/*
 * Finds ImageBrowerActivity's pager, indicator and background layout by id in a source view and
 * assigns them to its fields; unbind clears those fields once.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.widget.CirclePageIndicator;

public class ImageBrowerActivity_ViewBinding implements Unbinder {
    private ImageBrowerActivity target;

    public ImageBrowerActivity_ViewBinding(ImageBrowerActivity target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or is of another type, so a layout without
        // these ids fails at bind time rather than later.
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
        target.layoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'layoutBg'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ImageBrowerActivity target = this.target;
        // The target is cleared before the fields, so calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewpager = null;
        target.indicator = null;
        target.layoutBg = null;
    }
}
