/*
 * Binds the tab layout, view pager, title text and back button of NoticeStatDetailActivity from a
 * root view through ButterKnife, and sends back-button clicks to the activity's onClick. Each
 * lookup throws if its view is missing or of the wrong class. unbind clears all four fields and
 * the listener, and a second call throws.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class NoticeStatDetailActivity_ViewBinding implements Unbinder {
  private NoticeStatDetailActivity target;

  /**
   * Only the back button has a listener, so it is the one view this binding keeps for unbind.
   */
  private View titleBackView;

  public NoticeStatDetailActivity_ViewBinding(final NoticeStatDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    // The description names both the field and the method, so the error for a missing view says
    // which binding needed it.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
    target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NoticeStatDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity fields are cleared first, and the listener is then removed through
    // titleBackView, which still holds the view at this point.
    target.tablayout = null;
    target.viewpager = null;
    target.titleText = null;
    target.titleBack = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
