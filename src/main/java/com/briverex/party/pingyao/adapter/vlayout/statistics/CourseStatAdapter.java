/*
 * Shows course statistics as stacked rows in one vlayout section, one row per CourseData.
 * setCourses swaps in the list and refreshes every row. getItemCount and onBindViewHolder then
 * read that same list, and each row shows a numbered name over three label-and-value cells.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.bean.CourseData;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

public class CourseStatAdapter extends ContextAdapter {
    public CourseStatAdapter(Context context) {
        super(context);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // LinearLayoutHelper places the rows one under another within this adapter's section.
        return new LinearLayoutHelper();
    }

    /**
     * Stored by reference as passed in; it stays null until setCourses is called.
     */
    private List<CourseData> courses;

    public void setCourses(List<CourseData> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the section shows no rows until data arrives.
        if (courses == null) {
            return 0;
        }
        return courses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates StatCourseHolder, so the holder is narrowed to that
        // type.
        StatCourseHolder courseHolder = CommonUtil.cast(holder);
        CourseData course = courses.get(position);
        // Rows are numbered from 1: position 0 shows "1、" before the name, and position 4 shows
        // "5、".
        courseHolder.title.setText((position + 1) + "、" + course.name);
        // Each cell puts its label on the first line and the value on the second, joined by a
        // newline. The value appears in its plain string form, with no formatting.
        courseHolder.detail1.setText("点播量\n" + course.playTimes);
        courseHolder.detail2.setText("点播时长\n" + course.totalDuration);
        courseHolder.detail3.setText("平均时长\n" + course.averageDuration);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatCourseHolder(inflater.inflate(R.layout.item_stat_courseware, parent, false));
    }

    class StatCourseHolder extends ClickViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.detail1)
        TextView detail1;
        @BindView(R.id.detail2)
        TextView detail2;
        @BindView(R.id.detail3)
        TextView detail3;
        @BindView(R.id.detail_layout)
        LinearLayout detailLayout;

        public StatCourseHolder(View itemView) {
            super(itemView);
        }
    }
}
