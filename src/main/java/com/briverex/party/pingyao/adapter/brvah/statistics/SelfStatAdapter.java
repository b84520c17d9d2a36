package com.briverex.party.pingyao.adapter.brvah.statistics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.UserStudyData;

import java.util.List;

/**
 * Shows study statistics in item_self_stat rows. Each row has a progress bar, a three-line summary
 * of totals, completions and score, and a title picked by row position.
 */
public class SelfStatAdapter extends BaseQuickAdapter<UserStudyData.UserStudyStatistics> {

    /**
     * Titles are indexed by layout position, so only rows 0 to 2 have one; a fourth row throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] titles = {"党员必修课件","党员选修课件","自修课件总时长"};

    public SelfStatAdapter(List<UserStudyData.UserStudyStatistics> data) {
        super(R.layout.item_self_stat, data);
    }

    protected void bindStat(BaseViewHolder holder, UserStudyData.UserStudyStatistics statistics) {
        // studyProcess is a fraction, scaled by 100 and truncated, so 0.756 sets progress to 75.
        holder.setProgress(R.id.progress, (int) (statistics.studyProcess * 100.0))
                .setText(R.id.desc, "课件总数:" + statistics.totalCourse + "\n已完成课件数:" + statistics.finishedCourse + "\n获得学分:" + statistics.score)
                .setText(R.id.title,titles[holder.getLayoutPosition()]);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserStudyData.UserStudyStatistics item) {
        bindStat(helper, item);
    }
}
