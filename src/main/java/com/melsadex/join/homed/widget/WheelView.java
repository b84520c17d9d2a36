package com.melsadex.join.homed.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The scrolling picker, under its other name; see mobile.pingyao.widget.WheelView. */
public class WheelView extends com.melsadex.join.homed.mobile.pingyao.widget.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
