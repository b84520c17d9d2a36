/*
 * Looks up the single line view of a LineAdapter.LineHolder and clears it on unbind. A second
 * unbind throws, because target is already null.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class LineAdapter$LineHolder_ViewBinding implements Unbinder {
  private LineAdapter.LineHolder target;

  public LineAdapter$LineHolder_ViewBinding(LineAdapter.LineHolder target, View source) {
    this.target = target;

    // No cast is applied, so any kind of view is accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    LineAdapter.LineHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line = null;
  }
}
