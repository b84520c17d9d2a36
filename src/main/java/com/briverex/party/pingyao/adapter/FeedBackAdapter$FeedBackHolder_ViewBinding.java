/*
 * Binds the views of one feedback row holder to its fields and routes clicks on four of them to
 * the holder's onClick, then undoes all of it in unbind. The constructor looks up each view by id
 * in the row's root and fails if a view is missing or of the wrong type. It keeps the clickable
 * views so that unbind can detach their listeners. unbind may run only once; a second call throws
 * because target has already been cleared.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class FeedBackAdapter$FeedBackHolder_ViewBinding implements Unbinder {
  private FeedBackAdapter.FeedBackHolder target;

  /**
   * Kept only so that unbind can remove the click listener later; the three view fields below
   * serve the same purpose.
   */
  private View replyIconView;

  private View expandReplyView;

  private View collapseReplyView;

  private View replyView;

  public FeedBackAdapter$FeedBackHolder_ViewBinding(final FeedBackAdapter.FeedBackHolder target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.topic, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.reply_container, "field 'container'", LinearLayout.class);
    // findRequiredView is used here, rather than the typed lookup, because the plain View is also
    // needed to attach the listener; castView then checks the type, and the description string
    // names both the field and the method in the error message.
    view = Utils.findRequiredView(source, R.id.iv_comment, "field 'replyIcon' and method 'onClick'");
    target.replyIcon = Utils.castView(view, R.id.iv_comment, "field 'replyIcon'", TextView.class);
    replyIconView = view;
    // All four listeners forward to the same target.onClick, which tells the views apart by their
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.expand_reply, "field 'expandReply' and method 'onClick'");
    target.expandReply = Utils.castView(view, R.id.expand_reply, "field 'expandReply'", TextView.class);
    expandReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.collapse_reply, "field 'collapseReply' and method 'onClick'");
    target.collapseReply = Utils.castView(view, R.id.collapse_reply, "field 'collapseReply'", ImageView.class);
    collapseReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply, "field 'reply' and method 'onClick'");
    target.reply = Utils.castView(view, R.id.reply, "field 'reply'", TextView.class);
    replyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FeedBackAdapter.FeedBackHolder target = this.target;
    // Clearing target at the start makes any later call fail here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.date = null;
    target.container = null;
    target.replyIcon = null;
    target.expandReply = null;
    target.collapseReply = null;
    target.reply = null;

    // Listeners are removed before the references are dropped, so the views no longer reach the
    // holder through the anonymous listener.
    replyIconView.setOnClickListener(null);
    replyIconView = null;
    expandReplyView.setOnClickListener(null);
    expandReplyView = null;
    collapseReplyView.setOnClickListener(null);
    collapseReplyView = null;
    replyView.setOnClickListener(null);
    replyView = null;
  }
}
