/*
 * Shows two pages in a ViewPager with two text tabs above it: tv_leave selects page 0 and
 * tv_leave_record selects page 1. Clicking a tab moves the pager. Each page change the pager
 * reports restyles both tabs, so the tabs follow swipes as well as clicks.
 */
package com.dalrero.kindergarten.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.dalrero.kindergarten.adapter.LeavePagerAdapter;
import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;

public class LeaveActivity extends BaseActivity {
    @BindView(R.id.title_text)
    TextView title;
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tv_leave_record)
    TextView leaveRecord;
    @BindView(R.id.tv_leave)
    TextView tvLeave;

    @Override
    public void initViews() {
        titleBack.setVisibility(View.VISIBLE);
        title.setText(getString(com.dalrero.kindergarten.R.string.baby_attendance));
        // Pages come from LeavePagerAdapter, built on the support fragment manager.
        mViewPager.setAdapter(new LeavePagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public Integer getLayoutId() {
        return com.dalrero.kindergarten.R.layout.kindergarten_activity_askfor_leave;
    }

    @OnClick({R.id.tv_leave, R.id.tv_leave_record, R.id.title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_leave:
                // Clicking the tab of the page already showing returns early and changes nothing.
                if (mViewPager.getCurrentItem()== 0) return;
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_leave_record:
                if (mViewPager.getCurrentItem()== 1) return;
                mViewPager.setCurrentItem(1);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @OnPageChange(R.id.viewPager)
    public void onPageChange(int position){
        updateTabs(position);
    }

    private void updateTabs(int position){
        // Position 0 gives tvLeave the bottom border and theme colour, and position 1 gives them
        // to leaveRecord. The other tab is reset to no background and leave_color1; any other
        // position leaves both tabs plain.
        tvLeave.setBackground(position == 0?getResources().getDrawable(com.dalrero.kindergarten.R.drawable.bottom_border):null);
        tvLeave.setTextColor(position == 0?getResources().getColor(com.dalrero.kindergarten.R.color.app_theme_color):getResources().getColor(com.dalrero.kindergarten.R.color.leave_color1));
        leaveRecord.setBackground(position == 1?getResources().getDrawable(com.dalrero.kindergarten.R.drawable.bottom_border):null);
        leaveRecord.setTextColor(position == 1?getResources().getColor(com.dalrero.kindergarten.R.color.app_theme_color):getResources().getColor(com.dalrero.kindergarten.R.color.leave_color1));
    }
}
