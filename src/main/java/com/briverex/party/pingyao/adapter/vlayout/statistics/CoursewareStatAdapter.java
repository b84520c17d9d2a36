/*
 * Shows courseware statistics as stacked rows in one vlayout section, one row per CoursewareData.
 * setCoursewares replaces the list and refreshes all rows. The row count and the bound content
 * both come from that list, and each row is a numbered name with three label-and-value cells.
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
import com.briverex.party.pingyao.bean.CoursewareData;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

public class CoursewareStatAdapter extends ContextAdapter {
    public CoursewareStatAdapter(Context context) {
        super(context);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Stored by reference as given; null until setCoursewares runs.
     */
    private List<CoursewareData> coursewares;

    public void setCoursewares(List<CoursewareData> coursewares) {
        this.coursewares = coursewares;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no list set the section is empty rather than throwing.
        if (coursewares == null) {
            return 0;
        }
        return coursewares.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates StatCoursewareHolder, so the cast matches.
        StatCoursewareHolder coursewareHolder = CommonUtil.cast(holder);
        CoursewareData courseware = coursewares.get(position);
        // Position 0 shows "1、" before the name, so numbering runs from 1 to the list size.
        coursewareHolder.title.setText((position + 1) + "、" + courseware.name);
        // The label and the value are split by a newline, so each cell shows two lines. The value
        // is printed as is.
        coursewareHolder.detail1.setText("点播量\n" + courseware.playTimes);
        coursewareHolder.detail2.setText("点播时长\n" + courseware.totalDuration);
        coursewareHolder.detail3.setText("平均时长\n" + courseware.averageDuration);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the course adapter. Passing parent with attachToRoot false
        // gives the row its layout params, while the RecyclerView attaches the view itself.
        return new StatCoursewareHolder(inflater.inflate(R.layout.item_stat_courseware, parent, false));
    }

    class StatCoursewareHolder extends ClickViewHolder {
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

        public StatCoursewareHolder(View itemView) {
            super(itemView);
        }
    }
}
