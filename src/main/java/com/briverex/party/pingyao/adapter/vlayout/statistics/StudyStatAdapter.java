/*
 * Shows one row per study statistics item in a vertical vlayout list. Each row has a member icon,
 * name and organisation, then three groups: compulsory, elective and self-study. For each group, a
 * progress text view's width is set to the progress fraction, the same view shows the percentage,
 * and a tip gives finished courses and score. getItemCount reads the items list and
 * onBindViewHolder indexes it by position, so the list must not change size between the count and
 * the binds. The percent widths work only because the progress views sit inside a
 * PercentFrameLayout.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.bean.StudyStatisticsRep;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ImageLoader2;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StudyStatAdapter extends ContextAdapter {

    /**
     * A null list counts as zero rows in getItemCount.
     */
    List<StudyStatisticsRep.StudyStatisticsItem> items;

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StudyStatHolder studyHolder = CommonUtil.cast(holder);
        // Only positions below getItemCount reach here, so items is non-null at this point.
        StudyStatisticsRep.StudyStatisticsItem item = items.get(position);
        // An empty URL skips loading and clears whatever image a recycled holder showed before.
        if (!TextUtils.isEmpty(item.mobilePicUrl)) {
            ImageLoader2.loadImage(studyHolder.userIcon, context, item.mobilePicUrl);
        } else {
            studyHolder.userIcon.setImageDrawable(null);
        }
        studyHolder.userName.setText(item.name);
        studyHolder.userBranch.setText(item.orgName);

        // the width of each progress view follows its study progress fraction
        PercentFrameLayout.LayoutParams layoutParams = CommonUtil.cast(studyHolder.requiredProgress.getLayoutParams());
        // widthPercent is a fraction of the parent width, so a studyProcess of 0.4 makes the view
        // 40% as wide as its parent; the layout params are PercentFrameLayout params only when
        // that parent is a PercentFrameLayout.
        layoutParams.getPercentLayoutInfo().widthPercent = item.compulsory.studyProcess;

        layoutParams = CommonUtil.cast(studyHolder.optionalProgress.getLayoutParams());
        layoutParams.getPercentLayoutInfo().widthPercent = item.elective.studyProcess;

        layoutParams = CommonUtil.cast(studyHolder.selfProgress.getLayoutParams());
        layoutParams.getPercentLayoutInfo().widthPercent = item.selfStudy.studyProcess;

        // The label is the raw product with '%' appended and no rounding, so a fraction of 0.4
        // shows 40 followed by whatever decimal digits the floating-point product carries.
        studyHolder.requiredProgress.setText(item.compulsory.studyProcess * 100 + "%");
        studyHolder.optionalProgress.setText(item.elective.studyProcess * 100 + "%");
        studyHolder.selfProgress.setText(item.selfStudy.studyProcess * 100 + "%");

        // The course_progress format receives the finished course count and the score cast to int,
        // which drops any fraction, so a score of 7.9 appears as 7.
        studyHolder.requiredTip.setText(String.format(context.getResources().getString(R.string.course_progress),
                item.compulsory.finishedCourse, (int)item.compulsory.score));
        studyHolder.optionalTip.setText(String.format(context.getResources().getString(R.string.course_progress),
                item.elective.finishedCourse, (int)item.elective.score));
        studyHolder.selfTip.setText(String.format(context.getResources().getString(R.string.course_progress),
                item.selfStudy.finishedCourse, (int)item.selfStudy.score));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        return new StudyStatHolder(inflater.inflate(R.layout.item_statistic_party_member, parent, false));
    }

    protected StudyStatAdapter() {
        super(null);
    }

    class StudyStatHolder extends ClickViewHolder {

        @BindView(R.id.user_icon)
        CircleImageView userIcon;

        @BindView(R.id.user_name)
        TextView userName;

        @BindView(R.id.user_branch)
        TextView userBranch;

        @BindView(R.id.required_course)
        TextView requiredCourse;

        @BindView(R.id.required_progress)
        TextView requiredProgress;

        @BindView(R.id.required_tip)
        TextView requiredTip;

        @BindView(R.id.optional_course)
        TextView optionalCourse;

        @BindView(R.id.optional_progress)
        TextView optionalProgress;

        @BindView(R.id.optional_tip)
        TextView optionalTip;

        @BindView(R.id.self_course)
        TextView selfCourse;

        @BindView(R.id.self_progress)
        TextView selfProgress;

        @BindView(R.id.self_tip)
        TextView selfTip;

        public StudyStatHolder(View view) {
            super(view);
        }
    }
}
