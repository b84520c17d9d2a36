/*
 * Supplies month pages for a calendar ViewPager with a fixed page count. Pages are MonthView
 * instances taken from a recycle pool or newly built. Each page is filled with the display
 * options, the listener and the marker map stored by the setters, plus the days CalendarUtils
 * returns for the year and month derived from the page position and a start pair.
 * setDisplayOptions must run before the first page is built, since instantiateItem reads
 * startYearMonth. notifyDataSetChanged makes every page rebuild with the current settings.
 */
package com.dalrero.kindergarten.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dalrero.kindergarten.listener.ItemTextViewsProvider;
import com.dalrero.kindergarten.util.CalendarUtils;
import com.dalrero.kindergarten.util.HolidayUtil;
import com.dalrero.kindergarten.widget.MonthView;

import java.util.LinkedList;

public class CalendarPagerAdapter extends PagerAdapter {

    /**
     * Pool of detached month views; destroyItem adds to the end and instantiateItem takes from the
     * front.
     */
    private LinkedList<MonthView> recycledViews = new LinkedList<MonthView>();
    /**
     * Month views currently attached, keyed by page position, so callers can reach a visible page
     * through getActiveViews.
     */
    private SparseArray<MonthView> activeViews = new SparseArray<>();
	/**
	 * Number of upcoming getItemPosition calls that must still report POSITION_NONE after a
	 * refresh.
	 */
	private int pendingRefresh = 0;
	private int[] attrValues;
	private boolean flag0;
	private boolean flag1;
	private boolean flag2;
	private boolean flag3;
	private boolean flag4;
	private int value0;
	private int value2;
	private int value3;
	private int value4;
	private int value5;
	private int value6;
	private int calendarId;
	private ItemTextViewsProvider calendarListener;
	private int value1;
	private ArrayMap<String, Integer> markers = new ArrayMap<>();
	/**
	 * Year at index 0 and month at index 1; page positions are counted from this pair.
	 */
	private int[] startYearMonth;
	private int pageCount;

	public CalendarPagerAdapter(int pageCount) {
		this.pageCount = pageCount;
	}
	
	public SparseArray<MonthView> getActiveViews() {
		return activeViews;
	}

	public void setCalendarListener(int calendarId, ItemTextViewsProvider calendarListener) {
		this.calendarId = calendarId;
		this.calendarListener = calendarListener;
	}

	public void setMarkers(ArrayMap<String, Integer> values) {
		this.markers = values;
	}
	
	/**
	 * Stores the options without copying; they only reach views built afterwards, or all pages
	 * after notifyDataSetChanged.
	 */
	public void setDisplayOptions(int[] attrValues, int[] startYearMonth,
			boolean flag0, boolean flag1, boolean flag2, boolean flag3,
			boolean flag4, int value0, int value1, int value2, int value3,
			int value4, int value5, int value6) {
		this.attrValues = attrValues;
		this.startYearMonth = startYearMonth;
		this.flag0 = flag0;
		this.flag1 = flag1;
		this.flag2 = flag2;
		this.flag3 = flag3;
		this.flag4 = flag4;
		this.value0 = value0;
		this.value1 = value1;
		this.value2 = value2;
		this.value3 = value3;
		this.value4 = value4;
		this.value5 = value5;
		this.value6 = value6;
	}
	
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {
        MonthView monthView = (MonthView) object;
        container.removeView(monthView);
        // The removed view goes to the pool instead of being dropped, and is also taken out of
        // activeViews so that map only holds attached pages.
        recycledViews.addLast(monthView);
		activeViews.remove(position);
    }
  
    @Override  
    public int getCount() {
        return pageCount;  
    }

	@Override
	public int getItemPosition(Object object) {
		// After notifyDataSetChanged, the next pageCount calls each return POSITION_NONE, so every
		// page is destroyed and built again with the current options and markers.
		if (pendingRefresh > 0) {
			pendingRefresh--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public void notifyDataSetChanged() {
		pendingRefresh = getCount();
		super.notifyDataSetChanged();
	}
	
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {
        MonthView monthView;
        // A pooled view is reused as is; every setter below runs again, so nothing from its
        // previous month should remain that these calls do not overwrite.
        if (!recycledViews.isEmpty()) {
        	monthView = recycledViews.removeFirst();
        } else {
        	monthView = new MonthView(container.getContext());
        }
		// The page position serves as the offset from the stored start year and month.
		int[] yearMonth = CalendarUtils.shiftYearMonth(position, startYearMonth[0], startYearMonth[1]);
        monthView.setAttrValues(attrValues, flag0, flag1, flag2, flag3, flag4, value0, value1, value2, value3, value4, value5, value6);
		monthView.setOnCalendarViewAdapter(calendarId, calendarListener);
        monthView.setDateList(CalendarUtils.getMonthDays(yearMonth[0], yearMonth[1], markers));
		activeViews.put(position, monthView);
        container.addView(monthView);  
        return monthView;  
    }  
  
    @Override  
    public boolean isViewFromObject(View view, Object object) {  
        return view == object;     
    }     
}
