/*
 * Binds the four text fields of an ActivitiesHolder to views in its row layout and releases them
 * on unbind.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyActivitiesAdapter$ActivitiesHolder_ViewBinding implements Unbinder {
  private PartyActivitiesAdapter.ActivitiesHolder target;

  public PartyActivitiesAdapter$ActivitiesHolder_ViewBinding(PartyActivitiesAdapter.ActivitiesHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    // The location and duration fields come from IDs whose names differ from the field names,
    // tv_location and tv_duration.
    target.location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'location'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'duration'", TextView.class);
  }

  @Override
  public void unbind() {
    PartyActivitiesAdapter.ActivitiesHolder target = this.target;
    // Clearing target first makes any further unbind call throw; the fields are then nulled so the
    // holder stops referencing the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.status = null;
    target.location = null;
    target.duration = null;
  }
}
