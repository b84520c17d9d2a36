/*
 * Shows one row per leave record: the start and end times joined by a hyphen, the period with a
 * day suffix, and the reason URL-decoded as UTF-8.
 */
package com.dalrero.kindergarten.adapter;

import android.content.Context;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.adapter.base.BaseListAdapter;
import com.dalrero.kindergarten.adapter.base.ItemViewHolder;
import com.dalrero.kindergarten.bean.LeaveRecordObj;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 请假记录适配器
 */
public class LeaveRecordAdapter extends BaseListAdapter<LeaveRecordObj.LeaveRecord> {

    public LeaveRecordAdapter(Context context,
                              List<LeaveRecordObj.LeaveRecord> data) {
        super(context, data, R.layout.kindergarten_item_leave_record);
    }

    @Override
    public void convert(ItemViewHolder holder, LeaveRecordObj.LeaveRecord record) {
        try {
            // The decode argument is evaluated after the first two setText calls, so if it fails
            // those two texts are already set. UTF-8 is a charset every Java platform must
            // support, so the catch is not reached for this name.
            holder.setText(R.id.range_time, record.startTime+"-"+record.endTime)
                    .setText(R.id.period,record.period+"天")
                    .setText(R.id.excuse, URLDecoder.decode(record.reason,"UTF-8"));

        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

    }

}
