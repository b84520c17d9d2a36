/*
 * Month-by-month calendar pager. initCalendar builds the adapter, and it must run before
 * setAttendState or refreshCalendar, which use the adapter. Page changes are turned back into a
 * year and month for the listener. Day taps reach onDayClick from within the package and are
 * forwarded to the item listener.
 */
package com.dalrero.kindergarten.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;

import com.dalrero.kindergarten.adapter.CalendarPagerAdapter;
import com.dalrero.kindergarten.bean.PostMedia;
import com.dalrero.kindergarten.listener.OnIndexesChangedListener;
import com.dalrero.kindergarten.listener.OnItemClickListener;
import com.dalrero.kindergarten.util.CalendarUtils;
import com.dalrero.kindergarten.util.HolidayUtil;

/**
 * 按月翻页的日历, 第0页为 START_YEAR 年1月, 初始显示当前月
 */
public class CalendarViewPager extends ViewPager {
    private static final int START_YEAR = 2015;
    private CalendarPagerAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCalendar() {
        int[] today = HolidayUtil.getToday();
        // Today's page index, counted in months from January of START_YEAR.
        int current = CalendarUtils.monthsBetween(today[0], today[1], START_YEAR, 1);
        // current + 12 pages gives indices 0 to current+11, so paging can go 11 months past the
        // current month.
        adapter = new CalendarPagerAdapter(current + 12);
        adapter.setDisplayOptions(null, new int[]{START_YEAR, 1}, false, false, false, false, false,
                0, 0, 0, 0, 0, 0, 0);
        setAdapter(adapter);
        // false jumps to the page without the scroll animation.
        setCurrentItem(current, false);
    }

    public PostMedia getDateInit() {
        int[] today = HolidayUtil.getToday();
        return CalendarUtils.createDate(today[0], today[1], today[2]);
    }

    public void setOnPagerChangeListener(final OnIndexesChangedListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the selected page back to a year and month through the same START_YEAR/1
                // origin.
                listener.onIndexesChanged(CalendarUtils.shiftYearMonth(position, START_YEAR, 1));
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    void onDayClick(View view, PostMedia day) {
        // Taps are ignored while no listener is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, day);
        }
    }

    public void setAttendState(ArrayMap<String, Integer> attendState) {
        // Needs initCalendar first, or adapter is null.
        adapter.setMarkers(attendState);
    }

    public void refreshCalendar() {
        adapter.notifyDataSetChanged();
    }

    public void lastMonth() {
        // At page 0, ViewPager clamps -1 back to 0, so this does nothing; nextMonth is likewise
        // clamped at the last page.
        setCurrentItem(getCurrentItem() - 1);
    }

    public void nextMonth() {
        setCurrentItem(getCurrentItem() + 1);
    }
}
