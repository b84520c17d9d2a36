/*
 * Marker type that adds nothing to ViewPager.OnPageChangeListener.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{
}
