/*
 * Runs when the fragment's root view is created and is reversed by unbind; between the two, the
 * fragment's three view fields are set.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;

/**
 * Binds the list, refresh layout and empty view, and routes the refresh button's clicks to
 * onClick.
 */
public class RecommendCircleFragment_ViewBinding implements Unbinder {
  private RecommendCircleFragment target;

  /**
   * Kept so unbind can detach the click listener from the refresh button, which has no field in
   * the fragment.
   */
  private View refreshButtonView;

  public RecommendCircleFragment_ViewBinding(final RecommendCircleFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // Bound as a plain View, so any view type with this id in the layout is accepted.
    target.emptyView = Utils.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'onClick'");
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecommendCircleFragment target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    // These nulls are what onSuccess and onComplete check, so they can ignore results that arrive
    // late.
    target.emptyView = null;

    // Removing the listener drops the button's reference to the fragment.
    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
  }
}
