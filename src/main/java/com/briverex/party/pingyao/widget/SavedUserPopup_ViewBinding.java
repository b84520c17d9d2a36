/*
 * Binds SavedUserPopup's recyclerView field to its view and clears it again on unbind.
 */
package com.briverex.party.pingyao.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SavedUserPopup_ViewBinding implements Unbinder {
  private SavedUserPopup target;

  public SavedUserPopup_ViewBinding(SavedUserPopup target, View source) {
    this.target = target;

    // Throws when the source has no view with this id, or when that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SavedUserPopup target = this.target;
    // Each binding can be unbound only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
