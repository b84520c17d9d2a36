package com.melsadex.join.homed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of the program and room screens, with header views. */
public class HFreeListView extends ListView {

	public HFreeListView(Context context) {
		super(context);
	}

	public HFreeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HFreeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
