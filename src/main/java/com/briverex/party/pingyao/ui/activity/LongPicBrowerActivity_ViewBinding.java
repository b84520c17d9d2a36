/*
 * Binds LongPicBrowerActivity's viewpager and indicator fields to views in the inflated layout.
 * Binding fails at once if either id is missing or has the wrong type, and unbind nulls both
 * fields.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.widget.CirclePageIndicator;

public class LongPicBrowerActivity_ViewBinding implements Unbinder {
  private LongPicBrowerActivity target;

  public LongPicBrowerActivity_ViewBinding(LongPicBrowerActivity target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    LongPicBrowerActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.indicator = null;
  }
}
