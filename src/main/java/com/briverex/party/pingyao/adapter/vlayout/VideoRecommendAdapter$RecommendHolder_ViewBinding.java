/*
 * Binds a RecommendHolder to its poster ImageView and its title and read-count TextViews, throwing
 * if any is missing or of another type. unbind clears all three and refuses a second call.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class VideoRecommendAdapter$RecommendHolder_ViewBinding implements Unbinder {
  private VideoRecommendAdapter.RecommendHolder target;

  public VideoRecommendAdapter$RecommendHolder_ViewBinding(
      VideoRecommendAdapter.RecommendHolder target, View source) {
    this.target = target;

    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
    // The holder's name field is taken from the view with id title.
    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
    target.times = Utils.findRequiredViewAsType(source, R.id.read_times, "field 'times'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoRecommendAdapter.RecommendHolder target = this.target;
    // The stored target is nulled before the fields are cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.name = null;
    target.times = null;
  }
}
