package com.melsadex.join.homed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The loading animation of the screens: a GIF view that is shown while data loads. */
public class GifView extends com.ant.liao.GifView {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShow() {
		setVisibility(View.VISIBLE);
	}

	public void setHide() {
		setVisibility(View.GONE);
	}
}
