/*
 * Connects NoticeDetailActivity's list, back button and submit button to the views under a root
 * view with ButterKnife. Clicks on both buttons go to the single onClick, which tells them apart
 * by view id. unbind nulls the three fields, removes both listeners, and throws if the binding was
 * already cleared.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class NoticeDetailActivity_ViewBinding implements Unbinder {
  private NoticeDetailActivity target;

  /**
   * Kept here so unbind can detach the listeners after the activity's own fields are cleared.
   */
  private View titleBackView;
  private View submitView;

  public NoticeDetailActivity_ViewBinding(final NoticeDetailActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.title_back, "field 'back'", ImageView.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.bt_submit, "field 'submit'", Button.class);
    submitView = view;
    // Debouncing keeps a quick double tap from reaching onClick twice before the main thread has
    // handled the first tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NoticeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.back = null;
    target.submit = null;

    // The listeners are removed through the views kept here, because the activity fields were just
    // set to null.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
