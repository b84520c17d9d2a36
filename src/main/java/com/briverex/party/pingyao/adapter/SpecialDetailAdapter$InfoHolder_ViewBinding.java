/*
 * Binds the single contact_info TextView of a detail row to InfoHolder.info and clears it on
 * unbind.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SpecialDetailAdapter$InfoHolder_ViewBinding implements Unbinder {
  private SpecialDetailAdapter.InfoHolder target;

  public SpecialDetailAdapter$InfoHolder_ViewBinding(SpecialDetailAdapter.InfoHolder target,
      View source) {
    this.target = target;

    // This is a required lookup, so a layout without contact_info fails here.
    target.info = Utils.findRequiredViewAsType(source, R.id.contact_info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    SpecialDetailAdapter.InfoHolder target = this.target;
    // Unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info = null;
  }
}
