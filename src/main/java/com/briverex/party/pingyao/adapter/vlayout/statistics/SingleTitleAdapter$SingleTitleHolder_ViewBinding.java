/*
 * Binds the three views of a single-title row holder to their layout ids and clears them again in
 * unbind. The constructor must run first, and unbind works only once.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SingleTitleAdapter$SingleTitleHolder_ViewBinding implements Unbinder {
  private SingleTitleAdapter.SingleTitleHolder target;

  public SingleTitleAdapter$SingleTitleHolder_ViewBinding(SingleTitleAdapter.SingleTitleHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the row has no view with that id or the
    // view has another type.
    target.arrow = Utils.findRequiredViewAsType(source, R.id.iv_show_hide, "field 'arrow'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    SingleTitleAdapter.SingleTitleHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arrow = null;
    target.title = null;
    target.time = null;
  }
}
