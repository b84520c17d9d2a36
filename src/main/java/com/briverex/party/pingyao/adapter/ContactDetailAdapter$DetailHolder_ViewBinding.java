package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

/**
 * Assigns `detailItem` of a `DetailHolder` from the `contact_item` view, throwing if it is absent,
 * and `unbind` clears it.
 */
public class ContactDetailAdapter$DetailHolder_ViewBinding implements Unbinder {
  private ContactDetailAdapter.DetailHolder target;

  public ContactDetailAdapter$DetailHolder_ViewBinding(ContactDetailAdapter.DetailHolder target, View source) {
    this.target = target;

    target.detailItem = Utils.findRequiredViewAsType(source, R.id.contact_item, "field 'detailItem'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactDetailAdapter.DetailHolder target = this.target;
    // The first `unbind` nulls `target`, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailItem = null;
  }
}
