/*
 * Fills the arrow, title and time fields of the title row holder with views found by id under the
 * row's root view, and clears them on unbind. Unbind can run only once.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SingleLayoutAdapter$SingleHolder_ViewBinding implements Unbinder {
  private SingleLayoutAdapter.SingleHolder target;

  public SingleLayoutAdapter$SingleHolder_ViewBinding(SingleLayoutAdapter.SingleHolder target,
      View source) {
    this.target = target;

    // The field names differ from the ids: arrow comes from iv_show_hide, title from tv_title, and
    // time from tv_time. Any missing or mistyped view throws here.
    target.arrow = Utils.findRequiredViewAsType(source, R.id.iv_show_hide, "field 'arrow'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    SingleLayoutAdapter.SingleHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arrow = null;
    target.title = null;
    target.time = null;
  }
}
