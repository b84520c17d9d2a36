/*
 * Looks up the ten views of an InteractionHolder by id in the source view, checks each one's type,
 * and stores it in the matching holder field; unbind sets all ten fields back to null. The
 * constructor has to run before unbind, and unbind works only once.
 */
package com.briverex.party.pingyao.adapter;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class InteractionAdapter$InteractionHolder_ViewBinding implements Unbinder {
  private InteractionAdapter.InteractionHolder target;

  public InteractionAdapter$InteractionHolder_ViewBinding(InteractionAdapter.InteractionHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted field name is only used in that error message.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    target.gridlayoutImage = Utils.findRequiredViewAsType(source, R.id.gridlayout_image, "field 'gridlayoutImage'", GridLayout.class);
    target.elapsedTime = Utils.findRequiredViewAsType(source, R.id.elapsed_time, "field 'elapsedTime'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'location'", TextView.class);
    target.commentTimes = Utils.findRequiredViewAsType(source, R.id.comment_times, "field 'commentTimes'", TextView.class);
    target.iconPraise = Utils.findRequiredViewAsType(source, R.id.icon_praise, "field 'iconPraise'", TextView.class);
    target.praiseTimes = Utils.findRequiredViewAsType(source, R.id.praise_times, "field 'praiseTimes'", TextView.class);
    target.iconComment = Utils.findRequiredViewAsType(source, R.id.icon_comment, "field 'iconComment'", TextView.class);
  }

  @Override
  public void unbind() {
    InteractionAdapter.InteractionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind fails at the null check
    // instead of silently running again.
    this.target = null;

    target.name = null;
    target.title = null;
    target.detail = null;
    target.gridlayoutImage = null;
    target.elapsedTime = null;
    target.location = null;
    target.commentTimes = null;
    target.iconPraise = null;
    target.praiseTimes = null;
    target.iconComment = null;
  }
}
