/*
 * Binds MainActivity2's view fields to views found by id under the source view. It adds one
 * page-change listener to the pager that forwards scroll position and scroll-state changes to the
 * activity, and it routes debounced clicks on the tab-manage button to target.onClick. The pager,
 * the listener and the button are kept so unbind can detach them. unbind also clears the target's
 * fields, and a second call throws.
 */
package com.briverex.party.pingyao.ui.activity.newversion;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class MainActivity2_ViewBinding implements Unbinder {
  private MainActivity2 target;

  private View tabManageView;

  /**
   * Kept so unbind can remove the page-change listener from this exact pager.
   */
  private View contentPagerView;

  private ViewPager.OnPageChangeListener pageChangeListener;

  public MainActivity2_ViewBinding(final MainActivity2 target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.content_pager, "field 'contentPager', method 'onPageScrolled', and method 'onPageScrollStateChanged'");
    target.contentPager = Utils.castView(view, R.id.content_pager, "field 'contentPager'", ViewPager.class);
    contentPagerView = view;
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the page position is forwarded; the offset values are dropped.
        target.onPageScrolled(position);
      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        target.onPageScrollStateChanged(state);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'indicator'", TabLayout.class);
    target.layoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    // The tab-manage button has no field on the target; it is found only so its click can be
    // bound.
    view = Utils.findRequiredView(source, R.id.tab_manage, "method 'onClick'");
    tabManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity2 target = this.target;
    // Clearing target first makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.contentPager = null;
    target.indicator = null;
    target.layoutContent = null;

    ((ViewPager) contentPagerView).removeOnPageChangeListener(pageChangeListener);
    // The listener was removed from the pager just above, using the stored reference, before both
    // references are dropped.
    pageChangeListener = null;
    contentPagerView = null;

    // Removes the click listener so the button stops calling into the activity after unbind.
    tabManageView.setOnClickListener(null);
    tabManageView = null;
  }
}
