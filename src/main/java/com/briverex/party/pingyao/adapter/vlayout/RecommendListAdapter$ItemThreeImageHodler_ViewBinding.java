/*
 * Connects a three-image row holder to its title, grid layout, two description views and three
 * image views, and clears them all in unbind. The image views are bound as one ordered list rather
 * than as separate fields.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class RecommendListAdapter$ItemThreeImageHodler_ViewBinding implements Unbinder {
  private RecommendListAdapter.ItemThreeImageHodler target;

  public RecommendListAdapter$ItemThreeImageHodler_ViewBinding(RecommendListAdapter.ItemThreeImageHodler target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.gridLayout = Utils.findRequiredViewAsType(source, R.id.gridlayout_image, "field 'gridLayout'", GridLayout.class);
    target.desc1 = Utils.findRequiredViewAsType(source, R.id.desc1, "field 'desc1'", TextView.class);
    target.desc2 = Utils.findRequiredViewAsType(source, R.id.desc2, "field 'desc2'", TextView.class);
    // The order image1, image2, image3 makes list index 0 to 2 match the three poster URLs that
    // the adapter loads by the same index. That loop needs the list to keep three entries.
    target.images = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.image1, "field 'images'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image2, "field 'images'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image3, "field 'images'", ImageView.class));
  }

  @Override
  public void unbind() {
    RecommendListAdapter.ItemThreeImageHodler target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.gridLayout = null;
    target.desc1 = null;
    target.desc2 = null;
    // The whole list reference is dropped, not its three entries one by one.
    target.images = null;
  }
}
