/*
 * Displays study statistics items as rows in a vertical vlayout list, using progress bar widgets
 * instead of resized text views. setItems swaps in a list and requests a full rebind; getItemCount
 * and onBindViewHolder then read that same list, so changes made to it in place are not seen until
 * a notify call. Each bind loads or clears the member icon, sets the name and organisation,
 * converts the three progress fractions to whole percentages and formats a tip for each group.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.content.Context;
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
import com.briverex.party.pingyao.widget.ProgressBarWithText;

import java.util.List;

public class StudyStatAdapter2 extends ContextAdapter {

    /**
     * Null until setItems is called; getItemCount treats null as empty.
     */
    private List<StudyStatisticsRep.StudyStatisticsItem> items;

    public StudyStatAdapter2(Context context) {
        super(context);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public void setItems(List<StudyStatisticsRep.StudyStatisticsItem> items) {
        // The list is kept by reference, not copied.
        this.items = items;
        // A full refresh, since the new list may differ in size and in content at every position.
        notifyDataSetChanged();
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
        final StudyStatHolder2 studyHolder = CommonUtil.cast(holder);
        StudyStatisticsRep.StudyStatisticsItem item = items.get(position);
        // An empty URL skips loading and clears the icon, so a recycled holder drops its previous image.
        if (!TextUtils.isEmpty(item.mobilePicUrl)) {
            ImageLoader2.loadImage(studyHolder.userIcon, context, item.mobilePicUrl);
        } else {
            studyHolder.userIcon.setImageDrawable(null);
        }
        studyHolder.userName.setText(item.name);
        studyHolder.userBranch.setText(item.orgName);
        CommonUtil.ellipsizeOnLayout(studyHolder.userBranch);
        // The fraction is scaled to 0 to 100 and truncated by the int cast, so 0.756 becomes 75,
        // not 76.
        studyHolder.requiredProgress.setProgress((int)(item.compulsory.studyProcess * 100));
        studyHolder.optionalProgress.setProgress((int)(item.elective.studyProcess * 100));
        studyHolder.selfProgress.setProgress((int)(item.selfStudy.studyProcess * 100));

        // The score is cast to int, dropping any fractional part (8.5 shows as 8), before it fills
        // the course_progress format along with the finished course count.
        studyHolder.requiredTip.setText(String.format(context.getResources().getString(R.string.course_progress),
                item.compulsory.finishedCourse, (int)item.compulsory.score));
        studyHolder.optionalTip.setText(String.format(context.getResources().getString(R.string.course_progress),
                item.elective.finishedCourse, (int)item.elective.score));
        studyHolder.selfTip.setText(String.format(context.getResources().getString(R.string.course_progress),
                item.selfStudy.finishedCourse, (int)item.selfStudy.score));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached, as
        // RecyclerView attaches the row itself.
        return new StudyStatHolder2(inflater.inflate(R.layout.item_statistic_party_member2, parent, false));
    }

    /**
     * Holds the row's views; its fields are filled when the matching ViewBinding is constructed
     * for this holder and are null after unbind.
     */
    class StudyStatHolder2 extends ClickViewHolder {

        @BindView(R.id.user_icon)
        CircleImageView userIcon;

        @BindView(R.id.user_name)
        TextView userName;

        @BindView(R.id.user_branch)
        TextView userBranch;

        @BindView(R.id.required_course)
        TextView requiredCourse;

        @BindView(R.id.required_progress)
        ProgressBarWithText requiredProgress;

        @BindView(R.id.required_tip)
        TextView requiredTip;

        @BindView(R.id.optional_course)
        TextView optionalCourse;

        @BindView(R.id.optional_progress)
        ProgressBarWithText optionalProgress;

        @BindView(R.id.optional_tip)
        TextView optionalTip;

        @BindView(R.id.self_course)
        TextView selfCourse;

        @BindView(R.id.self_progress)
        ProgressBarWithText selfProgress;

        @BindView(R.id.self_tip)
        TextView selfTip;

        public StudyStatHolder2(View view) {
            super(view);
        }
    }
}
