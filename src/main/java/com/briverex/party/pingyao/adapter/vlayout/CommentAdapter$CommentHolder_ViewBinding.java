/*
 * Connects a CommentAdapter.CommentHolder to its row view. The constructor looks up seven views
 * from source and stores them in the holder, and it sends clicks on the reply icon and the
 * expand-reply view to the holder's onClick. unbind later clears both the fields and those two
 * listeners, and it may run only once.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter$CommentHolder_ViewBinding implements Unbinder {
  private CommentAdapter.CommentHolder target;

  /**
   * Holds the expand-reply view so that unbind can detach its click listener.
   */
  private View view2131493075;

  /**
   * Holds the reply-icon view so that unbind can detach its click listener.
   */
  private View view2131493320;

  public CommentAdapter$CommentHolder_ViewBinding(final CommentAdapter.CommentHolder target,
      View source) {
    this.target = target;

    View view;
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
    target.commentName = Utils.findRequiredViewAsType(source, R.id.comment_name, "field 'commentName'", TextView.class);
    target.commentDate = Utils.findRequiredViewAsType(source, R.id.comment_date, "field 'commentDate'", TextView.class);
    // The view is looked up once and then used three ways: it is cast into the field, kept for
    // unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.reply_icon, "field 'replyIcon' and method 'onClick'");
    target.replyIcon = Utils.castView(view, R.id.reply_icon, "field 'replyIcon'", TextView.class);
    view2131493320 = view;
    // The debouncing listener filters out rapid repeated taps before passing the click to the
    // holder's onClick, which tells the two buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", TextView.class);
    target.replyContainer = Utils.findRequiredViewAsType(source, R.id.reply_container, "field 'replyContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.expand_reply, "field 'expandReply' and method 'onClick'");
    target.expandReply = Utils.castView(view, R.id.expand_reply, "field 'expandReply'", TextView.class);
    view2131493075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommentAdapter.CommentHolder target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIcon = null;
    target.commentName = null;
    target.commentDate = null;
    target.replyIcon = null;
    target.commentContent = null;
    target.replyContainer = null;
    target.expandReply = null;

    // Removing the listeners drops the references that the anonymous listeners hold to the holder.
    view2131493320.setOnClickListener(null);
    view2131493320 = null;
    view2131493075.setOnClickListener(null);
    view2131493075 = null;
  }
}
