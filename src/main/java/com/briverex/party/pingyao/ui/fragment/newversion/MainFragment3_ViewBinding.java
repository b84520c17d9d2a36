/*
 * Looks up the four views MainFragment3 declares (list, tip text, placeholder image and pull
 * frame) by id in the inflated layout. unbind clears all four again and may be called only once; a
 * second call throws IllegalStateException because target is nulled first.
 */
package com.briverex.party.pingyao.ui.fragment.newversion;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MainFragment3_ViewBinding implements Unbinder {
  private MainFragment3 target;

  public MainFragment3_ViewBinding(MainFragment3 target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view has a different type, so the layout must
    // contain all four views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.update_tip, "field 'tip'", TextView.class);
    target.developing = Utils.findRequiredViewAsType(source, R.id.developing_layout, "field 'developing'", ImageView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefresh, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    MainFragment3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so nothing is held after unbind.
    target.recyclerView = null;
    target.tip = null;
    target.developing = null;
    target.mPtrFrameLayout = null;
  }
}
