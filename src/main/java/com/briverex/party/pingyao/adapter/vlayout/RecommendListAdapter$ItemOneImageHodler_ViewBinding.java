/*
 * Connects a single-image row holder to its views. The constructor looks up title, poster and desc
 * by id under the row's root view and writes them into the holder's fields. unbind sets those
 * fields back to null. Clearing the stored holder lets unbind succeed only once.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class RecommendListAdapter$ItemOneImageHodler_ViewBinding implements Unbinder {
  private RecommendListAdapter.ItemOneImageHodler target;

  public RecommendListAdapter$ItemOneImageHodler_ViewBinding(RecommendListAdapter.ItemOneImageHodler target,
      View source) {
    this.target = target;

    // Each lookup throws if source has no view of that id, and the quoted field name is used in
    // that error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendListAdapter.ItemOneImageHodler target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.poster = null;
    target.desc = null;
  }
}
