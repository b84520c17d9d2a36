/*
 * Binds the popup's title TextView and its RecyclerView from the inflated content view into the
 * target's fields, and sets both fields back to null on unbind. findRequiredViewAsType fails if
 * either view is missing from the layout.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SelectionsPopupWindow_ViewBinding implements Unbinder {
  private SelectionsPopupWindow target;

  public SelectionsPopupWindow_ViewBinding(SelectionsPopupWindow target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectionsPopupWindow target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.title = null;
    target.recyclerView = null;
  }
}
