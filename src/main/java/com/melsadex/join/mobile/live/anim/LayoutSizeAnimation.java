/*
 * Animates a view's layout width and height from the size it has when the animation is built
 * toward the given targets, rewriting its LayoutParams on each frame. resumeSize puts that
 * captured starting size back.
 */
package com.melsadex.join.mobile.live.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 处理布局动画
 */

public class LayoutSizeAnimation extends Animation {
    int deltaWidth=0;
    int deltaHeight=0;
    int mStartWidth;
    int mStartHeight;

    View mView;
    public LayoutSizeAnimation(View view,int targetWidth,int targetHeight) {
        mView = view;

        // The start size is read once, here, so the view should already be laid out; before layout
        // getWidth and getHeight return 0.
        this.mStartWidth = view.getWidth();
        this.mStartHeight = view.getHeight();

        // A negative target leaves the delta at zero, so that dimension stays at its start size.
        if (targetWidth>=0){
            deltaWidth=targetWidth-mStartWidth;
        }

        if (targetHeight>=0){
            deltaHeight=targetHeight-mStartHeight;
        }

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();

        // Linear step: a start of 100, a target of 300 and interpolatedTime 0.5 give 100 + 200 *
        // 0.5 = 200.
        lp.width = (int) (mStartWidth+deltaWidth * interpolatedTime);
        lp.height = (int) (mStartHeight+deltaHeight * interpolatedTime);
        mView.setLayoutParams(lp);
    }

    /**
     * Restores the size captured at construction, undoing any progress the animation made.
     */
    public void resumeSize() {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        lp.width=mStartWidth;
        lp.height=mStartHeight;
        mView.setLayoutParams(lp);
    }

}
