/*
 * Fills the seven row views of a NewsCommentAdapter.CommentHolder from its layout and links two of
 * them, the reply icon and the expand-reply label, to the holder's single onClick, which tells
 * them apart by view id. Both clickable views are kept in fields so that unbind can remove their
 * listeners and then drop them. Unbind nulls every bound field and works only once per binding.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class NewsCommentAdapter$CommentHolder_ViewBinding implements Unbinder {
  private NewsCommentAdapter.CommentHolder target;

  /**
   * Kept so that unbind can remove the listener from the reply icon.
   */
  private View replyIconView;

  /**
   * Kept so that unbind can remove the listener from the expand-reply label.
   */
  private View expandReplyView;

  public NewsCommentAdapter$CommentHolder_ViewBinding(final NewsCommentAdapter.CommentHolder target,
      View source) {
    this.target = target;

    View view;
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
    target.commentName = Utils.findRequiredViewAsType(source, R.id.comment_name, "field 'commentName'", TextView.class);
    target.commentDate = Utils.findRequiredViewAsType(source, R.id.comment_date, "field 'commentDate'", TextView.class);
    // The same View reference is used both for the replyIcon field and for the click listener.
    view = Utils.findRequiredView(source, R.id.reply_icon, "field 'replyIcon' and method 'onClick'");
    target.replyIcon = Utils.castView(view, R.id.reply_icon, "field 'replyIcon'", TextView.class);
    replyIconView = view;
    // Both clickable views send their taps to the same target.onClick, which branches on
    // v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", TextView.class);
    target.replyContainer = Utils.findRequiredViewAsType(source, R.id.reply_container, "field 'replyContainer'", LinearLayout.class);
    // The local view is reused here, so from this point it refers to the expand label and no
    // longer to the reply icon.
    view = Utils.findRequiredView(source, R.id.expand_reply, "field 'expandReply' and method 'onClick'");
    target.expandReply = Utils.castView(view, R.id.expand_reply, "field 'expandReply'", TextView.class);
    expandReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewsCommentAdapter.CommentHolder target = this.target;
    // A null target means the bindings were already cleared, so a second unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIcon = null;
    target.commentName = null;
    target.commentDate = null;
    target.replyIcon = null;
    target.commentContent = null;
    target.replyContainer = null;
    target.expandReply = null;

    // The listeners are removed before the references are dropped, so the views no longer call
    // into the holder.
    replyIconView.setOnClickListener(null);
    replyIconView = null;
    expandReplyView.setOnClickListener(null);
    expandReplyView = null;
  }
}
