/*
 * Connects the member profile fragment to its layout: the list view, eight TextViews collected
 * into one list in declared order, and the basic_info_category string array read from the view's
 * resources. findRequiredViewAsType throws when any id is missing or has the wrong type, so the
 * layout must contain all nine views.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyMemberInfoFragment_ViewBinding implements Unbinder {
  private PartyMemberInfoFragment target;

  public PartyMemberInfoFragment_ViewBinding(PartyMemberInfoFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The order of this list is the order in which initViews pairs views with titles and values.
    target.basicInfos = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.name, "field 'basicInfos'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.gender, "field 'basicInfos'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.nation, "field 'basicInfos'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.birth_date, "field 'basicInfos'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.education, "field 'basicInfos'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.person_kind, "field 'basicInfos'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.party_branch, "field 'basicInfos'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.party_join_date, "field 'basicInfos'", TextView.class));
    target.basic_info_category = source.getContext().getResources().getStringArray(R.array.basic_info_category);
  }

  @Override
  public void unbind() {
    PartyMemberInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws. Only the view fields are cleared here; the string array stays on the
    // fragment.
    this.target = null;

    target.recyclerView = null;
    target.basicInfos = null;
  }
}
