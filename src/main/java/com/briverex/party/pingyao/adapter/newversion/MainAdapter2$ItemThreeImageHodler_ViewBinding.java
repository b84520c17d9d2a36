/*
 * Connects a MainAdapter2.ItemThreeImageHodler to its three-image row. The constructor binds the
 * title, the grid, two desc texts and a list of three image views. unbind nulls all of them once,
 * and a second call throws.
 */
package com.briverex.party.pingyao.adapter.newversion;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class MainAdapter2$ItemThreeImageHodler_ViewBinding implements Unbinder {
  private MainAdapter2.ItemThreeImageHodler target;

  public MainAdapter2$ItemThreeImageHodler_ViewBinding(MainAdapter2.ItemThreeImageHodler target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.gridLayout = Utils.findRequiredViewAsType(source, R.id.gridlayout_image, "field 'gridLayout'", GridLayout.class);
    target.desc1 = Utils.findRequiredViewAsType(source, R.id.desc1, "field 'desc1'", TextView.class);
    target.desc2 = Utils.findRequiredViewAsType(source, R.id.desc2, "field 'desc2'", TextView.class);
    // The list holds image1, image2 and image3 in that order. MainAdapter2 loads the URLs ending
    // in _1, _2 and _3 into indexes 0, 1 and 2, so reordering these ids would change which picture
    // appears where.
    target.images = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.image1, "field 'images'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image2, "field 'images'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image3, "field 'images'", ImageView.class));
  }

  @Override
  public void unbind() {
    MainAdapter2.ItemThreeImageHodler target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.gridLayout = null;
    target.desc1 = null;
    target.desc2 = null;
    target.images = null;
  }
}
