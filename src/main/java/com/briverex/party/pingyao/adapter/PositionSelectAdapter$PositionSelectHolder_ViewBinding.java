/*
 * Looks up the position_name text view in a location row and stores it in the holder's name field.
 * unbind clears that field and the stored holder, and throws if it is called twice.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PositionSelectAdapter$PositionSelectHolder_ViewBinding implements Unbinder {
  private PositionSelectAdapter.PositionSelectHolder target;

  public PositionSelectAdapter$PositionSelectHolder_ViewBinding(
      PositionSelectAdapter.PositionSelectHolder target, View source) {
    this.target = target;

    // Throws when the row layout has no TextView with this id.
    target.name = Utils.findRequiredViewAsType(source, R.id.position_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    PositionSelectAdapter.PositionSelectHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
