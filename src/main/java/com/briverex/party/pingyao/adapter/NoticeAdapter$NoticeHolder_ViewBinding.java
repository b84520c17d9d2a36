/*
 * Fills a NoticeHolder's title, time and card fields from its row view, and clears them again on
 * unbind.
 */
package com.briverex.party.pingyao.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class NoticeAdapter$NoticeHolder_ViewBinding implements Unbinder {
  private NoticeAdapter.NoticeHolder target;

  public NoticeAdapter$NoticeHolder_ViewBinding(NoticeAdapter.NoticeHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the ID or the view has another type,
    // naming the field in the message.
    target.msgTitle = Utils.findRequiredViewAsType(source, R.id.msg_title, "field 'msgTitle'", TextView.class);
    target.msgTime = Utils.findRequiredViewAsType(source, R.id.msg_time, "field 'msgTime'", TextView.class);
    target.cardview = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
  }

  @Override
  public void unbind() {
    NoticeAdapter.NoticeHolder target = this.target;
    // A second unbind call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTitle = null;
    target.msgTime = null;
    target.cardview = null;
  }
}
