/*
 * Looks up the contact_info text view in a row and stores it in the holder's info field. unbind
 * clears that field and the stored holder, and throws if it is called a second time.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyMemberInfoAdapter$InfoHolder_ViewBinding implements Unbinder {
  private PartyMemberInfoAdapter.InfoHolder target;

  public PartyMemberInfoAdapter$InfoHolder_ViewBinding(PartyMemberInfoAdapter.InfoHolder target,
      View source) {
    this.target = target;

    // Throws when the row layout has no TextView with this id.
    target.info = Utils.findRequiredViewAsType(source, R.id.contact_info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    PartyMemberInfoAdapter.InfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info = null;
  }
}
