/*
 * Binds the single RecyclerView of a NormalCpntactDetail layout to the fragment's recyclerView
 * field, and clears that field on unbind. unbind throws if it is called a second time.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class NormalCpntactDetail_ViewBinding implements Unbinder {
  private NormalCpntactDetail target;

  public NormalCpntactDetail_ViewBinding(NormalCpntactDetail target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or if the view found is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NormalCpntactDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
