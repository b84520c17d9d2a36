/*
 * Fills the seven views of a NewsDetailAdapter.NewsCommentHolder from its comment-row layout and
 * sets no click listeners. It is created when the holder's constructor calls ButterKnife.bind.
 * Unbind nulls every field and may run only once.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class NewsDetailAdapter$NewsCommentHolder_ViewBinding implements Unbinder {
  private NewsDetailAdapter.NewsCommentHolder target;

  public NewsDetailAdapter$NewsCommentHolder_ViewBinding(NewsDetailAdapter.NewsCommentHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.circle_icon, "field 'icon'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    // The layout id comment is bound to the field named content, and the description string
    // records that pairing.
    target.content = Utils.findRequiredViewAsType(source, R.id.comment, "field 'content'", TextView.class);
    target.commentNum = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'commentNum'", TextView.class);
    target.visitNum = Utils.findRequiredViewAsType(source, R.id.visit_num, "field 'visitNum'", TextView.class);
    target.commentContainer = Utils.findRequiredViewAsType(source, R.id.comment_container, "field 'commentContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewsDetailAdapter.NewsCommentHolder target = this.target;
    // A second unbind fails here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.desc = null;
    target.content = null;
    target.commentNum = null;
    target.visitNum = null;
    target.commentContainer = null;
  }
}
