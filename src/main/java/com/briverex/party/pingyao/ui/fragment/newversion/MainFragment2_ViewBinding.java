/*
 * Looks up the four views MainFragment2 declares (list, refresh layout, tip text and placeholder
 * image) by id in the inflated layout. unbind clears all four again and may be called only once; a
 * second call throws IllegalStateException because target is nulled first.
 */
package com.briverex.party.pingyao.ui.fragment.newversion;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class MainFragment2_ViewBinding implements Unbinder {
  private MainFragment2 target;

  public MainFragment2_ViewBinding(MainFragment2 target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view has a different type, so the layout must
    // contain all four views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.update_tip, "field 'tip'", TextView.class);
    target.developing = Utils.findRequiredViewAsType(source, R.id.developing_layout, "field 'developing'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so nothing is held after unbind.
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.tip = null;
    target.developing = null;
  }
}
