/*
 * Animates a view open or shut by sliding its bottom margin between minus its measured height and
 * zero, laying the view out again on each frame. Mode 0 expands and ends visible; any other mode
 * collapses and ends gone.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation {
    private View view;
    private int measuredHeight;
    private ViewGroup.MarginLayoutParams layoutParams;
    private int mode = 0;

    public ExpandCollapseAnimation(View vi) {
        view = vi;
        // The height is captured once here, so the view must already be measured; a height of 0
        // keeps the margin at 0 on every frame.
        measuredHeight = view.getMeasuredHeight();
        // The cast throws ClassCastException unless the view's layout params are margin layout
        // params.
        layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    public ExpandCollapseAnimation(View vi, int m) {
        this(vi);
        mode = m;
        // Puts the margin at its start value before any frame runs; the one-argument constructor
        // leaves mode 0 and does not touch the margin.
        if (mode == 0) {
            layoutParams.bottomMargin = -measuredHeight;
        } else {
            layoutParams.bottomMargin = 0;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            if (mode == 0) {
                // E.g. with a height of 200 at time 0.25, expanding gives -200 + 50 = -150 and
                // collapsing gives -50.
                layoutParams.bottomMargin = -measuredHeight + (int) (measuredHeight * interpolatedTime);
            } else {
                layoutParams.bottomMargin = 0 - (int) (measuredHeight * interpolatedTime);
            }
            Log.d("ExpandCollapseAnimation", "anim height " + layoutParams.bottomMargin);
        } else {
            if (mode == 0) {
                layoutParams.bottomMargin = 0;
                view.requestLayout();
                view.setVisibility(View.VISIBLE);
                return;
            } else {
                layoutParams.bottomMargin = -measuredHeight;
                view.setVisibility(View.GONE);
            }
        }
        view.requestLayout();
    }

    @Override
    public void setAnimationListener(AnimationListener listener) {
        super.setAnimationListener(listener);
    }
}
