/*
 * Binds the title TextView of a section heading row to TitleHolder.title and clears it on unbind.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SpecialDetailAdapter$TitleHolder_ViewBinding implements Unbinder {
  private SpecialDetailAdapter.TitleHolder target;

  public SpecialDetailAdapter$TitleHolder_ViewBinding(SpecialDetailAdapter.TitleHolder target,
      View source) {
    this.target = target;

    // This is a required lookup: a layout without R.id.title, or with a view other than a TextView
    // there, fails here.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SpecialDetailAdapter.TitleHolder target = this.target;
    // A second unbind throws, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
