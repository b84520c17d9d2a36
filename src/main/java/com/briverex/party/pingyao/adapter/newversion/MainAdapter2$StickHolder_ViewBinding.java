/*
 * Connects a MainAdapter2.StickHolder to its row. The constructor binds the title and desc texts
 * by id, and MainAdapter2 fills them for the first row of the "推荐" category. unbind clears both.
 */
package com.briverex.party.pingyao.adapter.newversion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class MainAdapter2$StickHolder_ViewBinding implements Unbinder {
  private MainAdapter2.StickHolder target;

  public MainAdapter2$StickHolder_ViewBinding(MainAdapter2.StickHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
  }

  @Override
  public void unbind() {
    MainAdapter2.StickHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind finds target null and throws.
    this.target = null;

    target.title = null;
    target.desc = null;
  }
}
