/*
 * Binds a TitleHolder to its title layout, title text and show/hide icon. Icon clicks are routed
 * to onItemSubViewClick through a debouncing listener. unbind may run only once; it nulls the
 * fields and detaches the click listener from the icon.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class TitleAdapter$TitleHolder_ViewBinding implements Unbinder {
  private TitleAdapter.TitleHolder target;

  /**
   * Kept so that unbind can still remove the icon's click listener after the target reference has
   * been dropped.
   */
  private View showOrHideView;

  public TitleAdapter$TitleHolder_ViewBinding(final TitleAdapter.TitleHolder target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredView(source, R.id.title_layout, "field 'layout'");
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_show_hide, "field 'showOrHide' and method 'onItemSubViewClick'");
    target.showOrHide = Utils.castView(view, R.id.iv_show_hide, "field 'showOrHide'", ImageView.class);
    showOrHideView = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap reaches onItemSubViewClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemSubViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TitleAdapter.TitleHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.title = null;
    target.showOrHide = null;

    showOrHideView.setOnClickListener(null);
    showOrHideView = null;
  }
}
