/*
 * Connects HomeCircleFragment's tab layout, container and message icon to the inflated layout, and
 * routes clicks on the edit view to onClick through a debouncing listener. unbind may run only
 * once; it nulls the three fields and detaches the edit listener.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;
import com.flyco.tablayout.SegmentTabLayout;

public class HomeCircleFragment_ViewBinding implements Unbinder {
  private HomeCircleFragment target;

  /**
   * The edit view has no field on the fragment, so this reference is the only way unbind can reach
   * it.
   */
  private View viewEdit;

  public HomeCircleFragment_ViewBinding(final HomeCircleFragment target, View source) {
    this.target = target;

    View view;
    target.segmentTabLayout = Utils.findRequiredViewAsType(source, R.id.segment_tab, "field 'segmentTabLayout'", SegmentTabLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fragment_holder, "field 'frameLayout'", FrameLayout.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", ImageView.class);
    // Bound only for its click method; a missing id still throws.
    view = Utils.findRequiredView(source, R.id.edit, "method 'onClick'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeCircleFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.segmentTabLayout = null;
    target.frameLayout = null;
    target.message = null;

    viewEdit.setOnClickListener(null);
    viewEdit = null;
  }
}
