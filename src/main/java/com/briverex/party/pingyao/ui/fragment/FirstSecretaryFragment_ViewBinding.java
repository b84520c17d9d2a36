/*
 * Connects FirstSecretaryFragment's annotated fields and its click handler to the views of a given
 * root view, and undoes that in unbind. The constructor looks up each view by id and assigns it to
 * the fragment. unbind clears those fields and the listener.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class FirstSecretaryFragment_ViewBinding implements Unbinder {
  private FirstSecretaryFragment target;

  private View searchView;

  /**
   * Every lookup is required, so a layout without one of these ids fails here with an error naming
   * the field or method.
   */
  public FirstSecretaryFragment_ViewBinding(final FirstSecretaryFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.search_view, "method 'onClick'");
    searchView = view;
    // The debouncing listener drops clicks that follow too closely after one just handled, so a
    // double tap opens only one search popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The list order sets the details indices the fragment writes to.
    target.details = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'details'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_duty, "field 'details'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'details'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'details'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_to, "field 'details'", TextView.class));
  }

  @Override
  public void unbind() {
    FirstSecretaryFragment target = this.target;
    // A second unbind call fails, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.details = null;

    // The listener is removed so the search view no longer calls back into the fragment.
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
