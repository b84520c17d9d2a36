/*
 * Builds one calendar page from a list of days: setDateList clears the view and lays the days out
 * in rows, and createDayView makes each cell. A cell is either inflated from the layout and
 * TextViews supplied through setOnCalendarViewAdapter or, when either is missing, a plain centred
 * TextView. Each cell shows the day number over its title or remark, is coloured by visible and
 * getTotal, and forwards clicks to a CalendarViewPager holding this view. setOnCalendarViewAdapter
 * must come before setDateList, since cells are built only then.
 */
package com.dalrero.kindergarten.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.bean.PostMedia;
import com.dalrero.kindergarten.listener.ItemTextViewsProvider;

import java.util.List;

/**
 * 日历的一个月: 每行7天, 显示公历日与农历日(或节日), 考勤状态以底色区分
 * (1 出勤, 2 请假, 3 缺勤)
 */
public class MonthView extends LinearLayout {
    private int calendarId;
    private ItemTextViewsProvider calendarListener;

    public MonthView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAttrValues(int[] attrValues, boolean flag0, boolean flag1, boolean flag2, boolean flag3,
                              boolean flag4, int value0, int value1, int value2, int value3, int value4,
                              int value5, int value6) {
    }

    public void setOnCalendarViewAdapter(int calendarId, ItemTextViewsProvider calendarListener) {
        this.calendarId = calendarId;
        this.calendarListener = calendarListener;
    }

    public void setDateList(List<PostMedia> days) {
        removeAllViews();
        // Only i % 7 == 0 creates a row, and i starts at 0, so row is set before the first cell is
        // added; an empty list leaves the view with no rows.
        LinearLayout row = null;
        for (int i = 0; i < days.size(); i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                // Rows have height 0 and weight 1 so they split the height equally, and cells
                // split a row's width the same way; a short last row has fewer weights, so with 10
                // days the second row's 3 cells each take a third of the width.
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            row.addView(createDayView(days.get(i)), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private View createDayView(final PostMedia day) {
        View itemView;
        TextView[] texts;
        if (calendarId != 0 && calendarListener != null) {
            itemView = LayoutInflater.from(getContext()).inflate(calendarId, this, false);
            // The listener must return at least one TextView; only the first one gets the text and
            // colour.
            texts = calendarListener.getTextViews(itemView, day);
        } else {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            itemView = text;
            texts = new TextView[]{text};
        }
        String below = TextUtils.isEmpty(day.getTitle()) ? day.getRemark() : day.getTitle();
        texts[0].setText(day.getDimensions()[2] + "\n" + below);
        int textColor = getResources().getColor(day.visible ? R.color.app_theme_color : R.color.kg_text);
        texts[0].setTextColor(day.getTotal() == 1 ? textColor : getResources().getColor(R.color.kg_gray));
        switch (day.index) {
            case 1:
                itemView.setBackgroundColor(getResources().getColor(R.color.kg_present));
                break;
            case 2:
                itemView.setBackgroundColor(getResources().getColor(R.color.kg_leave));
                break;
            case 3:
                itemView.setBackgroundColor(getResources().getColor(R.color.kg_absent));
                break;
            default:
                itemView.setBackgroundColor(day.enabled ? getResources().getColor(R.color.choose_baby_layout_color) : Color.TRANSPARENT);
                break;
        }
        itemView.setTag(day);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof CalendarViewPager) {
                    ((CalendarViewPager) getParent()).onDayClick(v, day);
                }
            }
        });
        return itemView;
    }
}
