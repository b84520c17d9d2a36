/*
 * Binds and clears the view fields of a RecommendCircleHolder in the ButterKnife Unbinder pattern.
 * The constructor looks up the icon, name, time and content views in the row's layout, and unbind
 * nulls them.
 */
package com.dalrero.kindergarten.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecommendCircleAdapter$RecommendCircleHolder_ViewBinding implements Unbinder {

  private RecommendCircleAdapter.RecommendCircleHolder target;

  public RecommendCircleAdapter$RecommendCircleHolder_ViewBinding(RecommendCircleAdapter.RecommendCircleHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has another type, so a layout change surfaces at bind time.
    target.roundImageView = Utils
        .findRequiredViewAsType(source, R.id.user_icon, "field 'roundImageView'",
            CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'",
        TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'time'",
        TextView.class);
    target.content = Utils
        .findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendCircleAdapter.RecommendCircleHolder target = this.target;
    // A second unbind call throws, since the first one cleared the target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.roundImageView = null;
    target.name = null;
    target.time = null;
    target.content = null;
  }
}
