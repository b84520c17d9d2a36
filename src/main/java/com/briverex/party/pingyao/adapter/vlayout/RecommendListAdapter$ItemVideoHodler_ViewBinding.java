/*
 * Connects a video row holder to its title, poster and two description views, found by id under
 * the row's root view, and nulls them in unbind. A second unbind throws because the stored holder
 * is already null.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class RecommendListAdapter$ItemVideoHodler_ViewBinding implements Unbinder {
  private RecommendListAdapter.ItemVideoHodler target;

  public RecommendListAdapter$ItemVideoHodler_ViewBinding(RecommendListAdapter.ItemVideoHodler target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The poster field comes from the video_poster id, not the poster id the single-image row
    // uses, so the two layouts keep different ids for their picture.
    target.poster = Utils.findRequiredViewAsType(source, R.id.video_poster, "field 'poster'", ImageView.class);
    target.desc1 = Utils.findRequiredViewAsType(source, R.id.desc1, "field 'desc1'", TextView.class);
    target.desc2 = Utils.findRequiredViewAsType(source, R.id.desc2, "field 'desc2'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendListAdapter.ItemVideoHodler target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.poster = null;
    target.desc1 = null;
    target.desc2 = null;
  }
}
