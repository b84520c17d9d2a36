package com.briverex.party.pingyao.adapter.base;

import android.support.v4.view.PagerAdapter;

/**
 * Forces the pager to rebuild every page after a data change, not only pages whose position
 * changed.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    // Number of pages that still have to be recreated after the last data change
    private int pendingRefreshCount = 0;

    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshCount>0){
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Must be set before the super call, because the pager asks getItemPosition for each page
        // during it.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }
}
