/*
 * Vlayout section adapter that shows at most one recommendation as a single row with its name and
 * a line of view count, comment count and relative release time. setRecommendInfo stores the item
 * and redraws. The section has no rows until an item is set. The bound row's view carries the info
 * object as its tag.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.melsadex.join.homed.entity.RecommendData;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.melsadex.join.homed.helper.TimeHelper;

public class StickyRecommendAdapter extends ContextAdapter {

    private RecommendData.RecommendInfo recommendInfo;

    public StickyRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    public void setRecommendInfo(RecommendData.RecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row when an item is set and none otherwise, so the section takes no space before
        // data arrives.
        return recommendInfo == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (recommendInfo == null) {
            return;
        }
        StickyRecommendHolder stickHolder = CommonUtil.cast(holder);
        stickHolder.itemView.setTag(recommendInfo);
        stickHolder.title.setText(recommendInfo.getName());
        // The release time string is parsed into seconds and then turned into a relative phrase by
        // TimeHelper.
        String time = TimeHelper.getRelativeTimeString(CommonUtil.parseDateToSeconds(recommendInfo.getRelease_time()));
        // The labels mean views and comments, and the parts are separated by two spaces; for
        // example, 12 views and 3 comments give "12浏览  3评论  " followed by the time phrase.
        stickHolder.desc.setText(recommendInfo.getTimes() + "浏览" + "  " + recommendInfo.getComment_num() + "评论" + "  " + time);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickyRecommendHolder(inflater.inflate(R.layout.item_stick, parent, false));
    }

    /**
     * title and desc are filled by StickyRecommendAdapter$StickyRecommendHolder_ViewBinding from
     * the ids in these annotations.
     */
    class StickyRecommendHolder extends ClickViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.desc)
        TextView desc;

        public StickyRecommendHolder(View itemView) {
            super(itemView);
        }
    }
}
