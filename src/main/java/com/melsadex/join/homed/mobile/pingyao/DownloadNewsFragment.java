/*
 * Shows a series' episodes on a month calendar and lets the user start downloads for them. The
 * fragment reads a series id from its arguments and fetches the episode list once in onCreateView.
 * Each response and each resume rebuilds a CalendarAdapter over that list and counts the episodes
 * that already have a DownloadManager task. The month buttons build a fresh GridView and adapter
 * with a shifted month offset and swap it into the ViewFlipper. The download button opens a
 * confirm panel; confirming checks the network preference and then asks the current adapter to
 * start downloads, while a listener keeps the count label in step.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SearchSeriesData;
import com.melsadex.join.homed.mobile.pingyao.widget.calendar.CalendarAdapter;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.homed.ui.ViewStyler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadNewsFragment extends BaseFragment {
    /**
     * Episodes of the series. The list is replaced on each server response and handed to each
     * adapter built afterwards, so it has to be set before refreshCalendar runs.
     */
    private List<SearchSeriesData.SearchSeriestItem> events = new ArrayList<>();
    /**
     * Number of episodes with a download task. It is recounted in refreshCalendar, overwritten by
     * the adapter callback, and set to the full list size once downloads start. The confirm
     * message shows events.size() minus this value.
     */
    private int downloadedCount = 0;
    private View allDownloadView, popView;
    private TextView messageView, countView, currentMonthView;
    private GestureDetector gestureDetector = null;
    private CalendarAdapter calendarAdapter = null;
    private ViewFlipper flipper = null;
    private GridView gridView = null;
    /**
     * Static, so the month and year shift outlive a single fragment instance. Each adapter
     * receives them together with today's year, month and day.
     */
    private static int yearOffset, monthOffset;
    /**
     * Today's date parts, set once when the fragment is constructed.
     */
    private int currentYear = 0;
    private int currentMonth = 0;
    private int currentDay = 0;
    private String todayDate = "";
    /**
     * Index given to the month-switch methods, which insert the new page at this index plus one.
     */
    private int flipIndex = 0;

    /**
     * item 下载选择回调
     */
    CalendarAdapter.OnDownloadCountListener selectionListener = new CalendarAdapter.OnDownloadCountListener() {
        // Takes the count that the adapter reports as the fragment's own count and shows it in the
        // count label.
        @Override
        public void onDownloadCountChanged(int count, String url) {
            downloadedCount = count;
            countView.setText(downloadedCount + "");
        }
    };

    /**
     * Formats today as yyyy-M-d without zero padding and splits on the dashes, so a day in March
     * gives month 3 rather than 03 before parsing.
     */
    public DownloadNewsFragment() {
        Date nowDate = new Date(System.currentTimeMillis());
        @SuppressLint("SimpleDateFormat") final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        todayDate = sdf.format(nowDate);
        currentYear = Integer.parseInt(todayDate.split("-")[0]);
        currentMonth = Integer.parseInt(todayDate.split("-")[1]);
        currentDay = Integer.parseInt(todayDate.split("-")[2]);
    }

    /**
     * onCreateView reads series_id from the arguments bundle set here, so the fragment needs to be
     * created through this method.
     */
    public static DownloadNewsFragment newInstance(String seriesId) {
        DownloadNewsFragment fragment = new DownloadNewsFragment();
        Bundle args = new Bundle();
        args.putString("series_id", seriesId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_news, container, false);
        bindViews(view);
        // Views are bound first because the response callback calls refreshCalendar, which writes
        // to countView and flipper.
        loadSeriesList(getArguments().getString("series_id"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume so the count reflects tasks added or removed elsewhere. Until
        // the response arrives, events is empty, which gives a zero count and a month without
        // episodes.
        refreshCalendar();
    }

    private void bindViews(View view) {
        TextView enter = (TextView) view.findViewById(R.id.enter);
        ViewStyler.applyIconFont(enter);
        View enterView = view.findViewById(R.id.enterview);
        enterView.setOnClickListener(clickListener);
        allDownloadView = (TextView) view.findViewById(R.id.all_download);
        allDownloadView.setOnClickListener(clickListener);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(clickListener);
        TextView sureView = (TextView) view.findViewById(R.id.sure);
        sureView.setOnClickListener(clickListener);
        countView = (TextView) view.findViewById(R.id.count);
        popView = view.findViewById(R.id.popView);
        messageView = (TextView) view.findViewById(R.id.message);
        currentMonthView = (TextView) view.findViewById(R.id.current_month);
        TextView prevMonthView = (TextView) view.findViewById(R.id.pre_month);
        prevMonthView.setOnClickListener(clickListener);
        TextView nextMonthView = (TextView) view.findViewById(R.id.next_month);
        nextMonthView.setOnClickListener(clickListener);
        ViewStyler.applyIconFont((TextView) view.findViewById(R.id.pre_month));
        ViewStyler.applyIconFont((TextView) view.findViewById(R.id.next_month));
        // Grid pages forward their touches to this detector. Its listener declines flings, so a
        // swipe does not switch months; only the arrow buttons do.
        gestureDetector = new GestureDetector(getActivity(), new FlingGestureListener());
        flipper = (ViewFlipper) view.findViewById(R.id.flipper);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.enterview:
                    Intent intent = new Intent(getActivity(), MyHomeActivity.class);
                    intent.putExtra("type", 103);
                    startActivity(intent);
                    break;
                case R.id.pre_month:
                    showPreviousMonth(flipIndex);
                    break;
                case R.id.next_month:
                    showNextMonth(flipIndex);
                    break;
                case R.id.all_download: //按钮，点击后进入确认面板
                    allDownloadView.setVisibility(View.GONE);
                    popView.setVisibility(View.VISIBLE);
                    // Counts only episodes without a task: 30 events with 12 already counted shows
                    // 18.
                    messageView.setText("缓存全部" + (events.size() - downloadedCount) + "个视频");
                    break;
                case R.id.cancel://确定面板
                    allDownloadView.setVisibility(View.VISIBLE);
                    popView.setVisibility(View.GONE);
                    break;
                case R.id.sure://确定按钮
                    popView.setVisibility(View.GONE);
                    SharedPreferences preferences = getActivity().getSharedPreferences(AppConfig.PREFERENCES_NAME, Context.MODE_PRIVATE);
                    // Off wifi, downloads go ahead only when "nonwifidown" is true. A missing key
                    // reads as false, so by default the message is shown there and nothing starts.
                    boolean nonWifiDownload = preferences.getBoolean("nonwifidown", false);
                    // When the download is refused, the download button comes back but the confirm
                    // panel stays hidden.
                    if (!nonWifiDownload && DownloadManager.getNetworkType(getActivity()) != DownloadManager.NETWORK_WIFI) {
                        allDownloadView.setVisibility(View.VISIBLE);
                        showMessageDialog("已设置为非WIFI网络禁止下载");
                        return;
                    }
                    // The label is set after startDownloads, so it shows the full list size (for
                    // example 30) even if the adapter reported other counts during the call.
                    downloadedCount = events.size();
                    calendarAdapter.startDownloads();
                    countView.setText(downloadedCount + "");
                    allDownloadView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Returns false for flings, so a swipe over the grid leaves the month as it is.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }
    }

    private void refreshCalendar() {
        // Counts episodes known to DownloadManager by their event id. Each event id must parse as
        // a long.
        downloadedCount = 0;
        for (SearchSeriesData.SearchSeriestItem event : events) {
            if (DownloadManager.getInstance().getTask(Long.parseLong(event.getEvent_id())) != null) {
                downloadedCount++;
            }
        }
        countView.setText(downloadedCount + "");
        // The previous page is dropped before the new grid is added at index 0, so the flipper
        // holds a single page afterwards.
        flipper.removeAllViews();
        calendarAdapter = new CalendarAdapter(getActivity(), getFragmentManager(), monthOffset, yearOffset, currentYear, currentMonth, currentDay, events,
                selectionListener);
        initGridView();
        gridView.setAdapter(calendarAdapter);
        flipper.addView(gridView, 0);
        // Runs after the adapter is assigned because the title reads the year and month from it.
        setMonthTitle(currentMonthView);
    }

    private void loadSeriesList(String series_id) {
        if (TextUtils.isEmpty(series_id)) {
            System.out.println("getSeriesList,series_id is not exist");
            return;
        }
        String url = AppConfig.serverAddress + "search/search_series_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("seriesid", series_id);
        params.put("pageidx", "1");
        // A single page of up to 1000 episodes is requested, so only the first 1000 of a series
        // are loaded.
        params.put("pagenum", "1000");
        params.put("hdsize", "232x138");
        params.put("sdsize", "162x138");
        // The listener receives the body as a string. A null body closes the screen through back
        // navigation instead of rebuilding.
        JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.ForceUpdate, url, params,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Gson gson = new GsonBuilder().create();
                            SearchSeriesData data = gson.fromJson(response, SearchSeriesData.class);
                            // A response with no episodes resets events to a new empty list before
                            // the calendar is rebuilt.
                            if (data != null && data.getEvent_list().size() > 0) {
                                events = data.getEvent_list();
                            } else {
                                events = new ArrayList<>();
                            }
                            refreshCalendar();
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                });
    }

    /**
     * 将上一个月显示在界面
     */
    private void showPreviousMonth(int viewIndex) {
        initGridView();
        // The offset changes before the adapter is built, so both the new page and the title show
        // the earlier month.
        monthOffset -= 1;
        calendarAdapter = new CalendarAdapter(getActivity(), getFragmentManager(), monthOffset, yearOffset, currentYear, currentMonth, currentDay, events,
                selectionListener);
        gridView.setAdapter(calendarAdapter);
        setMonthTitle(currentMonthView);
        // The new grid goes after the current page. With two pages, showPrevious wraps around to
        // it, and then the old page at index 0 is removed.
        flipper.addView(gridView, viewIndex + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_out));
        flipper.showPrevious();
        flipper.removeViewAt(0);
    }

    private void showNextMonth(int viewIndex) {
        initGridView();
        monthOffset += 1;
        calendarAdapter = new CalendarAdapter(getActivity(), getFragmentManager(), monthOffset, yearOffset, currentYear, currentMonth, currentDay, events,
                selectionListener);
        gridView.setAdapter(calendarAdapter);
        setMonthTitle(currentMonthView);
        flipper.addView(gridView, viewIndex + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_out));
        // With two pages, showNext moves from the old page at 0 to the new one at 1 before the old
        // page is removed. The slide here runs left, the opposite of the previous-month slide.
        flipper.showNext();
        flipper.removeViewAt(0);
    }

    private void initGridView() {

        int gridWidth = AppConfig.screenWidth;
        // Six rows of seven columns, with integer division done first: a width of 1080 gives 154 *
        // 6 = 924.
        int gridHeight = gridWidth / 7 * 6;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, gridHeight);
        gridView = new GridView(getActivity());

        gridView.setNumColumns(7);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        // A transparent selector removes the pressed highlight on day cells.
        gridView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        // Touches on the grid go to the gesture detector. Its result decides whether the grid's
        // own handling is skipped.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) { // 将gridview中的触摸事件回传给gestureDetector
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setLayoutParams(params);
    }

    /**
     * Writes the adapter's year and month followed by 年 and 月 and a tab. calendarAdapter must
     * already be set.
     */
    public void setMonthTitle(TextView titleView) { //设置显示文字
        titleView.setText(new StringBuffer().append(
                calendarAdapter.getCurrentYear()).append("年").append(
                calendarAdapter.getCurrentMonth()).append("月")
                .append("\t"));
    }
}
