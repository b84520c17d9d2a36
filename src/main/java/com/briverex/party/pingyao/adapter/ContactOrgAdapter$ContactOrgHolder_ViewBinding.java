/*
 * Looks up the icon, organisation name and total views of an organisation row by id and assigns
 * them to a ContactOrgHolder, then clears them again on unbind. A missing or mistyped view makes
 * the constructor fail with a message naming the field. The target is dropped before the fields
 * are cleared, so a second unbind call throws IllegalStateException.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class ContactOrgAdapter$ContactOrgHolder_ViewBinding implements Unbinder {
  private ContactOrgAdapter.ContactOrgHolder target;

  public ContactOrgAdapter$ContactOrgHolder_ViewBinding(ContactOrgAdapter.ContactOrgHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.circlr_icon, "field 'icon'", CircleImageView.class);
    target.orgName = Utils.findRequiredViewAsType(source, R.id.org_name, "field 'orgName'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactOrgAdapter.ContactOrgHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.orgName = null;
    target.total = null;
  }
}
