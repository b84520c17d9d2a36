/*
 * Connects an InteractionDetailFragment to its inflated detail layout. The constructor looks up
 * each required view in source and stores it in the fragment's fields. It also routes clicks on
 * four views (the image grid, the praise icon, the comment icon and the comment layout) to the
 * fragment's single onClick. unbind reverses all of this once by nulling the fragment's view
 * fields and removing the click listeners. A second unbind throws.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class InteractionDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private InteractionDetailFragment target;

  /**
   * The four fields below keep the clickable views so unbind can remove their listeners.
   */
  private View gridlayoutImageView;

  private View iconPraiseView;

  private View iconCommentView;

  private View commentLayoutView;

  public InteractionDetailFragment_ViewBinding(final InteractionDetailFragment target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    // findRequiredView fails with the given description if the id is absent, so a layout missing
    // any of these views breaks binding at once instead of leaving a null field for later.
    view = Utils.findRequiredView(source, R.id.gridlayout_image, "field 'gridlayoutImage' and method 'onClick'");
    target.gridlayoutImage = Utils.castView(view, R.id.gridlayout_image, "field 'gridlayoutImage'", GridLayout.class);
    gridlayoutImageView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // quick double tap on the grid reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.elapsedTime = Utils.findRequiredViewAsType(source, R.id.elapsed_time, "field 'elapsedTime'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_praise, "field 'iconPraise' and method 'onClick'");
    target.iconPraise = Utils.castView(view, R.id.icon_praise, "field 'iconPraise'", TextView.class);
    iconPraiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.replyContainer = Utils.findRequiredViewAsType(source, R.id.reply_container, "field 'replyContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.icon_comment, "field 'iconComment' and method 'onClick'");
    target.iconComment = Utils.castView(view, R.id.icon_comment, "field 'iconComment'", TextView.class);
    iconCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise_list, "field 'tvPraise'", TextView.class);
    target.iconPraiseList = Utils.findRequiredViewAsType(source, R.id.icon_praise_list, "field 'iconPraiseList'", TextView.class);
    target.commentTip = Utils.findRequiredViewAsType(source, R.id.tv_comment_tip, "field 'commentTip'", TextView.class);
    // This view is only made clickable and has no fragment field, so commentLayoutView is its only
    // reference in this class.
    view = Utils.findRequiredView(source, R.id.comment_layout, "method 'onClick'");
    commentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InteractionDetailFragment target = this.target;
    // A binding that was already cleared throws here instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.title = null;
    target.detail = null;
    target.gridlayoutImage = null;
    target.elapsedTime = null;
    target.tvLocation = null;
    target.iconPraise = null;
    target.replyContainer = null;
    target.iconComment = null;
    target.tvPraise = null;
    target.iconPraiseList = null;
    target.commentTip = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // keeping the fragment reachable.
    gridlayoutImageView.setOnClickListener(null);
    gridlayoutImageView = null;
    iconPraiseView.setOnClickListener(null);
    iconPraiseView = null;
    iconCommentView.setOnClickListener(null);
    iconCommentView = null;
    commentLayoutView.setOnClickListener(null);
    commentLayoutView = null;
  }
}
