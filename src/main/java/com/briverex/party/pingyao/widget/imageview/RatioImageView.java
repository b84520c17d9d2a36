/*
 * Measures the image as usual and then sets its height from the measured width times ratio, which
 * is read from the attribute (default 0) or set in code.
 */
package com.briverex.party.pingyao.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.briverex.party.pingyao.R;

/**
 * ImageView whose height is its width times a ratio (attribute ratio or setRatio); 0 keeps the
 * measured size.
 */
public class RatioImageView extends AppCompatImageView {

    private float ratio;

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
        // The new ratio takes effect only on the next measure, so a layout is requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            // The result is truncated: width 300 with ratio 0.5625 gives a height of 168. A ratio
            // of 0 or below keeps the height the superclass measured.
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * ratio));
        }
    }
}
