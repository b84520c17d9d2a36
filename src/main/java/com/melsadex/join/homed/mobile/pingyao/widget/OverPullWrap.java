/*
 * Stacks a header, an optional footer and a scrollable view vertically, and lets the user drag the
 * header down once the content is at its top. setContent builds the stack. A one-time layout
 * listener records the header height and hides the header behind a negative top margin of that
 * size. Downward drags change that margin at 1/1.7 of the finger distance, switching between
 * INITIAL and SHOW_HEADER as it crosses zero and notifying the listener on each switch. On
 * release, an overshooting animation moves the margin to fully hidden or fully shown. In
 * HOLD_HEADER both touch methods skip this and defer to LinearLayout.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;

public class OverPullWrap extends LinearLayout {

    /**
     * Per instance, so each wrap keeps the height of its own header.
     */
    private int headerHeight;
    private View headerView, footerView;
    /**
     * Only a ListView gets a real top test in isAtTop; any other view counts as always at its top.
     */
    private View scrollableView;
    private OnStateChangeListener stateListener;
    private LinearLayout headerContainer;
    /**
     * Taken from the system in initHeader; moves shorter than this, or sideways by more, are left
     * to the child.
     */
    private int touchSlop;
    private State state = State.INITIAL;
    /**
     * -1 marks a gesture that did not start at the top, so moves are ignored until isAtTop turns
     * true.
     */
    private float lastY;
    private float downX;
    private int headerOffset;//与上移动 headerView隐藏部分的高度 为负值
    /**
     * List height captured before the header container is first laid out; reapplied on each margin
     * change, it pins the list to that height while the header slides.
     */
    int scrollHeight;
    public enum State {
        INITIAL, SHOW_HEADER, HOLD_HEADER
    }

    public interface OnStateChangeListener {
        void onStateChanged(State state);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    public OverPullWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLastUpdated(CharSequence lastUpdated) {
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    public View getScrollableView() {
        return scrollableView;
    }

    public OverPullWrap(Context context, View header, View footer, View scrollableView) {
        super(context);
        setContent(header, footer, scrollableView);
    }

    /**
     * Besides answering, it reveals the header whenever it returns true, since initHeader left the
     * header INVISIBLE. For a ListView, the top means the first visible position is 0 and that
     * child's top is at 0, or there is no child yet.
     */
    private boolean isAtTop() {
        if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            if (firstVisiblePosition == 0) {
                View firstVisibleChild = listView.getChildAt(firstVisiblePosition);
                if (firstVisibleChild == null || firstVisibleChild.getTop() == 0) {
                    if(headerView.getVisibility() != View.VISIBLE)
                        headerView.setVisibility(View.VISIBLE);
                    return true;
                }
            }
        } else {
            if(headerView.getVisibility() != View.VISIBLE)
                headerView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private void animateHeader() {
        // Hidden is -headerHeight and shown is 0; for example, with a 120 px header in INITIAL the
        // margin animates from its current value to -120.
        int to = state == State.INITIAL ? -headerHeight : 0;
        Animation anim = new HeaderAnimation(to);
        anim.setDuration(700);
        // Overshoot carries the margin briefly past its target. Values past -headerHeight lift the
        // header further, while values past 0 are clamped to 0 by setHeaderPadding.
        anim.setInterpolator(new OvershootInterpolator(1.4f));
        startAnimation(anim);
    }

    /**
     * If an animation is still running, it is cancelled and the header jumps straight to hidden
     * instead of starting a second animation.
     */
    private void resetHeader() {
        setState(State.INITIAL);
        if (getAnimation() == null || getAnimation().hasEnded()) {
            animateHeader();
        }
        else {
            getAnimation().cancel();
            headerView.clearFocus();
            setHeaderPadding(-headerHeight);
        }
    }

    /**
     * The header goes into its own vertical container so that its top margin can slide it up, and
     * it stays INVISIBLE until isAtTop reveals it.
     */
    private void initHeader() {
        headerContainer = new LinearLayout(getContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.removeAllViews();
        headerContainer.addView(headerView);
        headerView.setVisibility(View.INVISIBLE);
        setState(State.INITIAL);
        
        // Height is unknown before the first layout pass, so the hidden offset is set from the
        // listener.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener());
        
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Positive offsets are clamped to 0, so the header never drops below its natural place: 35
     * becomes 0 and -40 stays -40.
     */
    private void setHeaderPadding(int headerOffset) {
    	// Captured only while the container still has no height, so later calls reuse the first
    	// measured list height.
    	if(headerContainer.getHeight() == 0)
    		scrollHeight = scrollableView.getHeight();
        this.headerOffset = Math.min(0, headerOffset);
        MarginLayoutParams params = (MarginLayoutParams) headerView.getLayoutParams();
        params.setMargins(0, this.headerOffset, 0, 0);
        headerView.setLayoutParams(params);
        if(scrollHeight > 0) {
	        ViewGroup.LayoutParams lp = scrollableView.getLayoutParams();
	        lp.height = scrollHeight;
	    	scrollableView.setLayoutParams(lp);
        }
    }

    /**
     * The listener fires only on an actual change, so repeating the same state stays silent.
     */
    private void setState(State state) {
        if (this.state != state) {
            this.state = state;
            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While held, touches pass straight to the normal LinearLayout handling.
        if (state == State.HOLD_HEADER) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // A press made while already in SHOW_HEADER is tracked too, whether or not isAtTop
                // holds.
                if (isAtTop() || state == State.SHOW_HEADER) {
                    lastY = ev.getY();
                }
                else {
                    lastY = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    if (isAtTop()) {
                        lastY = ev.getY();
                    }
                }
                else {
                    float currentY = ev.getY();
                    float yDiff = currentY - lastY;
                    float xDiff = ev.getX() - downX;
                    
                    // lastY is not advanced for filtered moves, so small steps add up. With
                    // touchSlop 16, three 6 px moves down give yDiff 18 on the third and it
                    // passes.
                    if (Math.abs(xDiff) > touchSlop || Math.abs(yDiff) < touchSlop) {
                        // 1 滑动距离很短  过滤
                        // 2 水平滑动 过滤
                    } else {
                        // 向下滑动，拉出 header
                        if (yDiff > 0 && (state == State.INITIAL || state == State.SHOW_HEADER)) {
                            lastY = currentY;
                            // Drag is damped by 1.7, so 34 px of finger travel moves the header 20
                            // px, and the offset is not allowed above minus the header height.
                            int newHeaderOffset = headerOffset + Math.round(yDiff / 1.7f);
                            int adjustedHeaderOffset = Math.max(newHeaderOffset, -headerView.getHeight());
                            setHeaderPadding(state == State.HOLD_HEADER && adjustedHeaderOffset > 0 ? 0 : adjustedHeaderOffset);
                            if (state == State.INITIAL && this.headerOffset >= 0) {
                                setState(State.SHOW_HEADER);
                            }
                            else if (state == State.SHOW_HEADER && this.headerOffset < 0) {
                                setState(State.INITIAL);
                            }
                            // Returning true takes the gesture from the child, so later events
                            // arrive at onTouchEvent.
                            return true;
                        }
                        else if (state == State.SHOW_HEADER) {
                            setState(State.INITIAL);
                            animateHeader();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == State.HOLD_HEADER) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Release acts only on a tracked gesture: SHOW_HEADER animates to fully open, and
                // INITIAL animates or snaps back to hidden.
                if (isAtTop()) {
                    lastY = ev.getY();
                }
                else {
                    lastY = -1;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (lastY != -1 && (state == State.SHOW_HEADER || isAtTop())) {

                    switch (state) {
                        case SHOW_HEADER: {
                            animateHeader();
                            break;
                        }
                        case INITIAL: {
                            resetHeader();
                            break;
                        }

                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (lastY != -1) {
                    float currentY = ev.getY();
                    float yDiff = currentY - lastY;
                    // Unlike the intercept path there is no slop test, and upward moves are not
                    // damped, so the header retracts at finger speed.
                    if (yDiff > 0)
                        yDiff = yDiff / 1.7f;
                    lastY = currentY;
                    int newHeaderOffset = headerOffset + Math.round(yDiff);
                    int adjustedHeaderOffset = Math.max(newHeaderOffset, -headerView.getHeight());
                    setHeaderPadding(state == State.HOLD_HEADER && adjustedHeaderOffset > 0 ? 0 : adjustedHeaderOffset);
                    if (state == State.INITIAL && headerOffset >= 0)
                        setState(State.SHOW_HEADER);
                    else if (state == State.SHOW_HEADER && headerOffset < 0) {
                        setState(State.INITIAL);
                    }

                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                break;
            }
        }
        // setContent made this layout clickable, so the super call returns true for the press and
        // the rest of the gesture keeps arriving here.
        return super.onTouchEvent(ev);
    }

    /**
     * Reads the header's top margin when constructed, so the animation starts from wherever a drag
     * left the header.
     */
    private class HeaderAnimation extends Animation {

        private int delta;
        private MarginLayoutParams layoutParams;
        private int startMargin;

        public HeaderAnimation(int to) {
            layoutParams = (MarginLayoutParams) headerView.getLayoutParams();
            startMargin = layoutParams.topMargin;
            delta = to - startMargin;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Each frame goes through setHeaderPadding, so the 0 clamp and the list height pin
            // also apply here; from -60 to 0, time 0.5 gives -30.
            setHeaderPadding((int) (startMargin + (delta * interpolatedTime)));
            super.applyTransformation(interpolatedTime, t);
        }
    }

    /**
     * Removes all children first, so calling it again rebuilds the stack: header container, then
     * footer if given, then the scrollable view filling the rest.
     */
    public void setContent(View header, View footer, View refreshableView) {

        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        this.scrollableView = refreshableView;
        this.footerView = footer;
        this.headerView = header;
        setClickable(true);
        initHeader();
        super.addView(headerContainer);
        if(footerView != null) {
        	super.addView(footerView);
        }
        
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.addView(this.scrollableView, lp);
        ((View) this.scrollableView).setVerticalFadingEdgeEnabled(false);
        
    }

    private class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Runs once: the listener removes itself after the first callback, and if the header
            // had no height then, headerHeight is left unset.
            int height = headerView.getHeight();
            if (height > 0) {
                headerHeight = height;
                if (headerHeight > 0 && state != State.HOLD_HEADER) {
                    setHeaderPadding(-headerHeight);
                }
            }
            headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

    }
}
