/*
 * Lets the user file a leave request within a seven-day window that starts today, for the user
 * stored under chosen_baby. initView reads that user from preferences, sets both date fields to
 * today and both time fields to the first time label, and builds the window that the date pickers
 * offer. A tap on any of the four fields opens one bottom wheel dialog, and the confirmed choice
 * is written back into the tapped field. Submit reads all four fields back, maps each time label
 * to an index, signs the parameters and hands them to the presenter. The presenter reports through
 * onRequestStart, onSuccess and onComplete, which toggle the submit button and show a toast for
 * each result code.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.bean.BaseResponse;
import com.dalrero.kindergarten.bean.UserInfoResponse;
import com.dalrero.kindergarten.presenter.LeavePresenterImpl;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.HolidayUtil;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.util.ToastUtil;
import com.dalrero.kindergarten.ui.base.BaseFragment;
import com.dalrero.kindergarten.widget.WheelView;
import com.melsadex.join.homed.mobile.pingyao.R;

import java.util.Arrays;
import java.util.List;

public class LeaveFragment extends BaseFragment implements BaseView<BaseResponse> {

    @BindView(R.id.tv_name)
    TextView name;

    @BindView(R.id.edit_excuse)
    EditText editExcuse;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.bt_submit)
    Button submit;
    @BindView(R.id.count_word)
    TextView wordCount;

    /**
     * Labels from the time_type array. Index 0 is the default for both time fields, and
     * timeToIndex maps labels back to 0, 1 or 2.
     */
    private String[] timeTypes;

    private LeavePresenterImpl leavePresenter;

    private UserInfoResponse.UserInfo userInfo;

    /**
     * Seven year/MM/dd strings from today onward, in ascending order. calculateLeaveDays relies on
     * that order for its binary search.
     */
    private String[] weekDates;

    /**
     * Today's year, month and day at indexes 0, 1 and 2.
     */
    private int[] currentDate;


    @Override
    public void initView(View view) {

        // An empty stored value leaves userInfo null, and submitLeave then sends nothing.
        String userInfoStr = (String) PreferenceHelper.getInstance(activity, "user_preferences").get("chosen_baby", "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            userInfo = (UserInfoResponse.UserInfo) PreferenceHelper.decodeObject(userInfoStr);
            name.setText(userInfo.userName);
        }
        timeTypes = getResources().getStringArray(R.array.time_type);

        currentDate = HolidayUtil.getToday();
        tvDate.setText(formatDate(currentDate[0], currentDate[1], currentDate[2]));
        tvTime.setText(timeTypes[0]);
        tvEndDate.setText(formatDate(currentDate[0], currentDate[1], currentDate[2]));
        tvEndTime.setText(timeTypes[0]);
        wordCount.setText("0/50");
        leavePresenter = new LeavePresenterImpl(this);
        // Must run before any click, because the date pickers and calculateLeaveDays both read
        // weekDates.
        weekDates = buildWeekDates(currentDate[0], currentDate[1], currentDate[2]);

    }

    @Override
    public void onSuccess(BaseResponse response) {
        if (response != null) {
            // Code 105017 and any code not listed produce no toast.
            switch (response.code) {
                case 200:
                    ToastUtil.showToast(activity, "请假成功");
                    break;
                case 0:
                    ToastUtil.showToast(activity, response.msg);
                    break;
                case 105015:
                    ToastUtil.showToast(activity, R.string.wrong_date_format);
                    break;
                case 105016:
                    ToastUtil.showToast(activity, R.string.leave_tip1);
                    break;
                case 105017:
                    break;
                case 105018:
                    ToastUtil.showToast(activity, R.string.leave_tip2);

                    break;
                case 105019:
                    ToastUtil.showToast(activity, R.string.leave_tip3);
                    break;
            }
        } else {
            // A null response gets a generic failure toast.
            ToastUtil.showToast(activity, "请求失败");
        }
    }

    /**
     * Compares against the first two literal labels. Every other string, including the third
     * label, maps to 2, and calculateLeaveDays counts each step as half a day.
     */
    private int timeToIndex(String time) {
        if (time.equals("早上")) {
            return 0;
        } else if (time.equals("中午")) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * The day offsets are the positions of the chosen dates in weekDates, which stays sorted
     * because formatDate zero-pads. Example: a start at index 1 with time 0 and an end at index 3
     * with time 2 gives 3 - 1 + (2 - 0) / 2 = 3.0, returned as "3.0". A date not found in
     * weekDates yields a negative search result.
     */
    private String calculateLeaveDays(int startTime, int endTime) {
        int startDay = Arrays.binarySearch(weekDates, tvDate.getText().toString());
        int endDay = Arrays.binarySearch(weekDates, tvEndDate.getText().toString());
        float day = endDay - startDay + ((float) (endTime - startTime)) / 2;
        return day + "";

    }

    /**
     * Both date fields share one picker over weekDates, and both time fields share one over
     * timeTypes. The view id tells setDateText which field to update.
     */
    @OnClick({R.id.tv_date, R.id.tv_time, R.id.tv_end_date, R.id.tv_end_time, R.id.bt_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date:
            case R.id.tv_end_date:
                showDatePicker(view.getId(), weekDates);
                break;
            case R.id.tv_time:
            case R.id.tv_end_time:
                showDatePicker(view.getId(), timeTypes);
                break;
            case R.id.bt_submit:
                submitLeave();
                break;
        }
    }

    private void submitLeave() {
        String startDate = tvDate.getText().toString().trim();
        String startTimeStr = tvTime.getText().toString();
        int startTime = timeToIndex(startTimeStr);
        String endDate = tvEndDate.getText().toString();
        String endTimeStr = tvEndTime.getText().toString();
        int endTime = timeToIndex(endTimeStr);
        String day = calculateLeaveDays(startTime, endTime);

        String excuse = editExcuse.getText().toString();

        // Seconds since the epoch. The same value goes into the signature and the request.
        final long timestamp = System.currentTimeMillis() / 1000;
        String encodedExcuse = AppUtils.encode(excuse);
        // The argument order is part of the signature and differs from the order passed to
        // submitLeave. The excuse is signed in its encoded form, which is the same string that is
        // sent.
        String sign = AppUtils.sign(endDate, endTime + "", encodedExcuse, startDate, startTime + "",timestamp+"", AppConfig.token);

        // Without a stored user, nothing is sent and no feedback is shown.
        if (userInfo != null) {
            leavePresenter.submitLeave(timestamp, sign, startDate, startTime, endDate, endTime, encodedExcuse);
        }
    }


    /**
     * 开始日期和结束日期控件一样,
     *
     */
    public void showDatePicker(final int viewId, String[] items) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Zero dim, bottom gravity and full width make the dialog a sheet along the bottom edge
        // that does not darken the form.
        lp.dimAmount = 0f;
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setContentView(R.layout.kindergarten_layout_date_picker);
        alertDialog.setCanceledOnTouchOutside(true);
        final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);

        List<String> list = Arrays.asList(items);
        wheelView.setItems(list);

        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Confirm copies the wheel's selected item into the field whose id opened the picker.
        // Cancel or a touch outside leaves that field unchanged.
        window.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateText(viewId, wheelView.getSelectedItem());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Ids other than the four field ids are ignored.
     */
    private void setDateText(int viewId, String text) {
        TextView textView = null;
        if (viewId == R.id.tv_date) {
            textView = tvDate;
        } else if (viewId == R.id.tv_time) {
            textView = tvTime;
        } else if (viewId == R.id.tv_end_date) {
            textView = tvEndDate;
        } else if (viewId == R.id.tv_end_time) {
            textView = tvEndTime;
        }
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Zero-pads month and day, so formatDate(2024, 3, 7) gives "2024/03/07". The fixed width keeps
     * the strings in calendar order when compared as text, which Arrays.binarySearch does.
     */
    private String formatDate(int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        builder.append((year + "/"));
        if (month >= 10) {
            builder.append(month);
        } else {
            builder.append("0").append(month);
        }
        builder.append("/");
        if (day >= 10) {
            builder.append(day);
        } else {
            builder.append("0").append(day);
        }
        return builder.toString();
    }

    @Override
    public void onRequestStart() {
        // Disabling submit while a request runs stops a second tap from sending another request
        // until onComplete.
        submit.setEnabled(false);
    }

    @Override
    public void onComplete() {
        submit.setEnabled(true);
    }

    @OnTextChanged(value = R.id.edit_excuse, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @OnTextChanged(value = R.id.edit_excuse, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @OnTextChanged(value = R.id.edit_excuse, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        // Only reports the length against 50; nothing here trims the text.
        wordCount.setText(s.length() + "/50");
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_fragment_leave;
    }

    /**
     * 按周显示日期
     */
    public String[] buildWeekDates(int year, int month, int day) {
        // Also replaces the weekDates field, so the field and the returned array are the same
        // object.
        weekDates = new String[7];
        int daysInMonth = HolidayUtil.getDaysInMonth(year, month);
        weekDates[0] = formatDate(year, month, day);

        int date = day;
        for (int i = 1; i < 7; i++) {
            // daysInMonth belongs to the starting month only. After a rollover, day is reset to 1, so
            // day + i stays within it for the remaining steps. Example: day 30 of a 31-day month
            // yields 30, 31, then 1 to 5 of the next month.
            if (day + i <= daysInMonth) {
                date++;
            } else {
                ++month;
                if (month > 12) {
                    month = 1;
                    year++;
                }
                date = day = 1;
            }
            weekDates[i] = formatDate(year, month, date);
        }
        return weekDates;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's subscription when the fragment is destroyed.
        leavePresenter.unsubscribe();
    }

}
