/*
 * Connects a StickHolder to its title and desc views and nulls both in unbind. A second unbind
 * throws because the stored holder is already null.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class RecommendListAdapter$StickHolder_ViewBinding implements Unbinder {
  private RecommendListAdapter.StickHolder target;

  public RecommendListAdapter$StickHolder_ViewBinding(RecommendListAdapter.StickHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendListAdapter.StickHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
  }
}
