package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The horizontal row that holds an indicator's tabs, styled by the indicator's style attribute.
 */
class TabContainer extends LinearLayout {

    public TabContainer(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
    }
}
