/*
 * Feeds a ViewPager banner that appears to loop without end over a list of image addresses.
 * getCount reports Integer.MAX_VALUE pages, and instantiateItem maps each page position onto the
 * real list with a modulo. setImages swaps the list and triggers a refresh, during which
 * getItemPosition forces existing pages to be rebuilt.
 */
package com.dalrero.kindergarten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.util.ImageLoader2;
import com.melsadex.join.homed.mobile.pingyao.widget.LoopPagerAdapter;

import java.util.List;

public class BannerPagerAdapter extends LoopPagerAdapter {
    private List<String> mImages;
    private Context mContext;
    /**
     * Number of upcoming getItemPosition calls that must still report POSITION_NONE.
     */
    private int mRefreshCount;

    public void setImages(List<String> images) {
        mImages = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // While the counter is positive, each call reports POSITION_NONE, so ViewPager discards
        // the page and calls instantiateItem again with the new images.
        if (mRefreshCount > 0) {
            mRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter is set to getCount(), here Integer.MAX_VALUE, so the forced rebuild covers
        // every page ViewPager asks about.
        mRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    //返回图片数量
    @Override
    public int getRealCount() {
        return mImages != null ? mImages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mContext = container.getContext();
        View v = View.inflate(mContext, R.layout.kindergarten_item_top_pager, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.poster);
        if (mImages != null) {
            // The position wraps onto the real list. For example, position 7 with 3 images loads
            // index 7 % 3 = 1, the second image.
            ImageLoader2.loadImage(imageView,  mContext, mImages.get(position % getRealCount()));
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
 
}
