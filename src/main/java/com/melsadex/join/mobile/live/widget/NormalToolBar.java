/*
 * Title bar that inflates live_titlebar into itself and offers setters for the title text, the
 * back text and click handlers. By default a tap on the back area calls onBackPressed when the
 * view's context is an Activity, and setOnBackClickListener replaces that handler with the
 * caller's. The setters skip views that were not found, and the listener setters also ignore a
 * null listener, so they cannot clear the default back action.
 */
package com.melsadex.join.mobile.live.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.mobile.live.R;

public class NormalToolBar extends FrameLayout {

	ImageView backImage;
	TextView titleText;
	TextView backText;
	View backLayout;

	public NormalToolBar(Context context) {
		super(context);
		initViews();
	}

	public NormalToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public NormalToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.live_titlebar, this);
		titleText = (TextView) findViewById(R.id.title_text);
		backImage = (ImageView) findViewById(R.id.title_back_image);
		backLayout = findViewById(R.id.title_back_layout);
		backText = (TextView) findViewById(R.id.title_back);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With any context that is not an Activity instance, such as a wrapper, the back
				// tap does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).onBackPressed();
				}

			}
		});
	}

	public void setBackText(String text) {
		if (backText != null) {
			backText.setText(text);
		}
	}

	public void setOnBackClickListener(OnClickListener listener) {
		if (backLayout != null && listener != null) {
			backLayout.setOnClickListener(listener);
		}
	}

	public void setOnTilteClickListener(OnClickListener listener) {
		if (titleText != null && listener != null) {
			titleText.setOnClickListener(listener);
		}
	}

	public void setTitleText(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

}
