/*
 * Looks up a category row's title and info text views and stores them in the holder's cate and
 * info fields. unbind clears both fields and the stored holder. A second unbind throws because the
 * holder reference is already null.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyOrgInfoAdapter$CateHolder_ViewBinding implements Unbinder {
  private PartyOrgInfoAdapter.CateHolder target;

  public PartyOrgInfoAdapter$CateHolder_ViewBinding(PartyOrgInfoAdapter.CateHolder target,
      View source) {
    this.target = target;

    target.cate = Utils.findRequiredViewAsType(source, R.id.cate_title, "field 'cate'", TextView.class);
    // Either lookup throws if its id is missing from the row layout.
    target.info = Utils.findRequiredViewAsType(source, R.id.cate_info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    PartyOrgInfoAdapter.CateHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cate = null;
    target.info = null;
  }
}
