/*
 * Shows a list of NoticeCode notices in a RecyclerView, with one card per notice that has a
 * read-state icon, the title and the release date. setNotices swaps in a whole list and redraws
 * every row. Each bound card carries its NoticeCode as a view tag, and a tap is forwarded through
 * ClickViewHolder's callBack with that card view, so the receiver can recover the notice from the
 * tag.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.bean.NoticeCode;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

public class MsgAdapter extends BaseRecyclerAdapter {
    /**
     * Stays null until setNotices is called, and getItemCount reports 0 while it is null.
     */
    private List<NoticeCode> notices;

    public MsgAdapter(Context context) {
        super(context);

    }

    public void setNotices(List<NoticeCode> notices){
        this.notices = notices;
        // The whole list is redrawn because the new list can differ from the old one in any way.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (notices == null){
            return 0;
        }
        return notices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MsgHolder msgHolder = CommonUtil.cast(holder);
        NoticeCode notice = notices.get(position);
        // A readedFlag of exactly 1 selects image_msg_unread, and every other value selects
        // image_msg_read.
        if (notice.readedFlag == 1){
            msgHolder.imageMsg.setBackgroundResource(R.drawable.image_msg_unread);
        }else {
            msgHolder.imageMsg.setBackgroundResource(R.drawable.image_msg_read);
        }

        msgHolder.msgTitle.setText(notice.title);
        msgHolder.msgTime.setText(notice.releaseDate);
        // The notice is stored on the card so that the click receiver can get it back from the
        // view passed to onItemClick.
        msgHolder.cardview.setTag(notice);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached to the parent here because RecyclerView attaches item views
        // itself.
        final View view = inflater.inflate(R.layout.item_msg, parent, false);
        return new MsgHolder(view);
    }

    class MsgHolder extends ClickViewHolder{
        @BindView(R.id.image_msg)
        ImageView imageMsg;
        @BindView(R.id.msg_title)
        TextView msgTitle;
        @BindView(R.id.msg_time)
        TextView msgTime;
        @BindView(R.id.cardview)
        CardView cardview;
        public MsgHolder(View itemView) {
            super(itemView);
        }

        @Override
        @OnClick(R.id.cardview)
        public void onClick(View v) {
            // When no callback has been set, a tap on the card does nothing.
            if (callBack != null) {
                callBack.onItemClick(v);
            }
        }
    }
}
