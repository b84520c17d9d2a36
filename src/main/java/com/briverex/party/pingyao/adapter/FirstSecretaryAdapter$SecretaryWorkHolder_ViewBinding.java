/*
 * Binds the title and time text views of a SecretaryWorkHolder row, looked up by id in the row's
 * root view, and clears them again in unbind. A second unbind call throws.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class FirstSecretaryAdapter$SecretaryWorkHolder_ViewBinding implements Unbinder {
  private FirstSecretaryAdapter.SecretaryWorkHolder target;

  public FirstSecretaryAdapter$SecretaryWorkHolder_ViewBinding(
      final FirstSecretaryAdapter.SecretaryWorkHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.news_time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    FirstSecretaryAdapter.SecretaryWorkHolder target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.time = null;
  }
}
