/*
 * A RecyclerView divider that draws the given drawable resource in place of the theme default.
 */
package com.dalrero.kindergarten.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表分割线, 用给定的图片绘制
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int drawableId, int orientation, boolean ignored) {
        super(context, orientation);
        // setDrawable throws if the resource gives a null drawable.
        setDrawable(ContextCompat.getDrawable(context, drawableId));
    }
}
