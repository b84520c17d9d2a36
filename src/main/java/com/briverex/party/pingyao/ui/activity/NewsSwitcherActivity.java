/*
 * Screen holding a ViewPager; initViews builds its pager adapter from the support fragment manager
 * and a list of page titles.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.NewsPagerAdapter;
import com.briverex.party.pingyao.ui.base.BaseActivity;

import java.util.List;

public class NewsSwitcherActivity extends BaseActivity {
    @BindView(R.id.content_pager)
    ViewPager viewPager;

    private NewsPagerAdapter pagerAdapter;
    /**
     * Passed to the pager adapter as it is; nothing in this class fills it in.
     */
    private List<String> pageTitles;

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_news_switcher;
    }

    @Override
    public void initViews() {
        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), pageTitles);
    }
}
