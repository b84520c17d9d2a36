/*
 * Connects MainActivity3's bound fields and listeners to the inflated layout, and unbind undoes
 * that. The constructor looks up each view by id and forwards ViewPager scroll and scroll-state
 * events to the activity. It also forwards tab_manage clicks through a debouncing listener. The
 * views that received listeners are kept, so unbind can detach from them.
 */
package com.briverex.party.pingyao.ui.activity.newversion;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class MainActivity3_ViewBinding implements Unbinder {
  private MainActivity3 target;

  private View contentPagerView;
  private ViewPager.OnPageChangeListener contentPagerPageChangeListener;
  private View tabManageView;

  public MainActivity3_ViewBinding(final MainActivity3 target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.content_pager, "field 'contentPager', method 'onPageScrolled', and method 'onPageScrollStateChanged'");
    target.contentPager = Utils.castView(view, R.id.content_pager, "field 'contentPager'", ViewPager.class);
    contentPagerView = view;
    // onPageSelected is left empty, so page selection itself is not forwarded; only scroll frames
    // and scroll-state changes reach the activity.
    contentPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll frames are forwarded to the activity's onPageScrolled.
        target.onPageScrolled(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        target.onPageScrollStateChanged(state);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(contentPagerPageChangeListener);
    target.layoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    view = Utils.findRequiredView(source, R.id.tab_manage, "method 'onClick'");
    tabManageView = view;
    // Clicks pass through butterknife's debouncing listener before they reach the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity3 target = this.target;
    // target is nulled first, so a second call throws instead of clearing again; listeners are
    // then removed from the saved views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.contentPager = null;
    target.layoutContent = null;

    ((ViewPager) contentPagerView).removeOnPageChangeListener(contentPagerPageChangeListener);
    contentPagerPageChangeListener = null;
    contentPagerView = null;

    tabManageView.setOnClickListener(null);
    tabManageView = null;
  }
}
