/*
 * Shows statistics for one notice as tabbed pages. initViews reads the notice code, a stat type
 * and a start date from the intent and hands them to a NoticeStatPagerAdapter. It then links the
 * tab layout to the pager so that the tabs follow the adapter's pages.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.NoticeStatPagerAdapter;
import com.briverex.party.pingyao.ui.base.BaseActivity;

public class NoticeStatDetailActivity extends BaseActivity {
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_back)
    ImageView titleBack;

    private NoticeStatPagerAdapter pagerAdapter;

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_notice_stat_detail;
    }

    @Override
    public void initViews() {
        String noticeCode = getIntent().getStringExtra("noticeCode");
        // statType falls back to -1 when the extra is absent, and the two string extras are null
        // in that case. All three go to the adapter without checks.
        int statType = getIntent().getIntExtra("statType", -1);
        String startDate = getIntent().getStringExtra("startDate");

        titleText.setText("通知公告统计详情");
        titleBack.setVisibility(View.VISIBLE);
        pagerAdapter = new NoticeStatPagerAdapter(getSupportFragmentManager(), statType, startDate, noticeCode);
        viewpager.setAdapter(pagerAdapter);
        // Called after setAdapter so that the tabs are built from the adapter's pages straight
        // away.
        tablayout.setupWithViewPager(viewpager);
    }

    @OnClick({R.id.title_back})
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            finish();
        }
    }
}
