/*
 * Looks up the refresh layout and the list by id in the given root view and stores them on the
 * fragment. Utils.findRequiredViewAsType throws if either view is missing or has the wrong type.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyLessonFragment_ViewBinding implements Unbinder {
  private PartyLessonFragment target;

  public PartyLessonFragment_ViewBinding(PartyLessonFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PartyLessonFragment target = this.target;
    // Unbinding works only once, and a second call throws. Afterwards both fields are null, so the
    // fragment's null checks skip them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
