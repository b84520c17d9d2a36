/*
 * Shows a list of feedback entries, each with a title, text, date and a collapsible block of
 * replies inflated into a LinearLayout. setDetails replaces the list, and updateReplies swaps in
 * the replies of one entry and redraws that row. onBindViewHolder rebuilds the reply views every
 * time a row is bound. Clicks open a ReplyPopupWindow for the entry id stored in the view's tag,
 * ask the PositionClickListener to expand the replies, or hide the reply block locally.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melsadex.join.homed.style.ViewStyler;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.FeedBackDetail;
import com.briverex.party.pingyao.bean.FeedBackReply;
import com.briverex.party.pingyao.callback.PositionClickListener;
import com.briverex.party.pingyao.widget.popupwindow.ReplyPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so that getItemCount works before setDetails is called.
     */
    private List<FeedBackDetail> details;
    private PositionClickListener callback;

    public FeedBackAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        details = new ArrayList<>();
    }


    /**
     * Inflates one reply row with attachToRoot false so it gets the container's layout params,
     * then adds it; the poster name is shown with a trailing colon.
     */
    private void addReplyView(LinearLayout container, FeedBackReply reply) {
        View view = inflater.inflate(R.layout.feedback_reply, container, false);
        TextView feedContent = (TextView) view.findViewById(R.id.reply_content);
        TextView postername = (TextView) view.findViewById(R.id.reply_name);
        TextView createTime = (TextView) view.findViewById(R.id.reply_time);
        feedContent.setText(reply.detail);
        postername.setText(reply.name + ":");
        createTime.setText(reply.createDate);
        container.addView(view);
    }

    public void setCallback(PositionClickListener callback) {
        this.callback = callback;
    }

    public void setDetails(List<FeedBackDetail> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    /**
     * 更新回复内容
     */
    public void updateReplies(List<FeedBackReply> replies) {
        int index = 0;
        for (FeedBackDetail detail : details) {
            // The target entry is the one whose id equals the feedbackId of the first reply, so
            // the list must be non-empty and all of its replies must belong to one entry.
            if (detail.id == replies.get(0).feedbackId) {
                if (detail.replyList != null) {
                    // The old list is cleared before being replaced, so any other holder of that
                    // same list object also sees it empty.
                    detail.replyList.clear();
                }
                detail.replyList = replies;
                // indexOf gives the row position of the matched entry, which notifyItemChanged
                // then redraws.
                index = details.indexOf(detail);
            }
        }
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedBackHolder bindHolder = (FeedBackHolder) holder;
        FeedBackDetail data = details.get(position);

        bindHolder.title.setText(String.format(context.getResources().getString(R.string.feedback_topic), data.title));
        bindHolder.content.setText(data.detail);
        // createDate must have at least 19 characters; characters 0 to 9 are joined to characters
        // 10 to 18 with two spaces between them.
        if (!TextUtils.isEmpty(data.createDate))
            bindHolder.date.setText(data.createDate.substring(0, 10) + "  " + data.createDate.substring(10, 19));
        // The entry id is stored as the tag on the three clickable views; onClick reads it back
        // with Integer.parseInt.
        bindHolder.expandReply.setTag(data.id);
        bindHolder.reply.setTag(data.id);
        bindHolder.replyIcon.setTag(data.id);
        // Rows are recycled, so the reply views of a previously bound entry are removed before
        // this entry's replies are added.
        bindHolder.container.removeAllViews();
        // When replies exist, the block is shown expanded with the collapse control; otherwise
        // only the expand control is visible.
        if (data.replyList != null && data.replyList.size() > 0) {
            for (FeedBackReply reply : data.replyList) {
                addReplyView(bindHolder.container, reply);
            }
            bindHolder.expandReply.setVisibility(View.GONE);
            bindHolder.collapseReply.setVisibility(View.VISIBLE);
            bindHolder.container.setVisibility(View.VISIBLE);
        } else {
            bindHolder.expandReply.setVisibility(View.VISIBLE);
            bindHolder.collapseReply.setVisibility(View.GONE);
            bindHolder.container.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_feedback, parent, false);
        return new FeedBackHolder(view);
    }

    class FeedBackHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.topic)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.reply_container)
        LinearLayout container;
        @BindView(R.id.iv_comment)
        TextView replyIcon;
        @BindView(R.id.expand_reply)
        TextView expandReply;
        @BindView(R.id.collapse_reply)
        ImageView collapseReply;
        @BindView(R.id.reply)
        TextView reply;

        public FeedBackHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind must run first, because replyIcon stays null until it is bound.
            ButterKnife.bind(this, itemView);
            ViewStyler.applyStyle(replyIcon);
        }

        @OnClick({2131493075, 2131493317, 2131493146, 2131492972})
        public void onClick(View v) {
            // Expand passes -1 as the position, so the callback has to rely on the clicked view
            // rather than on the position.
            int i = v.getId();
            if (i == R.id.expand_reply) {
                if (callback != null) {
                    callback.onPositionClick(v, -1);
                }
            } else if (i == R.id.reply || i == R.id.iv_comment) {
                int id = Integer.parseInt(v.getTag().toString());
                ReplyPopupWindow popupWindow = new ReplyPopupWindow(context, id);
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (i == R.id.collapse_reply) {
                // Collapsing only changes visibility; the reply views stay in the container until
                // the next bind.
                expandReply.setVisibility(View.VISIBLE);
                collapseReply.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }
        }
    }
}
