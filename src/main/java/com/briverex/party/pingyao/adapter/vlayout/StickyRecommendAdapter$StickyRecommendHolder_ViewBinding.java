/*
 * Connects a StickyRecommendHolder to the title and desc TextViews found in its item view, and
 * clears those references again on unbind.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class StickyRecommendAdapter$StickyRecommendHolder_ViewBinding implements Unbinder {
  private StickyRecommendAdapter.StickyRecommendHolder target;

  public StickyRecommendAdapter$StickyRecommendHolder_ViewBinding(
      StickyRecommendAdapter.StickyRecommendHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the view or the view is not a
    // TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
  }

  @Override
  public void unbind() {
    StickyRecommendAdapter.StickyRecommendHolder target = this.target;
    // unbind works once per binding: the target is dropped first, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
  }
}
