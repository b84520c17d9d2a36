/*
 * Connects a MainAdapter2.ItemOneImageHodler to its row views. The constructor looks up the title,
 * poster and desc views by id and stores them in the holder's fields, which
 * MainAdapter2.onBindViewHolder then fills. unbind nulls these fields and throws if it is called a
 * second time.
 */
package com.briverex.party.pingyao.adapter.newversion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class MainAdapter2$ItemOneImageHodler_ViewBinding implements Unbinder {
  private MainAdapter2.ItemOneImageHodler target;

  public MainAdapter2$ItemOneImageHodler_ViewBinding(MainAdapter2.ItemOneImageHodler target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
  }

  @Override
  public void unbind() {
    MainAdapter2.ItemOneImageHodler target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail.
    this.target = null;

    target.title = null;
    target.poster = null;
    target.desc = null;
  }
}
