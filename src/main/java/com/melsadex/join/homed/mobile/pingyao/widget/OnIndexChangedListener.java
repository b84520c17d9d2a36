/*
 * Single-method callback that is handed an index each time it changes.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

public interface OnIndexChangedListener {
    void onIndexChanged(int index);
}
