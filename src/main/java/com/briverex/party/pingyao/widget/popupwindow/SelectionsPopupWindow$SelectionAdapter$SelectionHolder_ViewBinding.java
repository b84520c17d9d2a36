/*
 * Binds and releases the single view reference of one selection list row. The constructor finds
 * the selection_index view in the row and stores it, typed as a TextView, in the holder's index
 * field, and unbind clears that field again.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SelectionsPopupWindow$SelectionAdapter$SelectionHolder_ViewBinding implements Unbinder {
  private SelectionsPopupWindow.SelectionAdapter.SelectionHolder target;

  public SelectionsPopupWindow$SelectionAdapter$SelectionHolder_ViewBinding(SelectionsPopupWindow.SelectionAdapter.SelectionHolder target, View source) {
    this.target = target;

    target.index = Utils.findRequiredViewAsType(source, R.id.selection_index, "field 'index'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectionsPopupWindow.SelectionAdapter.SelectionHolder target = this.target;
    // Only the first unbind succeeds; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.index = null;
  }
}
