/*
 * Binds SubjectActivity's poster, grid, title and back button fields from the layout and forwards
 * back-button clicks to its onClick. unbind may run once: it nulls those four fields and removes
 * the click listener, and a second call throws IllegalStateException.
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

public class SubjectActivity_ViewBinding implements Unbinder {
  private SubjectActivity target;

  /**
   * Kept only so unbind can remove the back button's click listener.
   */
  private View titleBackView;

  public SubjectActivity_ViewBinding(SubjectActivity target, View source) {
    this.target = target;

    target.poster = Utils.findRequiredViewAsType(source, R.id.subject_poster, "field 'poster'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    // One lookup serves both the iv_back field and the click handler; castView checks that the
    // view is an ImageView.
    View view = Utils.findRequiredView(source, R.id.title_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.title_back, "field 'iv_back'", ImageView.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SubjectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.recyclerView = null;
    target.title = null;
    target.iv_back = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
