/*
 * Shows a chosen child's monthly attendance on a CalendarViewPager. initViews reads the chosen
 * child from preferences and sets up the calendar. Paging to a month sends a signed query for that
 * month through AttendancePresenterImpl. onSuccess turns the returned per-day states into calendar
 * marks and a present-day count. The first query is sent from onWindowFocusChanged while the count
 * label is still empty. The leave button depends on loginInfo, which only requestAttendance loads.
 */
package com.dalrero.kindergarten.ui.activity;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.bean.AttendanceState;
import com.dalrero.kindergarten.bean.LoginResponse;
import com.dalrero.kindergarten.bean.PostMedia;
import com.dalrero.kindergarten.bean.UserInfoResponse;
import com.dalrero.kindergarten.util.ActivityNavigator;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.util.ToastUtil;
import com.dalrero.kindergarten.listener.OnIndexesChangedListener;
import com.dalrero.kindergarten.listener.OnItemClickListener;
import com.dalrero.kindergarten.presenter.AttendancePresenterImpl;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.dalrero.kindergarten.widget.CalendarViewPager;

import java.util.Iterator;
import java.util.Map;

public class AttendanceActivity extends BaseActivity implements BaseView<AttendanceState> {

    @BindView(R.id.title_text)
    TextView title;
    @BindView(R.id.baby_name)
    TextView babyName;
    @BindView(R.id.present_days)
    TextView presentDays;

    @BindView(R.id.title)
    TextView dateText;

    @BindView(R.id.calendar)
    CalendarViewPager calendarViewPager;


    @BindView(R.id.ask_for_leave)
    Button btLeave;

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_right)
    TextView titleRight;

    AttendancePresenterImpl presenter;
    /**
     * Set only by requestAttendance, from the stored userinfo. It stays null until a query runs,
     * or if nothing is stored.
     */
    private LoginResponse loginInfo;

    /**
     * Maps a day key to its display state. Each onSuccess adds or overwrites entries and none are
     * removed, so days from earlier months stay in the map.
     */
    ArrayMap<String, Integer> attendanceMap = new ArrayMap<>();
    private UserInfoResponse.UserInfo babyInfo;
    /**
     * The month shown at start, taken from getDateInit; used for the first label and the first
     * query.
     */
    PostMedia currentDate;

    private void requestAttendance(String dateString) {
        // Reset here, before the query, because onSuccess only adds to it.
        presentCount = 0;
        String user = (String) PreferenceHelper.getInstance(this, "user_preferences").get(
                "userinfo", "");
        if (!TextUtils.isEmpty(user)) {
            loginInfo = (LoginResponse) PreferenceHelper.decodeObject(user);
        }
        long timestamp = System.currentTimeMillis() / 1000;
        // The signature covers the month string, the timestamp in seconds and AppConfig.token; the
        // same timestamp goes to the presenter.
        String sign = AppUtils.sign(dateString, "" + timestamp, AppConfig.token);
        presenter.queryAttendance(timestamp, sign, dateString);
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_activity_attendance;
    }

    @Override
    public void initViews() {
        presenter = new AttendancePresenterImpl(this);
        title.setText(getString(R.string.baby_attendance));
        titleBack.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.baby_attendance));
        titleRight.setText(getString(R.string.credit_card_records));

        // Without a chosen child, babyInfo stays null and the name label keeps its layout text.
        // The leave button then stops at its babyInfo check.
        String babyJson = (String) PreferenceHelper.getInstance(AttendanceActivity.this, "user_preferences").get(
                "chosen_baby", "");
        if (!TextUtils.isEmpty(babyJson)) {
            babyInfo = (UserInfoResponse.UserInfo) PreferenceHelper.decodeObject(babyJson);
            babyName.setText(String.format(getString(R.string.baby_name), babyInfo.userName));
        }


        calendarViewPager.initCalendar();
        currentDate = calendarViewPager.getDateInit();
        dateText.setText(currentDate.getDimensions()[0]+"年"+currentDate.getDimensions()[1]+"月");
        calendarViewPager.setOnPagerChangeListener(new OnIndexesChangedListener() {
            @Override
            public void onIndexesChanged(int[] selectedIndexes) {
                dateText.setText(selectedIndexes[0]+"年"+selectedIndexes[1]+"月");
                // Builds the query month as the year, a dash and a two-digit month: year Y with
                // month 3 gives "Y-03", and with month 11 gives "Y-11".
                requestAttendance(selectedIndexes[0] + (selectedIndexes[1] > 9 ? ("-" + selectedIndexes[1]) : "-0" + selectedIndexes[1]));
            }
        });
        // Tapping a day only updates the label; no new query is sent.
        calendarViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, PostMedia day) {
                dateText.setText(day.getDimensions()[0]+"年"+day.getDimensions()[1]+"月");
            }
        });
    }

    /**
     * Counts days whose server state is 1. requestAttendance resets it before each query.
     */
    int presentCount = 0;

    @Override
    public void onSuccess(AttendanceState obj) {
        // Any code other than 200 leaves the map, the count and the label unchanged. If this was
        // the first query, presentDays stays empty and the next window focus change retries it.
        if (obj.code != 200) {
            return;
        }
        // server state 1 -> 1 (present), 0 -> 3, 2 -> 2, anything else -> -1
        Iterator iterator = obj.data.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // For data {a:1, b:0, c:1} this stores a->1, b->3 and c->1, and presentCount ends at
            // 2.
            if ((Integer) entry.getValue() == 1) {
                attendanceMap.put((String) entry.getKey(), 1);
                presentCount++;
            } else {
                if ((Integer) entry.getValue() == 0) {
                    attendanceMap.put((String) entry.getKey(), 3);
                } else if ((Integer) entry.getValue() == 2) {
                    attendanceMap.put((String) entry.getKey(), 2);
                } else {
                    attendanceMap.put((String) entry.getKey(), -1);
                }
            }
        }
        presentDays.setText(String.format(getString(R.string.present_days), presentCount));

        // The calendar is given the whole accumulated map and then redrawn.
        calendarViewPager.setAttendState(attendanceMap);
        calendarViewPager.refreshCalendar();

    }

    @Override
    public void onRequestStart() {

    }


    @Override
    public void onComplete() {

    }


    /**
     * Both only move the pager; any reload comes from its page-change listener.
     */
    public void lastMonth(View v) {
        calendarViewPager.lastMonth();
    }

    public void nextMonth(View v) {
        calendarViewPager.nextMonth();
    }


    @OnClick({R.id.title_right, R.id.title_back, R.id.ask_for_leave})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right:

                ActivityNavigator.startActivity(this, CardRecordsActivity.class);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.ask_for_leave:
                // Before any query has run, or when no userinfo is stored, the tap does nothing.
                if (loginInfo == null) {
                    return;
                }
                if (babyInfo == null) {
                    ToastUtil.showToast(this, getResources().getString(R.string.leave_tip4));
                    return;
                }
                // userStyle 1 or 2 gets only a tip; every other value opens LeaveActivity.
                if (loginInfo.userStyle == 1 || loginInfo.userStyle == 2) {
                    ToastUtil.showToast(this, getResources().getString(R.string.leave_tip));
                }else{
                    ActivityNavigator.startActivity(this, LeaveActivity.class);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // An empty label means no successful response has arrived yet. After the first success,
        // later focus changes do not query again.
        if (TextUtils.isEmpty(presentDays.getText())) {
            requestAttendance(currentDate.getDimensions()[0] + (currentDate.getDimensions()[1] > 9 ? ("-" + currentDate.getDimensions()[1]) : "-0" + currentDate.getDimensions()[1]));
        }
    }
}
