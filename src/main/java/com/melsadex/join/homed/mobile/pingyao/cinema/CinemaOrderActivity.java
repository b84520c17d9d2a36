/*
 * Order list screen whose four tabs are named by titles. A ViewPager backed by OrderPagerAdapter
 * holds one MyOrderFragment per tab, and each fragment receives its tab index as the "position"
 * argument. The TabPageIndicator is bound to the pager and opens on the tab given by the intent's
 * "position" extra, which defaults to 0. The adapter caches its fragments in a map keyed by
 * position. It shows a fragment when the page is instantiated and hides it when the page is
 * destroyed, instead of removing it.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;

import java.util.HashMap;
import java.util.Map;

public class CinemaOrderActivity extends BaseActivity {
    ViewPager viewPager;
    /**
     * The length of titles sets the page count, and each index is the position passed to the
     * matching fragment.
     */
    String[] titles = {"全部", "待付款", "待放映", "已放映"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_order);
        initViews();
    }


    /**
     * The body is empty and super is not called, so nothing is written into outState.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {

    }

    private void initViews() {
        TextView backTextView = (TextView) findViewById(R.id.title_back);
        ViewStyler.styleIcon(backTextView);
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        titleTv.setText("我的订单");
        titleTv.setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.pager);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

        OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        indicator.setViewPager(viewPager);
        // setViewPager must come first, because the indicator selects the tab through the pager it
        // is bound to.
        indicator.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    class OrderPagerAdapter extends FragmentStatePagerAdapter {
        FragmentManager fragmentManager;
        /**
         * The cache is keyed by the position as a string, so tab 2 is stored under "2".
         */
        Map<String, Fragment> fragments;

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = new HashMap<String, Fragment>();
        }

        /**
         * super.instantiateItem supplies the fragment for this position, and a separate
         * transaction then makes it visible.
         */
        public Fragment showFragment(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // super is not called, so the fragment is only hidden and the fragment manager keeps
            // it.
            fragmentManager.beginTransaction().hide(fragments.get("" + position)).commit();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return showFragment(container, position);

        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment is built at most once per position, and later calls return the cached
            // instance with its original arguments.
            if (!fragments.containsKey("" + position)) {
                Fragment fragment = new MyOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                fragment.setArguments(bundle);
                fragments.put("" + position, fragment);
                return fragment;
            } else {
                return fragments.get("" + position);
            }
        }
    }

}
