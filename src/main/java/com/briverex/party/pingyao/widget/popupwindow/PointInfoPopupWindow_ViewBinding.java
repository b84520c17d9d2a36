/*
 * Binds the four TextView fields of a PointInfoPopupWindow to views found under a given source
 * view, and releases them again. The constructor does every lookup at once and fails if a required
 * id is absent or not a TextView; unbind clears the fields and makes the binding single-use.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PointInfoPopupWindow_ViewBinding implements Unbinder {
  private PointInfoPopupWindow target;

  public PointInfoPopupWindow_ViewBinding(PointInfoPopupWindow target, View source) {
    this.target = target;

    target.orgName = Utils.findRequiredViewAsType(source, R.id.org_name, "field 'orgName'", TextView.class);
    target.orgAddress = Utils.findRequiredViewAsType(source, R.id.org_address, "field 'orgAddress'", TextView.class);
    target.orgContactPerson = Utils.findRequiredViewAsType(source, R.id.org_contact_person, "field 'orgContactPerson'", TextView.class);
    target.orgContactNum = Utils.findRequiredViewAsType(source, R.id.org_contact_num, "field 'orgContactNum'", TextView.class);
  }

  @Override
  public void unbind() {
    PointInfoPopupWindow target = this.target;
    // A second unbind call reaches here with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orgName = null;
    target.orgAddress = null;
    target.orgContactPerson = null;
    target.orgContactNum = null;
  }
}
