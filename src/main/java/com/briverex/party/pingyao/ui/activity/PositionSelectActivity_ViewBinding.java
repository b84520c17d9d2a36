/*
 * Finds the position-select screen's views in the source view and stores them in the activity's
 * fields. Clicks on the back arrow and on the search view both go to the activity's onClick.
 * unbind undoes all of this and may run only once.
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

public class PositionSelectActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, then set to null, which is how a second unbind is detected.
   */
  private PositionSelectActivity target;

  private View titleBackView;

  private View searchView;

  public PositionSelectActivity_ViewBinding(final PositionSelectActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id; the description string names the field and
    // method in the error message.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
    target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Stored as a plain View, unlike the other fields, so no type cast is checked.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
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
    PositionSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBack = null;
    target.titleText = null;
    target.recyclerView = null;
    target.emptyView = null;

    // Removing the listeners stops the views from holding the anonymous classes that reference the
    // activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
