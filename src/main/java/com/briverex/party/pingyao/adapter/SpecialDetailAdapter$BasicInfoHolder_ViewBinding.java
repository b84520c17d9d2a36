/*
 * Collects the eight basic-info TextViews of a member card into one list on the holder and clears
 * that list on unbind. The list order, name through party join date, is the index order
 * SpecialDetailAdapter uses for its labels and values, so reordering these lookups shifts every
 * label. All eight lookups report under the one field name basicInfos.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SpecialDetailAdapter$BasicInfoHolder_ViewBinding implements Unbinder {
  private SpecialDetailAdapter.BasicInfoHolder target;

  public SpecialDetailAdapter$BasicInfoHolder_ViewBinding(SpecialDetailAdapter.BasicInfoHolder target,
      View source) {
    this.target = target;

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
    SpecialDetailAdapter.BasicInfoHolder target = this.target;
    // Unbinding twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.basicInfos = null;
  }
}
