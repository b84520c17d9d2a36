/*
 * Frame layout whose height can follow its width by a ratio, read from the ratio attribute of the
 * RatioImageView styleable or set in code. Measuring first runs normally. When the ratio is
 * positive, the height is then replaced by width times ratio. A ratio of zero leaves normal
 * measuring untouched; zero is the default when the attribute is absent and the value kept by the
 * code-only constructor.
 */
package com.briverex.party.pingyao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.briverex.party.pingyao.R;

public class RatioFrameLayout extends FrameLayout {

    private float mRatio;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        mRatio = a.getFloat(R.styleable.RatioImageView_ratio, 0);
        a.recycle();
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        mRatio = a.getFloat(R.styleable.RatioImageView_ratio, 0);
        a.recycle();
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        mRatio = a.getFloat(R.styleable.RatioImageView_ratio, 0);
        a.recycle();
    }

    public float getRatio() {
        return mRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the original specs and are not measured again for the
        // adjusted height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio > 0) {
            int widthSize = getMeasuredWidth();
            // The cast truncates: width 300 with ratio 0.5625 gives 168.75, stored as 168.
            int heightSize = (int) (getMeasuredWidth() * getRatio());
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        // requestLayout makes the new ratio apply on the next measure pass.
        requestLayout();
    }
}
