/*
 * Looks up the content pager under a root view and stores it on NewsSwitcherActivity, then clears
 * that field on unbind. There is no click wiring, so unbind only drops the one field, and a second
 * unbind throws IllegalStateException.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class NewsSwitcherActivity_ViewBinding implements Unbinder {
  private NewsSwitcherActivity target;

  public NewsSwitcherActivity_ViewBinding(NewsSwitcherActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view is not a ViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.content_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    NewsSwitcherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
