/*
 * Turns raw touches on a RecyclerView into item taps and long presses. Every event is fed to a
 * gesture detector, whose listener finds the child under the touch point and passes its ViewHolder
 * to the abstract onItemClick or onItemLongClick that a subclass supplies.
 */
package com.dalrero.kindergarten.ui;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * Built with the list's context; it decides which event sequences count as a tap or a long
     * press.
     */
    private GestureDetectorCompat gestureDetector;

    private RecyclerView recyclerView;

    public RecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new TapGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        // Returning false never claims the gesture, so child views and scrolling still get every
        // touch while the detector only watches.
        this.gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //通过 e.getX(), e.getY() 获取到点击的位置，然后转换成一个ViewHolder。
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // findChildViewUnder returns null for touches on empty space between or after items,
            // and those touches are ignored.
            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                onItemClick(vh);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                onItemLongClick(vh);
            }
        }
    }

    /**
     * 点击
     */
    public abstract void onItemClick(RecyclerView.ViewHolder vh);


    /**
     * 长按
     */
    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);
}
