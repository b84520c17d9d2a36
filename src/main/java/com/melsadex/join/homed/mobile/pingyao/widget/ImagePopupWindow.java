/*
 * Builds the whole popup in the constructor: a black full-screen FrameLayout holding a ViewPager
 * and a counter text at the bottom centre. The pager adapter makes one ImageView per url, loads
 * the url through ImageLoader3, and dismisses the popup when the image is tapped. Pages that leave
 * the pager are removed from the container. The counter follows page selection. The constructor
 * does not show the popup; the caller must still show it.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import cn.melsadex.android.net.imgcache.ImageLoader3;

/**
 * Full-screen pager over a list of image urls, opened at position; shows "n/count" and closes on
 * a tap. type is kept for the callers (all pass 0).
 */
public class ImagePopupWindow extends PopupWindow {

	public ImagePopupWindow(final Context context, final List<String> images, int position, int type) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(context);
		final TextView indexView = new TextView(context);
		indexView.setTextColor(Color.WHITE);
		root.addView(pager);
		root.addView(indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own ImageView, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int index) {
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				ImageLoader3.getInstance(context).displayImage(images.get(index), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int index, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Indexes are zero-based and the counter is one-based: index 2 of 5 images shows
				// "3/5".
				indexView.setText((index + 1) + "/" + images.size());
			}
		});
		// The counter is set here as well, because opening at page 0, which is already the current
		// item, triggers no onPageSelected.
		indexView.setText((position + 1) + "/" + images.size());
		pager.setCurrentItem(position);
		setContentView(root);
		// A focusable popup receives key events, so the back key can close it.
		setFocusable(true);
	}
}
