/*
 * Fills the four row views of a MsgAdapter.MsgHolder from its inflated layout and sends card taps
 * to the holder's onClick; unbind clears all of this. The constructor keeps the card view in
 * cardClickView so that unbind can detach the listener it set. Unbind may run once per binding,
 * and a second call throws.
 */
package com.briverex.party.pingyao.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class MsgAdapter$MsgHolder_ViewBinding implements Unbinder {
  private MsgAdapter.MsgHolder target;

  /**
   * Held only so that unbind can remove the click listener set in the constructor.
   */
  private View cardClickView;

  public MsgAdapter$MsgHolder_ViewBinding(final MsgAdapter.MsgHolder target, View source) {
    this.target = target;

    View view;
    target.imageMsg = Utils.findRequiredViewAsType(source, R.id.image_msg, "field 'imageMsg'", ImageView.class);
    target.msgTitle = Utils.findRequiredViewAsType(source, R.id.msg_title, "field 'msgTitle'", TextView.class);
    target.msgTime = Utils.findRequiredViewAsType(source, R.id.msg_time, "field 'msgTime'", TextView.class);
    // The card is looked up once as a plain View, so the same reference is used for the typed
    // field cast and for the click listener.
    view = Utils.findRequiredView(source, R.id.cardview, "field 'cardview' and method 'onClick'");
    target.cardview = Utils.castView(view, R.id.cardview, "field 'cardview'", CardView.class);
    cardClickView = view;
    // ButterKnife's debouncing listener drops a further click that arrives before the pending one
    // has been handled, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MsgAdapter.MsgHolder target = this.target;
    // A null target means unbind has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageMsg = null;
    target.msgTitle = null;
    target.msgTime = null;
    target.cardview = null;

    cardClickView.setOnClickListener(null);
    cardClickView = null;
  }
}
