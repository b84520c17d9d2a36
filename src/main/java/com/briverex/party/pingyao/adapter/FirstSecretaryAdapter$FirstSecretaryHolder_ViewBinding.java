/*
 * Binds the poster image and title text of a FirstSecretaryHolder row, looked up by id in the
 * row's root view, and clears both fields in unbind. A second unbind call throws.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class FirstSecretaryAdapter$FirstSecretaryHolder_ViewBinding implements Unbinder {
  private FirstSecretaryAdapter.FirstSecretaryHolder target;

  public FirstSecretaryAdapter$FirstSecretaryHolder_ViewBinding(
      final FirstSecretaryAdapter.FirstSecretaryHolder target, View source) {
    this.target = target;

    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    FirstSecretaryAdapter.FirstSecretaryHolder target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.title = null;
  }
}
