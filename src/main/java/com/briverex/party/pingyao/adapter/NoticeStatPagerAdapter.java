/*
 * Builds a fixed set of four statistics tabs for one notice, each a NoticeStatDetailFragment given
 * its tab position plus the shared stat type, notice code and start date.
 */
package com.briverex.party.pingyao.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briverex.party.pingyao.ui.fragment.statistics.NoticeStatDetailFragment;

public class NoticeStatPagerAdapter extends FragmentPagerAdapter {
  private int statType;
  private String startDate;
  private String noticeCode;
  /**
   * Tab order here sets both the titles and the position value each detail page receives, so the
   * two stay matched.
   */
  private String[] statusTitles =
      new String[]{"已阅读", "未阅读", "已办理", "未办理"};

  public NoticeStatPagerAdapter(FragmentManager fm, int statType, String startDate, String noticeCode) {
    super(fm);
    this.statType = statType;
    this.startDate = startDate;
    this.noticeCode = noticeCode;
  }

  @Override
  public int getCount() {
    return statusTitles.length;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = new NoticeStatDetailFragment();
    Bundle args = new Bundle();
    args.putInt("position", position);
    args.putInt("statType", statType);
    args.putString("noticeCode", noticeCode);
    args.putString("startDate", startDate);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Positions run 0 to 3, matching getCount.
    return statusTitles[position];
  }
}
