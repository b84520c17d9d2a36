/*
 * Attaches a search-result row holder's name and address TextViews to the row view passed in, and
 * detaches them in unbind. The lookups are required, so a row layout lacking either id fails at
 * construction rather than at first use.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PositionSearchPopupWindow$PositionSearchAdapter$PositinSearchHolder_ViewBinding implements Unbinder {
  private PositionSearchPopupWindow.PositionSearchAdapter.PositinSearchHolder target;

  public PositionSearchPopupWindow$PositionSearchAdapter$PositinSearchHolder_ViewBinding(PositionSearchPopupWindow.PositionSearchAdapter.PositinSearchHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.position_name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.position_address, "field 'address'", TextView.class);
  }

  @Override
  public void unbind() {
    PositionSearchPopupWindow.PositionSearchAdapter.PositinSearchHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call fails the null check above.
    this.target = null;

    target.name = null;
    target.address = null;
  }
}
