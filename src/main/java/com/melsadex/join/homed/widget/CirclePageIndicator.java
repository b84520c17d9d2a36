package com.melsadex.join.homed.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The pager's row of dots, under its other name; see mobile.pingyao.widget.CirclePageIndicator. */
public class CirclePageIndicator extends com.melsadex.join.homed.mobile.pingyao.widget.CirclePageIndicator {

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
