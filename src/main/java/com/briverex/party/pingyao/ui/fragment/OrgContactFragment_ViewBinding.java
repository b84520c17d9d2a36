/*
 * Binds the contacts RecyclerView and the title TextView of an OrgContactFragment layout to the
 * fragment's fields. unbind nulls both fields and throws if it has already run once.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class OrgContactFragment_ViewBinding implements Unbinder {
  private OrgContactFragment target;

  public OrgContactFragment_ViewBinding(OrgContactFragment target, View source) {
    this.target = target;

    // The lookups throw if either id is missing or has another view type, so both must be in the
    // inflated layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.contactTitle = Utils.findRequiredViewAsType(source, R.id.contact_title, "field 'contactTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    OrgContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.contactTitle = null;
  }
}
