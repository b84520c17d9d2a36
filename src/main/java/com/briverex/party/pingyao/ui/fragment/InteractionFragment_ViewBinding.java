/*
 * Connects an InteractionFragment to its layout. The list, the edit button and the refresh layout
 * are looked up and stored in the fragment's fields, and clicks on the edit button go to the
 * fragment's onClick. unbind clears those fields and the listener once; a second call throws.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class InteractionFragment_ViewBinding implements Unbinder {
  private InteractionFragment target;

  /**
   * Kept only so unbind can remove the click listener set below.
   */
  private View ivEditView;

  public InteractionFragment_ViewBinding(final InteractionFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onClick'");
    target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    ivEditView = view;
    // Debounced: clicks that arrive before the main thread re-enables the listener are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    InteractionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ivEdit = null;
    target.swipeRefreshLayout = null;

    ivEditView.setOnClickListener(null);
    ivEditView = null;
  }
}
