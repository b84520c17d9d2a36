/*
 * Binds the single RecyclerView by id into the organisation fragment, throwing if it is missing or
 * not a RecyclerView. unbind clears it and throws if called twice.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyOrgInfoFragment_ViewBinding implements Unbinder {
  private PartyOrgInfoFragment target;

  public PartyOrgInfoFragment_ViewBinding(PartyOrgInfoFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PartyOrgInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
