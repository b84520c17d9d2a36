/*
 * Connects a MainAdapter2.ItemTextHolder to its text-only row. The constructor binds title, desc1
 * and desc2 by id, and unbind sets them back to null so the holder no longer refers to the views.
 */
package com.briverex.party.pingyao.adapter.newversion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class MainAdapter2$ItemTextHolder_ViewBinding implements Unbinder {
  private MainAdapter2.ItemTextHolder target;

  public MainAdapter2$ItemTextHolder_ViewBinding(MainAdapter2.ItemTextHolder target, View source) {
    this.target = target;

    // A missing or mistyped id fails here with an exception that names the field, rather than
    // later at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc1 = Utils.findRequiredViewAsType(source, R.id.desc1, "field 'desc1'", TextView.class);
    target.desc2 = Utils.findRequiredViewAsType(source, R.id.desc2, "field 'desc2'", TextView.class);
  }

  @Override
  public void unbind() {
    MainAdapter2.ItemTextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc1 = null;
    target.desc2 = null;
  }
}
