/*
 * Shows notice statistics as stacked rows in one vlayout section, one row per NoticeData2.
 * setNotices replaces the list and refreshes every row. Each bound row carries its notice as the
 * view tag, and each holder registers the adapter's item callback, so clicks can be traced back to
 * the notice.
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
import com.briverex.party.pingyao.bean.bo.StatNoticeData2;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

public class NoticeStatAdapter extends ContextAdapter {
    public NoticeStatAdapter(Context context) {
        super(context);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Stored by reference; null until setNotices is called.
     */
    private List<StatNoticeData2.NoticeData2> notices;

    public void setNotices(List<StatNoticeData2.NoticeData2> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never reads a missing list.
        if (notices == null) {
            return 0;
        }
        return notices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatNoticeHolder noticeHolder = CommonUtil.cast(holder);
        StatNoticeData2.NoticeData2 noticeData = notices.get(position);
        // Numbering starts at 1: position 2 shows "3、" before the title.
        noticeHolder.title.setText((position + 1) + "、" + noticeData.title);
        // The cells show readNumbers, handleNumber and noHandleNumber, each under its label on a
        // separate line.
        noticeHolder.detail1.setText("阅读次数\n" + noticeData.readNumbers);
        noticeHolder.detail2.setText("已办理人数\n" + noticeData.handleNumber);
        noticeHolder.detail3.setText("未办理人数\n" + noticeData.noHandleNumber);
        // A click receiver can call getTag on the item view to get the NoticeData2 bound here.
        // Because the tag is reset on every bind, a recycled view always carries its current
        // notice.
        noticeHolder.itemView.setTag(noticeData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the courseware row layout, so the holder's ids match the other statistics
        // adapters.
        return new StatNoticeHolder(inflater.inflate(R.layout.item_stat_courseware, parent, false));
    }

    class StatNoticeHolder extends ClickViewHolder {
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

        public StatNoticeHolder(View itemView) {
            super(itemView);
            // Passes the itemCallback the adapter holds at the moment this holder is created.
            setOnItemClickCallBack(itemCallback);
        }
    }
}
