/*
 * Supplies an icon resource id and a stroke flag for each index.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

public interface IconPagerAdapter {
	int getIconResId(int index);
	boolean useStroke(int index);
}
