/*
 * Connects the eight text views of the basic-info row to the holder's basicInfos list, and
 * detaches them again. The constructor finds each view in the inflated row by its id and throws if
 * a view is absent or is not a TextView. unbind clears the list and the stored holder, and it may
 * run only once for each binding.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyMemberInfoAdapter$BasicInfoHolder_ViewBinding implements Unbinder {
  private PartyMemberInfoAdapter.BasicInfoHolder target;

  public PartyMemberInfoAdapter$BasicInfoHolder_ViewBinding(
      PartyMemberInfoAdapter.BasicInfoHolder target, View source) {
    this.target = target;

    // The order of ids sets the list order. The adapter pairs this list, index by index, with its
    // label array and its value array, so reordering ids here changes which label lands on which
    // view.
    target.basicInfos = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.name, "field 'basicInfos'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.gender, "field 'basicInfos'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.nation, "field 'basicInfos'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.birth_date, "field 'basicInfos'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.education, "field 'basicInfos'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.person_kind, "field 'basicInfos'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.party_branch, "field 'basicInfos'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.party_join_date, "field 'basicInfos'", TextView.class));
  }

  @Override
  public void unbind() {
    PartyMemberInfoAdapter.BasicInfoHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.basicInfos = null;
  }
}
