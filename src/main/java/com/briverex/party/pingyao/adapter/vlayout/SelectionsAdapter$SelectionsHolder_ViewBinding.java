/*
 * Connects the selection row holder to its ViewPager and TabLayout, found by id under the row's
 * root view, and nulls both in unbind. A second unbind throws because the stored holder is already
 * null.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SelectionsAdapter$SelectionsHolder_ViewBinding implements Unbinder {
  private SelectionsAdapter.SelectionsHolder target;

  public SelectionsAdapter$SelectionsHolder_ViewBinding(SelectionsAdapter.SelectionsHolder target,
      View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    SelectionsAdapter.SelectionsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
