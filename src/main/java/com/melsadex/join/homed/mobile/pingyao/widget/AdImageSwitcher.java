/*
 * Rotates a list of ad images in an ImageSwitcher and opens an ad's link page when its image is
 * tapped. setImageUrls stores the list and builds the child views once. For styles other than 2 it
 * starts the cycle at once; for style 2 it only stores the list, and ticks start when
 * onVisibilityChanged sees the view become visible, which that method does for any style other
 * than 1. Each handled message loads the current ad into the hidden child with ImageLoader3,
 * switches to it, and posts itself again after that ad's show_time seconds. The click link travels
 * as the child view's tag from loadCurrentAd to onClick.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import cn.melsadex.android.net.imgcache.ImageLoader3;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.mobile.pingyao.AdWebViewActivity;

import java.util.List;

public class AdImageSwitcher extends ImageSwitcher implements View.OnClickListener {
	public static final String TAG = "AdImageSwitcher";
	List<AdListResp.AdItem> ads;
	/**
	 * Index of the ad the next tick shows; it is incremented after each tick, so it runs one past
	 * the ad on screen.
	 */
	int currentIndex = 0;
	int style = 1;
	/**
	 * Each tick needs ads set and the view visible; otherwise it returns without posting again,
	 * and the cycle stays stopped until something posts a new message.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (ads == null) {
				return;
			}
			if (getVisibility() != View.VISIBLE) {
				return;
			}

			// Past the end the index wraps to 0, except with one ad. After showing ad 0 the index
			// is 1, and 1 >= 1 with 1 <= 1 stops the cycle, so the single image stays up. With 3
			// ads, index 3 wraps to 0.
			if (currentIndex >= ads.size()) {
				if (currentIndex <= 1)
					return;
				currentIndex = 0;
			}
			loadCurrentAd();
			showNext();
			// show_time is a string of seconds parsed here, so "5" gives a 5000 ms delay, and a
			// non-numeric value makes parseInt throw NumberFormatException. It is read with the
			// index before the increment below.
			sendEmptyMessageDelayed(0,
					Integer.parseInt(ads.get(currentIndex).show_time) * 1000);
			currentIndex++;
		};
	};

	public AdImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdImageSwitcher(Context context) {
		super(context);
	}

	private void setupFactory() {
		setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				RatioImageView i = new RatioImageView(getContext());
				i.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				i.setScaleType(ImageView.ScaleType.FIT_XY);
				// Style 1 gives the children a fixed 0.1875 ratio and fade transitions; other
				// styles keep the defaults.
				if (style == 1)
					i.setRatio(0.1875f);
				i.setOnClickListener(AdImageSwitcher.this);
				return i;
			}
		});
		if (style == 1) {
			setInAnimation(AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_in));
			setOutAnimation(AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_out));
		}
	}

	private void loadCurrentAd() {
		// Writes into the off-screen child so the following showNext moves to it; the tag carries
		// the ad's click link to onClick.
		RatioImageView i = (RatioImageView) getNextView();
		ImageLoader3.getInstance(getContext()).displayImage(ads.get(currentIndex).ad_url, i);
		i.setTag(ads.get(currentIndex).url);
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		// Children with no tag, or an empty one, ignore taps.
		if (TextUtils.isEmpty(tag))
			return;
		Intent intent = new Intent(getContext(), AdWebViewActivity.class);
		intent.putExtra("ad_url", tag);
		getContext().startActivity(intent);
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(RatioImageView.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(RatioImageView.class.getName());
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (style != 1) {
			if (handler == null)
				return;
			// Styles other than 1 resume on show by ticking at once, and pause on hide by dropping
			// the pending tick and advancing the index.
			if (visibility == View.VISIBLE) {
				handler.sendEmptyMessage(0);
			} else {
				handler.removeMessages(0);
				currentIndex++;
			}
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// These casts rely on setupFactory having made RatioImageView children, which happens only
		// in setImageUrls with a non-empty list.
		RatioImageView i = (RatioImageView) getNextView();
		i.setImageDrawable(drawable);
		showNext();
	}

	@Override
	public void setImageResource(int resId) {
		((RatioImageView) getNextView()).setImageResource(resId);
		showNext();
	}

	@Override
	public void setImageURI(Uri uri) {
		((RatioImageView) getNextView()).setImageURI(uri);
		showNext();
	}

	public void setImageUrls(List<AdListResp.AdItem> ads, int style) {
		// Null or empty lists are ignored, which leaves the previous list and timer untouched.
		if (ads == null || ads.size() == 0)
			return;
		this.style = style;

		// The factory is installed only once, while the switcher has no children.
		if (getChildCount() == 0)
			setupFactory();

		if (this.style == 2) {
			currentIndex = 0;
			this.ads = ads;
			return;
		}

		currentIndex = 0;
		this.ads = ads;
		handler.sendEmptyMessage(0);
	}

}
