/*
 * Swipe-to-refresh container that gives up a gesture once it turns horizontal, so a horizontally
 * scrolling child can take it. It also refuses nested scrolling while a refresh is running. Touch
 * state lives in startX, startY and the drag flag: the start point is recorded on down, and the
 * flag is reset on down, up and cancel. The only constructor takes attributes, for inflation from
 * XML.
 */
package com.briverex.party.pingyao.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {

    private float startY;
    private float startX;

    private final int mTouchSlop;
    /**
     * True once the current gesture has been judged horizontal, and stays set until the next down,
     * up or cancel.
     */
    private boolean mIsVpDragger;


    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startX = event.getX();
                // fall through: a new gesture also resets the drag flag
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // Once a gesture is judged horizontal, every later move goes to the children
                // without consulting the base class.
                if (mIsVpDragger) {
                    return false;
                }

                float endY = event.getY();
                float endX = event.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);

                // Horizontal wins only when the horizontal travel is past the touch slop and
                // larger than the vertical travel. With a slop of 8px, a move of dx 20, dy 5 gives
                // up the gesture, while dx 6, dy 1 or dx 20, dy 30 still reach the base class.
                if (distanceX > mTouchSlop && distanceX > distanceY){
                    mIsVpDragger = true;
                    return false;
                }

                // Y轴滑动的距离>认为是竖直方向，其它认为是横向
                break;
        }


        // Down, up, cancel and undecided moves still reach the base class, so its refresh gesture
        // tracking stays in step.
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {

        // 正在处于刷新中，先消耗掉事件
        if (isRefreshing()) {
            return false;
        }
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

}
