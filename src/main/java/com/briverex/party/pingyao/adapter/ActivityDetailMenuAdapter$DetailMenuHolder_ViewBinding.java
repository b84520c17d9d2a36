/*
 * Fills the `icon` and `info` fields of a `DetailMenuHolder` from its item view, and throws if
 * either view is missing. `unbind` nulls both fields again.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class ActivityDetailMenuAdapter$DetailMenuHolder_ViewBinding implements Unbinder {
  private ActivityDetailMenuAdapter.DetailMenuHolder target;

  public ActivityDetailMenuAdapter$DetailMenuHolder_ViewBinding(ActivityDetailMenuAdapter.DetailMenuHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityDetailMenuAdapter.DetailMenuHolder target = this.target;
    // A second `unbind` throws, because the first one already set `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.info = null;
  }
}
