/*
 * Looks up the image and shadow views by id in the source view and stores them in an
 * ImageViewHolder's fields, and unbind clears them again. unbind can run only once per binding,
 * because it empties the target before clearing the fields and a second call throws.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class ImageAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private ImageAdapter.ImageViewHolder target;

  public ImageAdapter$ImageViewHolder_ViewBinding(ImageAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.shadow = Utils.findRequiredViewAsType(source, R.id.image_shadow, "field 'shadow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageAdapter.ImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.shadow = null;
  }
}
