/*
 * Shows one image full screen in a zoomable PhotoView, loaded from the "url" extra.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.melsadex.join.homed.mobile.pingyao.BaseActivity;

import uk.co.senab.photoview.PhotoView;

public class ImageScaleActivity extends BaseActivity {
	PhotoView photoView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoView = new PhotoView(this);
		String url = getIntent().getStringExtra("url");
		// The view is sized to the display's width and height in pixels.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
		photoView.setLayoutParams(params);
		// When the url is missing or empty, the view stays blank.
		if (!TextUtils.isEmpty(url))
			ImageLoader3.getInstance(photoView.getContext()).displayImage(url, photoView);
		setContentView(photoView);
	}
}
