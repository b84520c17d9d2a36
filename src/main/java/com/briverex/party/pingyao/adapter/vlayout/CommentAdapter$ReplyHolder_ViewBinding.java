/*
 * Fills the four text fields of a CommentAdapter.ReplyHolder from its row view and clears them
 * again on unbind. No click listeners are attached here, so unbind only has to null the fields.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class CommentAdapter$ReplyHolder_ViewBinding implements Unbinder {
  private CommentAdapter.ReplyHolder target;

  public CommentAdapter$ReplyHolder_ViewBinding(CommentAdapter.ReplyHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error that names the field if the view is missing or is not a
    // TextView.
    target.replyName = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'replyName'", TextView.class);
    target.replyTime = Utils.findRequiredViewAsType(source, R.id.reply_time, "field 'replyTime'", TextView.class);
    target.childReplyIcon = Utils.findRequiredViewAsType(source, R.id.child_reply_icon, "field 'childReplyIcon'", TextView.class);
    target.replyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'replyContent'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentAdapter.ReplyHolder target = this.target;
    // Calling unbind twice throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.replyName = null;
    target.replyTime = null;
    target.childReplyIcon = null;
    target.replyContent = null;
  }
}
