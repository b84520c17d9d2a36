/*
 * Binds the refresh layout and the activity list of a PartyActivitiesFragment layout to the
 * fragment's fields. unbind nulls both fields and throws if it is called again after the first
 * time.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyActivitiesFragment_ViewBinding implements Unbinder {
  private PartyActivitiesFragment target;

  public PartyActivitiesFragment_ViewBinding(PartyActivitiesFragment target, View source) {
    this.target = target;

    // Both lookups throw when the id is absent or the view has another type, so refresh_layout and
    // recyclerView must exist in the layout.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PartyActivitiesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
