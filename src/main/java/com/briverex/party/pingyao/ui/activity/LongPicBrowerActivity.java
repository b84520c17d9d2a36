/*
 * Shows a pager of images whose URLs come in the "images_urls" string-array extra, with a dot
 * indicator following the current page. initViews attaches the adapter and indicator to the pager
 * once; onResume then loads the URLs and refreshes the indicator.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.LongPicAdapter;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.widget.CirclePageIndicator;

public class LongPicBrowerActivity extends BaseActivity{
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    private LongPicAdapter adapter;

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_image_brower;
    }

    @Override
    public void initViews() {
        adapter = new LongPicAdapter(this);
        viewpager.setAdapter(adapter);
        indicator.setViewPager(viewpager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume; getStringArrayExtra gives null if the intent lacks the
        // extra, and that value is passed to the adapter unchanged.
        String[] images_urls = getIntent().getStringArrayExtra("images_urls");
        adapter.setImageUrls(images_urls);
        // Called after the adapter gets the URLs, so the indicator redraws for the new page count.
        indicator.notifyDataSetChanged();
    }
}
