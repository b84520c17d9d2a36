/*
 * Wires a ManageOrgActivity's fields to the views under a root view, and sends clicks on the back
 * button and the search view to the activity's onClick, using ButterKnife helpers. The constructor
 * runs once, after the layout is inflated, and throws if a required view is missing. unbind
 * reverses every assignment, detaches both listeners, and can be called only once.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class ManageOrgActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can null the activity's fields. unbind sets it to null, which also marks the
   * binding as used up.
   */
  private ManageOrgActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View titleBackView;
  private View searchView;

  public ManageOrgActivity_ViewBinding(final ManageOrgActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
    target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
    titleBackView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has finished with the
    // current one, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.layoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    // The search view is bound only for its click and is not stored on the activity, so searchView
    // is the binding's only reference to it.
    view = Utils.findRequiredView(source, R.id.search_view, "method 'onClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ManageOrgActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBack = null;
    target.titleText = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.layoutContent = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
