/*
 * Binds BranchInfoFragment's RecyclerView by id under the source view and throws if it is missing.
 * unbind nulls the field, and a second unbind throws IllegalStateException.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class BranchInfoFragment_ViewBinding implements Unbinder {
  private BranchInfoFragment target;

  public BranchInfoFragment_ViewBinding(BranchInfoFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BranchInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
