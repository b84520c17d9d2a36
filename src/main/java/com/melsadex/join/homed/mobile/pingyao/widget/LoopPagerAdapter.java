/*
 * Pager adapter base that makes subclasses report a real item count, kept separate from
 * PagerAdapter's getCount.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.support.v4.view.PagerAdapter;

public abstract class LoopPagerAdapter extends PagerAdapter {
	public abstract int getRealCount();
}
