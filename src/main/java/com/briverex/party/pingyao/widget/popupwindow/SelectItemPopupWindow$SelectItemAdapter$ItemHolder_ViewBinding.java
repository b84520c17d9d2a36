/*
 * Fills a selection row holder's itemName from the row view's selection_name TextView, failing at
 * construction if it is absent or not a TextView, and clears it in unbind.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SelectItemPopupWindow$SelectItemAdapter$ItemHolder_ViewBinding implements Unbinder {
  private SelectItemPopupWindow.SelectItemAdapter.ItemHolder target;

  public SelectItemPopupWindow$SelectItemAdapter$ItemHolder_ViewBinding(SelectItemPopupWindow.SelectItemAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.selection_name, "field 'itemName'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectItemPopupWindow.SelectItemAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw.
    this.target = null;

    target.itemName = null;
  }
}
