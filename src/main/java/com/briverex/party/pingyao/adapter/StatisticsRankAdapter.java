/*
 * Binds statistics rank rows in one shared layout from a raw list that can mix four bean types.
 * bindView checks each item's runtime class and fills the title and three detail cells. Each
 * detail is a fixed label, a line break and the bean's value, so the label and the figure sit on
 * two lines.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.CommonAdapter;
import com.briverex.party.pingyao.adapter.base.CommonViewHolder;
import com.briverex.party.pingyao.bean.CourseData;
import com.briverex.party.pingyao.bean.CoursewareData;
import com.briverex.party.pingyao.bean.StatNoticeData;
import com.briverex.party.pingyao.bean.bo.StatNoticeData2;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

public class StatisticsRankAdapter extends CommonAdapter {

    /**
     * The list is raw, so element types are not checked at compile time. Only the four classes
     * tested in bindView produce any text, and an item of any other type sets nothing.
     */
    public StatisticsRankAdapter(Context context, List dataList) {
        super(context, dataList, R.layout.item_statistics_rank_item);
    }

    @Override
    public void bindView(CommonViewHolder holder, Object item) {
        // Course and courseware statistics share the same three labels, drawn from their play
        // count and duration fields.
        if (item instanceof CoursewareData) {
            CoursewareData courseware = CommonUtil.cast(item);
            // Each setText call returns a holder that takes the next call, so one chain fills the
            // whole row.
            holder
                    .setText(R.id.title, courseware.name)
                    .setText(R.id.detail1, "点播量\n" + courseware.playTimes)
                    .setText(R.id.detail2, "点播时长\n" + courseware.totalDuration)
                    .setText(R.id.detail3, "平均时长\n" + courseware.averageDuration);
        }else if (item instanceof CourseData) {
            CourseData course = CommonUtil.cast(item);
            holder
                    .setText(R.id.title, course.name)
                    .setText(R.id.detail1, "点播量\n" + course.playTimes)
                    .setText(R.id.detail2, "点播时长\n" + course.totalDuration)
                    .setText(R.id.detail3, "平均时长\n" + course.averageDuration);
        }else if (item instanceof StatNoticeData.NoticeData) {
           // Both notice bean types show read, handled and unhandled counts under the same labels,
           // though their field names differ.
           StatNoticeData.NoticeData notice = CommonUtil.cast(item);
            holder
                    .setText(R.id.title, notice.name)
                    .setText(R.id.detail1, "阅读次数\n" + notice.readedAmount)
                    .setText(R.id.detail2, "已办理人数\n" + notice.handledAmount)
                    .setText(R.id.detail3, "未办理人数\n" + notice.unHandledAmount);
        }else if (item instanceof StatNoticeData2.NoticeData2) {
            StatNoticeData2.NoticeData2 notice = CommonUtil.cast(item);
            holder
                    .setText(R.id.title, notice.title)
                    .setText(R.id.detail1, "阅读次数\n" + notice.readNumbers)
                    .setText(R.id.detail2, "已办理人数\n" + notice.handleNumber)
                    .setText(R.id.detail3, "未办理人数\n" + notice.noHandleNumber);
        }
    }
}
