/*
 * Binds and clears the view fields of a SavedUserAdapter.UserHolder in the ButterKnife Unbinder
 * pattern. The constructor looks up the icon, name and total views by id, and unbind nulls them.
 */
package com.dalrero.kindergarten.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class SavedUserAdapter$UserHolder_ViewBinding implements Unbinder {

  private SavedUserAdapter.UserHolder target;

  public SavedUserAdapter$UserHolder_ViewBinding(SavedUserAdapter.UserHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.circlr_icon, "field 'icon'", CircleImageView.class);
    target.orgName = Utils.findRequiredViewAsType(source, R.id.org_name, "field 'orgName'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
  }

  @Override
  public void unbind() {
    SavedUserAdapter.UserHolder target = this.target;
    // A second unbind call throws, since the first one cleared the target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.icon = null;
    target.orgName = null;
    target.total = null;
  }
}
