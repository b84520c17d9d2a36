/*
 * Looks up the title text view in a section-title row and stores it in the holder's title field.
 * unbind clears that field and the stored holder, and throws if it is called a second time.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyMemberInfoAdapter$TitleHolder_ViewBinding implements Unbinder {
  private PartyMemberInfoAdapter.TitleHolder target;

  public PartyMemberInfoAdapter$TitleHolder_ViewBinding(PartyMemberInfoAdapter.TitleHolder target,
      View source) {
    this.target = target;

    // Throws when the row layout has no TextView with this id.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    PartyMemberInfoAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
