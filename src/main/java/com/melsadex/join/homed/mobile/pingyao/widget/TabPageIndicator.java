/*
 * Shows a horizontally scrolling row of title tabs tied to a ViewPager. setViewPager makes this
 * view the pager's page-change listener, then builds one TabView per adapter page in
 * notifyDataSetChanged. A tap goes through tabClickListener to the pager. The pager's
 * onPageSelected comes back into setCurrentItem, which recolours the tabs and centres the chosen
 * one. The other page events are passed on to the listener given with setOnPageChangeListener.
 * setViewPager must come before notifyDataSetChanged or setCurrentItem, as both read or move
 * viewPager.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.pingyao.R;

/**
 * A scrolling row of title tabs bound to a ViewPager: a tap moves the pager, a page change
 * selects and centres its tab. TabIconPageIndicator is the variant with sort icons.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * TabViews are added in page order, so a child's position in this layout equals its tab index.
     */
    private final LinearLayout tabContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int currentItem;
    private int selectedTextColor;
    private int unselectedTextColor;
    /**
     * This is each tab's fixed width in pixels; 0, the default when the attribute is absent, lets
     * each tab wrap its title.
     */
    private int tabWidth;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // It only moves the pager; the pager's onPageSelected then updates the tab colours and
            // scroll.
            viewPager.setCurrentItem(((TabView) view).getIndex());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator);
        selectedTextColor = a.getColor(R.styleable.TabPageIndicator_selectedTextColor, getResources().getColor(Config.colorSelected));
        unselectedTextColor = a.getColor(R.styleable.TabPageIndicator_unselectedTextColor, getResources().getColor(R.color.home_typelist_icon_textcolor));
        tabWidth = (int) a.getDimension(R.styleable.TabPageIndicator_tabWidth, 0);
        a.recycle();
        tabContainer = new LinearLayout(context);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        // This unhooks the old pager so it stops calling this view; passing the same pager again
        // keeps it hooked.
        if (viewPager != null && viewPager != view) {
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /** Rebuilds the tabs from the pager's adapter titles. */
    public void notifyDataSetChanged() {
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabView tabView = new TabView(getContext(), i);
            CharSequence title = adapter.getPageTitle(i);
            tabView.setText(title == null ? "" : title);
            tabView.setOnClickListener(tabClickListener);
            // With tabWidth 0, each tab takes its title's width; otherwise every tab gets the same
            // fixed width, and all tabs fill the height.
            tabContainer.addView(tabView, tabWidth == 0
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setFillViewport(true);
        // This keeps the selection inside the new page range: with 5 pages and currentItem 7 it
        // selects 4, and with no pages it asks for 0.
        setCurrentItem(Math.min(currentItem, Math.max(count - 1, 0)));
        requestLayout();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TabView tab = (TabView) tabContainer.getChildAt(i);
            tab.setSelected(i == item);
            tab.setTextColor(i == item ? selectedTextColor : unselectedTextColor);
            if (i == item) {
                final View child = tab;
                // The scroll is posted so it runs after layout, when the tab's left edge and width
                // are known; a 100-pixel tab at x 300 in a 400-pixel view scrolls to 300 - 150 =
                // 150, which centres it.
                post(new Runnable() {
                    public void run() {
                        smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Replaces the built-in tap handling (which moves the pager). */
    public void setOnTabClickListener(View.OnClickListener listener) {
        // The listener is also stored, so tabs rebuilt later by notifyDataSetChanged get it too.
        tabClickListener = listener;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setOnClickListener(listener);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public class TabView extends TextView {
        private final int index;

        public TabView(Context context, int index) {
            super(context);
            this.index = index;
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            // This converts 10 dp of side padding to pixels; at density 2 it is 20.
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            setPadding(pad, 0, pad, 0);
        }

        public int getIndex() {
            return index;
        }
    }
}
