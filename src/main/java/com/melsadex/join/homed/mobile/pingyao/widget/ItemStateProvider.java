/*
 * Per-position queries for whether an item can be selected, and for its view type.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

public interface ItemStateProvider {
    boolean isSelectable(int position);
    int getItemViewType(int position);
}
