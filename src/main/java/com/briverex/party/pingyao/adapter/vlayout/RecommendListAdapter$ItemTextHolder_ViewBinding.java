/*
 * Connects a text-only row holder to its title, desc1 and desc2 views, found by id under the row's
 * root view, and sets them back to null in unbind.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class RecommendListAdapter$ItemTextHolder_ViewBinding implements Unbinder {
  private RecommendListAdapter.ItemTextHolder target;

  public RecommendListAdapter$ItemTextHolder_ViewBinding(RecommendListAdapter.ItemTextHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc1 = Utils.findRequiredViewAsType(source, R.id.desc1, "field 'desc1'", TextView.class);
    target.desc2 = Utils.findRequiredViewAsType(source, R.id.desc2, "field 'desc2'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendListAdapter.ItemTextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored holder before the fields means any later unbind call fails the check
    // above instead of clearing twice.
    this.target = null;

    target.title = null;
    target.desc1 = null;
    target.desc2 = null;
  }
}
