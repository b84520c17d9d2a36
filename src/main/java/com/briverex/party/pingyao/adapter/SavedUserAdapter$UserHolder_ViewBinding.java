/*
 * Looks up the icon, name and total views in a saved-user row and stores them in the holder.
 * unbind clears all three fields and the stored holder, and throws if called twice.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class SavedUserAdapter$UserHolder_ViewBinding implements Unbinder {
  private SavedUserAdapter.UserHolder target;

  public SavedUserAdapter$UserHolder_ViewBinding(SavedUserAdapter.UserHolder target, View source) {
    this.target = target;

    // The icon must be a CircleImageView, so a plain ImageView with this id makes the lookup
    // throw.
    target.icon = Utils.findRequiredViewAsType(source, R.id.circlr_icon, "field 'icon'", CircleImageView.class);
    target.orgName = Utils.findRequiredViewAsType(source, R.id.org_name, "field 'orgName'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
  }

  @Override
  public void unbind() {
    SavedUserAdapter.UserHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.orgName = null;
    target.total = null;
  }
}
