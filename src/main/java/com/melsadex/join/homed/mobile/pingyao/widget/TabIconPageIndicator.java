/*
 * Shows one tab per ViewPager page in a horizontally scrolling strip and keeps the strip and the
 * pager in step. setViewPager makes this view the pager's page-change listener and calls
 * populateTabs, which rebuilds a TabView per adapter page, taking an icon flag and a selectable
 * flag from the adapter when it is an ItemStateProvider. setCurrentItem is the shared path for
 * selection from clicks, swipes and layout changes: it moves the pager, recolours every tab and
 * posts a scroll that centres the chosen tab. Clicking the already selected tab swaps its icon
 * glyph and broadcasts an Intent carrying the page index and an asc or desc type. A pager with an
 * adapter must be bound before populateTabs or setCurrentItem runs.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.content.Intent;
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
import com.melsadex.join.homed.style.ViewStyler;

/**
 * 带icon的标签指示器；
 * 再次点击当前标签时切换升序/降序排序
 */
public class TabIconPageIndicator extends HorizontalScrollView implements PageIndicator {
    /** Title text used when no title is provided by the adapter. */
    private static final CharSequence emptyTitle = "";
    /**
     * Holds the TabViews in adapter order, because populateTabs clears it and adds tab i for page
     * i, so a child index equals a page index.
     */
    private final TabContainer tabContainer;
    /**
     * Pending centring scroll, kept so a newer request can cancel an older one and so attach and
     * detach can repost or drop it; it sets itself back to null once it has run.
     */
    private Runnable scrollRunnable;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener tabReselectedListener;
    private int currentItem;
    /**
     * Width cap read by TabView.onMeasure when tabWidth is 0; onMeasure sets it, with -1 meaning
     * no cap.
     */
    private int maxTabWidth;
    /**
     * Defaults only; the constructor overwrites both colours from the styled attributes before any
     * TabView is created.
     */
    private int selectedTextColor = getResources().getColor(Config.colorSelected);
    private int unselectedTextColor = getResources().getColor(R.color.home_typelist_icon_textcolor);
    /**
     * Fixed tab width in pixels; 0 makes tabs share the row equally by weight and lets maxTabWidth
     * cap them.
     */
    private int tabWidth = 0;

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public TabIconPageIndicator(Context context) {
        this(context, null);
    }

    public TabIconPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIconPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        /* Load styled attributes */
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator, defStyle, 0);
        // Indices 2, 7 and 6 of the TabPageIndicator styleable supply the selected colour,
        // unselected colour and tab width, each falling back to the default when absent.
        selectedTextColor = a.getColor(2, getResources().getColor(Config.colorSelected));
        unselectedTextColor = a.getColor(7, getResources().getColor(R.color.home_typelist_icon_textcolor));
        tabWidth = (int) a.getDimension(6, 0);
        /* Now create the TabPageIndicatorView which given the previous styled attributes */
        tabContainer = new TabContainer(context, R.attr.vpiTabPageIndicatorStyle);
        // WRAP_CONTENT width lets the row grow wider than the viewport so it can scroll; onMeasure
        // turns on fillViewport for an exact width so a narrow row is stretched.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Posts the scroll so it runs after layout has given the child its left edge and width.
     * Example: viewport 400, tab at left 500 with width 100 gives 500 - (400 - 100) / 2 = 350.
     */
    private void scrollToChild(final int position) {
        final View child = tabContainer.getChildAt(position);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            public void run() {
                final int scrollPos = child.getLeft() - (getWidth() - child.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    /**
     * Moves the pager to the clicked tab's page; a click on the already shown page first notifies
     * the reselect listener and then toggles the sort icon.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            // Read before setCurrentItem so a click on the page already shown can be told apart
            // from a switch.
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && tabReselectedListener != null) {
                tabReselectedListener.onTabReselected(newSelected);
            }

            // Clicking the selected tab again toggles the sort order and broadcasts it
            if (oldSelected == newSelected) {
                Intent intent;
                // Only an icon holding one of the two glyphs toggles; any other icon text, such as
                // the empty icon of tab 0, ends the click without a broadcast.
                if (tabView.iconView.getText().equals("\u5549")) {
                    tabView.setIcon("\u5550");
                    intent = new Intent("111");
                    intent.putExtra("type", "desc");
                    intent.putExtra("index", newSelected);
                } else {
                    if (tabView.iconView.getText().equals("\u5550")) {
                        tabView.setIcon("\u5549");
                        intent = new Intent("111");
                        intent.putExtra("index", newSelected);
                        intent.putExtra("type", "asc");
                    } else {
                        return;
                    }
                }
                // Sent through the view's context, so any receiver registered for this action gets
                // the new order and the page index.
                view.getContext().sendBroadcast(intent);
            }
        }

    };

    /**
     * Builds one tab and appends it to the container, so calls must come in index order for child
     * i to match page i.
     */
    private void addTab(int index, CharSequence text, int iconResId, boolean selector) {
        TabView tabView = new TabView(getContext());
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setHeight((int) Config.dpToPx(43));
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);

        // With no fixed width each tab gets zero base width and weight 1, so three tabs split the
        // row into thirds.
        if (0 == tabWidth) {
            tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else {
            tabContainer.addView(tabView, new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A non-zero iconResId only adds a one-pixel grey divider after the title and icon; the
        // value is never loaded as a resource.
        if (iconResId != 0) {
            View divider = new View(getContext());
            divider.setBackgroundColor(getResources().getColor(R.color.gray));

            tabView.addView(divider, new LinearLayout.LayoutParams(1, (int) Config.dpToPx(43), 0));
        }
        // Selectable tabs give both text views the indicator background drawable.
        if (selector) {
            tabView.titleView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_tab_indicator));
            tabView.iconView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_tab_indicator));
        }
        // The starting icon depends only on position: tab 1 gets the first glyph, tab 2 the
        // second, while tab 0 and any tab past 2 get none.
        if (index > 0) {
            if (index == 1) {
                tabView.setIcon("\u5549");
            }
            if (index == 2) {
                tabView.setIcon("\u5550");
            }
        }

    }

    /**
     * Discards all tabs, rebuilds them from the bound pager's adapter and reapplies the remembered
     * selection. With zero pages the container stays empty and setCurrentItem still passes
     * currentItem to the pager.
     */
    public void populateTabs() {
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();

        ItemStateProvider provider = null;
        if (adapter instanceof ItemStateProvider)
            provider = (ItemStateProvider) adapter;

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = emptyTitle;
            }
            int iconResId = 0;
            boolean selector = false;
            if (provider != null) {
                // The adapter's view type serves as the icon flag passed to addTab.
                iconResId = provider.getItemViewType(i);
                selector = provider.isSelectable(i);
            }
            addTab(i, title, iconResId, selector);
        }
        // Clamps an index at or above count, e.g. count 3 and currentItem 5 gives 2.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        setCurrentItem(currentItem);
        requestLayout();
    }

    /**
     * Reposts a scroll that was still pending when the view left the window, since
     * onDetachedFromWindow took it off the queue.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    /**
     * Sets the per-tab cap before children are measured: 40% of the width for more than two tabs,
     * half for exactly two, none for a single tab or an unspecified width. Example: width 1000
     * with 4 tabs gives a cap of 400.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        // Widths before and after measuring are compared so a size change under an exact width
        // recentres the selected tab.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth && viewPager != null) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(currentItem);
        }
    }

    /**
     * Pager callbacks are passed on to the listener given through setOnPageChangeListener, since
     * this view holds the pager's listener slot.
     */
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

    /**
     * Tab state is updated before the caller's listener hears of the new page.
     */
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Records the item, moves the pager, colours the chosen tab's title and icon with
     * selectedTextColor and every other tab with unselectedTextColor, and centres the chosen tab.
     * An item outside the tab range leaves every tab unselected and scrolls nowhere.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = item;
        viewPager.setCurrentItem(item);

        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                if (child instanceof TabView) {
                    TabView tabView = (TabView) child;
                    tabView.titleView.setTextColor(selectedTextColor);
                    tabView.iconView.setTextColor(selectedTextColor);
                }
                scrollToChild(item);
            } else {
                if (child instanceof TabView) {
                    TabView tabView = (TabView) child;
                    tabView.titleView.setTextColor(unselectedTextColor);
                    tabView.iconView.setTextColor(unselectedTextColor);
                }
            }
        }
    }

    /**
     * Kept here rather than set on the pager, which must keep this view as its listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Tabs rebuilt by the following populateTabs use this listener in place of the internal one
     * that switches pages and toggles sort order; a pager must already be bound.
     */
    public void setOnTabClickListener(View.OnClickListener listener) {
        tabClickListener = listener;
        populateTabs();
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    /**
     * Binding the same pager again does nothing; switching pagers clears the old pager's listener
     * first. An adapter is required because populateTabs reads page count and titles from it.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * Binds first so setCurrentItem has a pager; initialPosition then replaces the selection
     * populateTabs restored.
     */
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Horizontal row of title then icon text, plus the optional divider addTab appends; addTab
     * sets index, and the click handler reads it to choose the page.
     */
    public class TabView extends LinearLayout {

        TextView titleView;
        TextView iconView;

        private int index;

        public int getIndex() {
            return index;
        }

        public TabView(Context context) {
            super(context, null, 0);

            iconView = new TextView(context, null, R.attr.vpiTabPageIndicatorStyle);
            titleView = new TextView(context, null, R.attr.vpiTabPageIndicatorStyle);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
            iconView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
            // The title copies the tab's state, so selecting the tab also selects the title for
            // any state-dependent drawable.
            titleView.setDuplicateParentStateEnabled(true);
            titleView.setSingleLine(true);
            // Starting colour; setCurrentItem recolours the title and icon once a selection is
            // applied.
            titleView.setTextColor(unselectedTextColor);

            setOrientation(LinearLayout.HORIZONTAL);
            addView(titleView);
            addView(iconView);
            setPadding((int) Config.dpToPx(5), 0, (int) Config.dpToPx(5), 0);
            setGravity(Gravity.CENTER);

            ViewStyler.apply(iconView);
        }

        /**
         * Measures normally, then measures again at exactly maxTabWidth when no fixed tabWidth is
         * set and the natural width exceeds the cap; for example a cap of 400 and natural width
         * 520 gives 400.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Re-measure if we went beyond our maximum size.
            if (tabWidth != 0) {
            } else if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
        }

        public void setIcon(CharSequence iconText) {
            this.iconView.setText(iconText);
        }

        public void setText(CharSequence text) {
            this.titleView.setText(text);
        }

        /**
         * Sets only the title's height; the tab itself fills the container's height.
         */
        public void setHeight(int height) {
            this.titleView.setHeight(height);
        }
    }
}
