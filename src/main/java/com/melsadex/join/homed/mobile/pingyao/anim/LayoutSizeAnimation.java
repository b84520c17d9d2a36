/*
 * Animates a view's size by rewriting its layout params on every frame, moving width and height in
 * a straight line from the size read at construction toward the given targets. resumeSize writes
 * the starting size back.
 */
package com.melsadex.join.homed.mobile.pingyao.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class LayoutSizeAnimation extends Animation {

    View mView;
    int deltaWidth = 0;
    int deltaHeight = 0;
    int mStartWidth;
    int mStartHeight;

    public LayoutSizeAnimation(View view, int targetWidth, int targetHeight) {
        mView = view;
        // The start size is read here, so the view should already be laid out; before layout
        // getWidth and getHeight return 0.
        mStartWidth = view.getWidth();
        mStartHeight = view.getHeight();
        // A negative target leaves that delta at 0, so that side stays at its start size; start
        // 200 with target -1 keeps 200 throughout.
        if (targetWidth >= 0) {
            deltaWidth = targetWidth - mStartWidth;
        }
        if (targetHeight >= 0) {
            deltaHeight = targetHeight - mStartHeight;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        // With start 100, delta 60 and interpolatedTime 0.5 this gives 130; the int cast drops any
        // fraction.
        lp.width = (int) (mStartWidth + deltaWidth * interpolatedTime);
        lp.height = (int) (mStartHeight + deltaHeight * interpolatedTime);
        mView.setLayoutParams(lp);
    }


    /**
     * 恢复到开始的状态
     */
    public void resumeSize() {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        lp.width = mStartWidth;
        lp.height = mStartHeight;
        mView.setLayoutParams(lp);
    }

}
