package com.briverex.party.pingyao.adapter.brvah.statistics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.bo.NoticeDataDetail2;

import java.util.List;

/**
 * Lists notice read details in item_notice_stat_detail rows. Each row fills four text views with
 * strings built from the entry's fields.
 */
public class NoticeStatDetailAdapter extends BaseQuickAdapter<NoticeDataDetail2.NoticeDetail> {
    public NoticeStatDetailAdapter(List<NoticeDataDetail2.NoticeDetail> data) {
        super(R.layout.item_notice_stat_detail, data);
    }

    protected void bindNoticeDetail(BaseViewHolder holder, NoticeDataDetail2.NoticeDetail detail) {
        // Name and party job share the first line and the read date goes on a second line, so
        // "Li", "Secretary" and a date give "Li Secretary\n<date>".
        String info1 = detail.name + " " + detail.partyJob+ "\n" + detail.readDate;
        String info2 = "所属组织: " + detail.orgName;
        // Tabs between the two characters widen this label toward the width of the four-character
        // labels beside it.
        String info3 = "驻\t\t\t\t\t地: " + detail.area;
        String info4 = "联系电话: " + detail.cellphone;
        holder.setText(R.id.info1, info1)
                .setText(R.id.info2, info2)
                .setText(R.id.info3, info3)
                .setText(R.id.info4, info4);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeDataDetail2.NoticeDetail item) {
        bindNoticeDetail(helper, item);
    }
}
