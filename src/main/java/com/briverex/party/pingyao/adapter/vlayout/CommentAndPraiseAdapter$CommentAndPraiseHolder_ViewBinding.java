/*
 * Connects a CommentAndPraiseAdapter.CommentAndPraiseHolder to its row. The two count labels are
 * only looked up, while the praise and comment icons also send their clicks to the holder's
 * onClick. unbind clears the fields and detaches both listeners.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class CommentAndPraiseAdapter$CommentAndPraiseHolder_ViewBinding implements Unbinder {
  private CommentAndPraiseAdapter.CommentAndPraiseHolder target;

  /**
   * Kept so that unbind can detach the praise icon's listener.
   */
  private View view2131493117;

  /**
   * Kept so that unbind can detach the comment icon's listener.
   */
  private View view2131493146;

  public CommentAndPraiseAdapter$CommentAndPraiseHolder_ViewBinding(
      final CommentAndPraiseAdapter.CommentAndPraiseHolder target, View source) {
    this.target = target;

    View view;
    target.tv_praise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'tv_praise'", TextView.class);
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_praise, "field 'iconPraise' and method 'onClick'");
    target.iconPraise = Utils.castView(view, R.id.icon_praise, "field 'iconPraise'", TextView.class);
    view2131493117 = view;
    // The listener is debounced, so rapid repeated taps are filtered out before they reach
    // onClick, which tells the two icons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment, "field 'iv_comment' and method 'onClick'");
    target.iv_comment = Utils.castView(view, R.id.iv_comment, "field 'iv_comment'", TextView.class);
    view2131493146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommentAndPraiseAdapter.CommentAndPraiseHolder target = this.target;
    // Calling unbind a second time throws here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_praise = null;
    target.tv_comment = null;
    target.iconPraise = null;
    target.iv_comment = null;

    // Removing the listeners drops the references that they hold to the holder.
    view2131493117.setOnClickListener(null);
    view2131493117 = null;
    view2131493146.setOnClickListener(null);
    view2131493146 = null;
  }
}
