package com.melsadex.join.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height from fromHeight to toHeight; -1 stands for the view's current height.
 * reset() gives the view back its own layout height.
 */
public class ViewCollapseAnimation extends Animation {
    private final View view;
    private final int fromHeight;
    private final int toHeight;
    private final int layoutHeight;

    public ViewCollapseAnimation(View view, int fromHeight, int toHeight) {
        this.view = view;
        this.layoutHeight = view.getLayoutParams().height;
        this.fromHeight = fromHeight == -1 ? view.getHeight() : fromHeight;
        this.toHeight = toHeight == -1 ? view.getHeight() : toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public void reset() {
        super.reset();
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().height = layoutHeight;
        }
    }
}
