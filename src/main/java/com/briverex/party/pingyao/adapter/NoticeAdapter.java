/*
 * Shows a list of notices in a RecyclerView, one card per NoticeCode with its title and release
 * date. The list is swapped in through setNotices, which redraws every row, and each bound row
 * view carries its NoticeCode as a tag.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.bean.NoticeCode;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

public class NoticeAdapter extends BaseRecyclerAdapter {

    private List<NoticeCode> notices;


    public NoticeAdapter(Context context) {
        super(context);
    }

    public void setNotices(List<NoticeCode> notices) {
        // The list is kept by reference and may be null, which shows an empty list.
        this.notices = notices;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only ever builds a NoticeHolder, so this conversion holds for every
        // row.
        NoticeHolder holder = CommonUtil.cast(viewHolder);
        NoticeCode item = notices.get(position);
        holder.msgTitle.setText(item.title);
        holder.msgTime.setText(item.releaseDate);
        // Lets code that only has the row view, such as a click handler, get the bound notice back
        // via getTag.
        holder.itemView.setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_notice, parent, false);
        return new NoticeHolder(itemView);
    }

    class NoticeHolder extends ClickViewHolder {

        @BindView(R.id.msg_title)
        TextView msgTitle;
        @BindView(R.id.msg_time)
        TextView msgTime;
        @BindView(R.id.cardview)
        CardView cardview;

        public NoticeHolder(View itemView) {
            super(itemView);
        }


    }
}
