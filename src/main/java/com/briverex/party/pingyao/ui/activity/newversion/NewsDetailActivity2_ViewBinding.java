/*
 * Connects NewsDetailActivity2's bound fields and click handlers to the inflated layout, and
 * unbind undoes that. The constructor looks up each required view by id and assigns it to the
 * activity. It routes debounced clicks on title_back and comment_layout to the activity's single
 * onClick, which tells them apart by id. The two clickable views are kept so unbind can remove
 * their listeners.
 */
package com.briverex.party.pingyao.ui.activity.newversion;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class NewsDetailActivity2_ViewBinding implements Unbinder {
  private NewsDetailActivity2 target;

  private View backButtonView;
  private View commentLayoutView;

  public NewsDetailActivity2_ViewBinding(final NewsDetailActivity2 target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'container'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.commentTip = Utils.findRequiredViewAsType(source, R.id.tv_comment_tip, "field 'commentTip'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // title_back serves both as the iv_back field and as a click source, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.title_back, "field 'iv_back'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.layoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    // comment_layout has no field in the activity; it is looked up only for its click.
    view = Utils.findRequiredView(source, R.id.comment_layout, "method 'onClick'");
    commentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NewsDetailActivity2 target = this.target;
    // target is nulled first, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.desc = null;
    target.commentTip = null;
    target.recyclerView = null;
    target.iv_back = null;
    target.layoutContent = null;

    // Listeners are removed from the saved views, whose references are then dropped.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    commentLayoutView.setOnClickListener(null);
    commentLayoutView = null;
  }
}
