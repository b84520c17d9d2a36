/*
 * Measures as a normal ImageView first, then replaces the height with width times ratio when ratio
 * is positive. The ratio comes from the XML ratio attribute (default 0) or from setRatio.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melsadex.join.homed.mobile.pingyao.R;

/**
 * ImageView whose height follows its width times a ratio (0.56 for 16:9); a ratio of 0 measures
 * like a plain ImageView.
 */
public class RatioImageView extends ImageView {

	private float ratio;

	/**
	 * A view created in code keeps ratio 0 until setRatio is called.
	 */
	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
		ratio = a.getFloat(R.styleable.RatioImageView_ratio, 0);
		a.recycle();
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		// The ratio is applied only during measuring, so a new layout pass is requested.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (ratio > 0) {
			// The height spec given by the parent is overridden even when it is exact. Width 1080
			// with ratio 0.56 gives 604, since the cast truncates 604.8.
			setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * ratio));
		}
	}
}
