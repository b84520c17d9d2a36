/*
 * Builds a 6-by-7 month grid and marks days that have a programme item, letting the user start
 * that item's download by tapping its day. The constructor sorts the given items into downloaded,
 * downloading and selectable id lists using DownloadManager tasks, works out the target year and
 * month, and calls setDate. setDate takes the month length and first weekday from CalendarUtil and
 * has fillCells write each cell as "day.lunarLabel". getView splits that text, finds the item
 * starting on that day and picks an icon and click behaviour from its state, while taps and
 * startDownloads move ids between the lists and redraw the grid.
 */
package com.melsadex.join.homed.mobile.pingyao.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.homed.playback.PlayUrlLoader;
import com.melsadex.join.homed.entity.SearchSeriesData;
import com.melsadex.join.homed.mobile.pingyao.DownloadTask;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private boolean leapYear = false; // 是否为闰年
    private int daysInMonth = 0; // 某月的天数
    private int leadingDays = 0; // 某月第一天为星期几
    private int prevMonthDays = 0; // 上一个月的天数

    /**
     * Each cell holds day number, a dot, then the lunar label; getView and findItemByDay read the
     * day back as the text before the first dot.
     */
    private String[] cells = new String[6 * 7]; // 日历网格单元格数目
    private CalendarUtil calendarUtil = null; // 日历工具类
    private LabelProvider labelProvider = null; // 农历
    private Context context;
    private FragmentManager fragmentManager;
    private Resources resources = null;
    private Drawable highlightDrawable = null;
    private String yearText = "";
    private String monthText = "";
    private String dayText = "";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    /**
     * Stays -1 unless fillCells meets today's date in the shown month; only that cell gets the
     * highlight background in getView.
     */
    private int selectedPosition = -1; // 今天所在格子的位置
    private int[] highlightColors = null;

    private String currentYear = ""; // 日历控件当前表示的年份
    private String currentMonth = ""; // 日历控件当前表示的月份
    private String lunarText = ""; // 农历文字
    private String lunarDay = ""; // 农历天
    private String festival = ""; // 节日
    private String today = ""; // 今天日期
    private String todayYear = "";
    private String todayMonth = "";
    private String todayDay = "";

    /**
     * Iterated by classifyItems and findItemByDay, so it must not be null.
     */
    private List<SearchSeriesData.SearchSeriestItem> items;
    OnDownloadCountListener listener;

    public CalendarAdapter() {
        // The "yyyy-M-d" pattern has no zero padding, so the three parts equal String.valueOf of
        // plain ints, which is how fillCells compares them.
        today = dateFormat.format(new Date());
        todayYear = today.split("-")[0];
        todayMonth = today.split("-")[1];
        todayDay = today.split("-")[2];
    }

    public CalendarAdapter(Context context, FragmentManager manager, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c, List<SearchSeriesData.SearchSeriestItem> items, OnDownloadCountListener listener) {
        this();
        this.context = context;
        this.fragmentManager = manager;
        this.items = items;
        this.listener = listener;
        classifyItems();
        calendarUtil = new CalendarUtil();
        labelProvider = new LabelProvider();
        resources = context.getResources();
        int stepYear;
        // jumpMonth is an offset from month_c, e.g. month_c 11 and jumpMonth 3 give 14, so year_c
        // + 1 and month 2; month 12 with offset 0 hits the multiple-of-12 branch and stays at
        // year_c, month 12.
        int stepMonth = month_c + jumpMonth;
        if (stepMonth > 0) {
            // 往下一个月滑动
            if (stepMonth % 12 == 0) {
                stepYear = year_c + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = year_c + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            // 往上一个月滑动
            stepYear = year_c - 1 + stepMonth / 12;
            stepMonth = stepMonth % 12 + 12;
            if (stepMonth % 12 == 0) {

            }
        }

        yearText = String.valueOf(stepYear);
        monthText = String.valueOf(stepMonth);
        dayText = String.valueOf(day_c);
        setDate(Integer.parseInt(yearText), Integer.parseInt(monthText)); // 设置当前日期
    }

    /**
     * 1 means downloaded, 2 means selectable (no task yet), and 0 covers ids in neither list, i.e.
     * those classed as downloading; getView branches on these codes.
     */
    private int getItemState(SearchSeriesData.SearchSeriestItem item) {
        if (downloadedIds.contains(item.getEvent_id())) {
            return 1;
        } else if (selectableIds.contains(item.getEvent_id())) {
            return 2;
        }
        return 0;
    }

    private SearchSeriesData.SearchSeriestItem findItemByDay(int position) {
        String text = getCellText(position);
        // getView calls this only for current-month cells, so the parsed day belongs to
        // currentYear and currentMonth.
        int cday = Integer.parseInt(text.split("\\.")[0]);
        long dayBeginTime = TimeFormatter.getDayStartTime(Integer.parseInt(getCurrentYear()), Integer.parseInt(getCurrentMonth()), cday);
        for (SearchSeriesData.SearchSeriestItem item : items) {
            // Matches the half-open window from the day start to 24*3600 later, which assumes both
            // times count seconds; the first match in list order wins, so one item per day is
            // shown.
            if (item.getStart_time() >= dayBeginTime && item.getStart_time() < dayBeginTime + 24 * 3600) {
                return item;
            }
        }
        return null;
    }

    /***
     * 填充cells
     */
    private void fillCells(int year, int month) {
        // Trailing cells after the month's last day count up again from 1.
        int forwardDays = 1; // 用于填充当月剩下的格子
        for (int i = 0; i < cells.length; i++) {
            // 1.填充当月之前的格子
            if (i < leadingDays) {
                // With prevMonthDays 31 and leadingDays 3, cells 0 to 2 get 29, 30 and 31.
                int day = prevMonthDays - leadingDays + 1 + i;
                String lunarDay = labelProvider.getLunarDate(year, month - 1, day, false);
                cells[i] = day + "." + lunarDay;
            }
            // 2.填充当月的格子
            else if (i < daysInMonth + leadingDays) {
                String day = String.valueOf(i - leadingDays + 1); // 日
                String lunarDay = labelProvider.getLunarDate(year, month, i - leadingDays + 1, false);
                cells[i] = (i - leadingDays + 1) + "." + lunarDay;
                if (todayYear.equals(String.valueOf(year)) && todayMonth.equals(String.valueOf(month)) && todayDay.equals(day)) {
                    selectedPosition = i; // 如果是今天
                }
                // These setters run for every current-month cell, so the stored values are the
                // ones from the last day processed.
                setCurrentYear(String.valueOf(year));
                setCurrentMonth(String.valueOf(month));
                setLunarText(labelProvider.getLunarYear(year));
                // A lunarDay of zero is shown as an empty string.
                setLunarDay(labelProvider.lunarDay == 0 ? "" : String.valueOf(labelProvider.lunarDay));
                setFestival(labelProvider.getFestival(year));

            }
            // 3.填充当月之后的格子
            else {
                String lunarDay = labelProvider.getLunarDate(year, month + 1, forwardDays, false);
                cells[i] = forwardDays + "." + lunarDay;
                forwardDays++;
            }
        }

        String daysMsg = "";
        // Joins all 42 cells with ':' into a single debug log line.
        for (int i = 0; i < cells.length; i++) {
            daysMsg += cells[i] + ":";
        }
        Log.d("DAYNUMBER", daysMsg);
    }

    private List<String> downloadingIds = new ArrayList<>();
    private List<String> downloadedIds = new ArrayList<>();
    private List<String> selectableIds = new ArrayList<>();

    /**
     * A task in state 2 counts as downloaded, any other task as downloading, and no task as
     * selectable; every event id must parse as a long.
     */
    private void classifyItems() {
        for (SearchSeriesData.SearchSeriestItem item : items) {
            DownloadTask task = DownloadManager.getInstance().getTask(Long.parseLong(item.getEvent_id()));
            if (task == null) {
                selectableIds.add(item.getEvent_id());
            } else if (task.state == 2) {
                downloadedIds.add(item.getEvent_id());
            } else {
                downloadingIds.add(item.getEvent_id());
            }
        }
    }

    /***
     * 获取格子上的文字
     */
    public String getCellText(int position) {
        return cells[position];
    }

    /**
     * Requests every selectable id without checking the return value, moves them all to the
     * downloading list and redraws, so those days then show the downloading icon.
     */
    public void startDownloads() {
        for (String id : selectableIds) {
            PlayUrlLoader.getInstance().downloadEvent(id, "normal");
            downloadingIds.add(id);
        }
        selectableIds.clear();
        notifyDataSetChanged();
    }

    public interface OnDownloadCountListener { void onDownloadCountChanged(int count, String id); }

    /*** 设置年月并填充格子 */
    public void setDate(int year, int month) {
        // Leap year is needed first for February's length, and leadingDays and prevMonthDays must
        // be set before fillCells reads them.
        leapYear = calendarUtil.isLeapYear(year); // 是否为闰年
        daysInMonth = calendarUtil.getDaysInMonth(leapYear, month); // 某月的总天数
        leadingDays = calendarUtil.getFirstWeekday(year, month); // 某月第一天为星期几
        prevMonthDays = calendarUtil.getDaysInMonth(leapYear, month - 1); // 上个月的总天数
        Log.d("DAY", "" + leapYear + " ======  " + daysInMonth + "  ============  " + leadingDays + "  =========   " + prevMonthDays);
        fillCells(year, month);
    }

    /*** 设置当前年份，也是日历控件当前年份 */
    public void setCurrentYear(String year) {
        currentYear = year;
    }

    public String getCurrentYear() {
        return currentYear;
    }

    public void setCurrentMonth(String month) {
        currentMonth = month;
    }

    public String getCurrentMonth() {
        return currentMonth;
    }

    /*** 设置农历字符串 */
    public void setLunarText(String data) {
        lunarText = data;
    }

    /*** 设置农历的天 */
    public void setLunarDay(String data) {
        lunarDay = data;
    }

    /*** 设置节日 */
    public void setFestival(String data) {
        festival = data;
    }

    @Override
    public int getCount() {
        return cells.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views keep their previous click listener and clickable flag, so each branch
            // below sets or clears both.
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
        }
        final TextView textview = (TextView) convertView.findViewById(R.id.textview);
        final TextView icon = (TextView) convertView.findViewById(R.id.icon);
        ViewStyler.applyIconFont(icon);
        String cellText = cells[position] ;
        textview.setText(cellText.split("\\.")[0]);
        // Current-month cells are the range from leadingDays up to leadingDays + daysInMonth,
        // exclusive.
        if (position < daysInMonth + leadingDays && position >= leadingDays) {
            // 当月日期
            textview.setTextColor(Color.BLACK);
            final SearchSeriesData.SearchSeriestItem item = findItemByDay(position);
            if (item != null) {
                // Captured as final so the click listener sees the state at bind time.
                final int state = getItemState(item);
                if (state == 0) {
                    convertView.setClickable(false);
                    icon.setVisibility(View.VISIBLE);
                    icon.setText(resources.getString(R.string.icon_downloading));
                    icon.setTextColor(resources.getColor(AppConfig.downloadingColor));
                } else if (state == 1) {
                    convertView.setClickable(false);
                    icon.setVisibility(View.VISIBLE);
                    icon.setText(resources.getString(R.string.icon_downloaded));
                    icon.setTextColor(resources.getColor(R.color.green));
                } else if (state == 2) {
                    convertView.setClickable(true);
                    icon.setVisibility(View.GONE);
                }
                // Attached for every state, but only state 2 starts a download.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (state == 2) {
                            int ret = PlayUrlLoader.getInstance().downloadEvent(item.getEvent_id(), "normal");
                            // Only a return of 100 counts as success; the id then moves to
                            // downloading, the grid redraws and the listener gets the downloaded
                            // plus downloading count.
                            if (ret == 100) {
                                selectableIds.remove(item.getEvent_id());
                                downloadingIds.add(item.getEvent_id());
                                notifyDataSetChanged();
                                if (listener != null) {
                                    listener.onDownloadCountChanged(downloadingIds.size() + downloadedIds.size(), item.getEvent_id());
                                }
                            }
                        }
                    }
                });
            } else {
                // A current-month day with no item is drawn grey and inert, the same as days
                // outside the month.
                textview.setTextColor(Color.GRAY);
                icon.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            }
        } else {
            // 非当月日期
            textview.setTextColor(Color.GRAY);
            icon.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);

        }
        if (selectedPosition == position) {
            highlightDrawable = resources.getDrawable(R.drawable.download_movie_textview_style);
            textview.setBackgroundDrawable(highlightDrawable);
        }
        return convertView;
    }

}
