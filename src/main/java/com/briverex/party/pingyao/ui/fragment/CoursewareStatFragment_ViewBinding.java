/*
 * Binds CoursewareStatFragment's single recycler view field from the inflated layout. unbind nulls
 * that field, and a second unbind throws IllegalStateException because target is cleared on the
 * first call.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class CoursewareStatFragment_ViewBinding implements Unbinder {
  private CoursewareStatFragment target;

  public CoursewareStatFragment_ViewBinding(CoursewareStatFragment target, View source) {
    this.target = target;

    // Fails with an exception if the layout lacks this id or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CoursewareStatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
