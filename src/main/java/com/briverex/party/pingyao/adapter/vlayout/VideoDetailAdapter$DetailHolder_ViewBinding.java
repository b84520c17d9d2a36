/*
 * Connects a DetailHolder to its plot TextView and poster ViewPager in the item view, and nulls
 * both references on unbind, which may be called only once.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class VideoDetailAdapter$DetailHolder_ViewBinding implements Unbinder {
  private VideoDetailAdapter.DetailHolder target;

  public VideoDetailAdapter$DetailHolder_ViewBinding(VideoDetailAdapter.DetailHolder target,
      View source) {
    this.target = target;

    target.scenario = Utils.findRequiredViewAsType(source, R.id.video_scenario, "field 'scenario'", TextView.class);
    // Both views must exist in the layout with these types, or binding throws.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    VideoDetailAdapter.DetailHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scenario = null;
    target.viewPager = null;
  }
}
