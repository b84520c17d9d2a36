/*
 * Shows a swipeable pager of images over a black background, with a circle page indicator.
 * initViews wires the adapter and the indicator. onResume then reads the image URLs, the start
 * index and four layout ints from the launching intent, loads the URLs and jumps to the index. It
 * then clears the intent so later resumes skip the reload.
 */
package com.briverex.party.pingyao.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.ImageBrowerAdapter;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.widget.CirclePageIndicator;

public class ImageBrowerActivity extends BaseActivity {

    private ImageBrowerAdapter adapter;

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.layout_bg)
    FrameLayout layoutBg;

    private ColorDrawable background;
    /**
     * Copied from the extras "top", "left", "width" and "height"; getInt gives 0 for any key that
     * is absent.
     */
    private int top, left, width, height;

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_image_brower;
    }

    @Override
    public void initViews() {
        adapter = new ImageBrowerAdapter(this);
        viewpager.setAdapter(adapter);
        indicator.setViewPager(viewpager);
        background = new ColorDrawable(Color.BLACK);
        layoutBg.setBackgroundDrawable(background);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();

            top = bundle.getInt("top");
            left = bundle.getInt("left");
            width = bundle.getInt("width");
            height = bundle.getInt("height");

            String[] imageUrls = bundle.getStringArray("images_urls");

            // A missing index gives -1, which ViewPager's setCurrentItem clamps to the first page.
            int position = getIntent().getIntExtra("index", -1);

            adapter.setImageUrls(imageUrls);
            viewpager.setCurrentItem(position);
            // The indicator is refreshed after the adapter has the new URLs, so it can redraw its
            // dots for the new page count.
            indicator.notifyDataSetChanged();
            // With the intent cleared, the null check above fails on later resumes, so coming back
            // from the background keeps the current page instead of reloading.
            setIntent(null);
        }
    }
}
