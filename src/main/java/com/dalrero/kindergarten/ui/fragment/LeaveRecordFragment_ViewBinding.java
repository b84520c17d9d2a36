/*
 * Injects the list and refresh layout into LeaveRecordFragment and clears them on unbind. No
 * listeners are attached, so unbind only has fields to reset.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;

public class LeaveRecordFragment_ViewBinding implements Unbinder {
  private LeaveRecordFragment target;

  public LeaveRecordFragment_ViewBinding(LeaveRecordFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    LeaveRecordFragment target = this.target;
    // A second unbind fails because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.swipeRefreshLayout = null;
  }
}
