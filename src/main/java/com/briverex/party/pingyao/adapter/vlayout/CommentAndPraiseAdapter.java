/*
 * Shows one row with a video's praise and comment counts and two icons, using the VideoDetail
 * passed to setVideoDetail. updatePraise applies the result of a praise action to the local counts
 * and redraws the row, and getMyPraiseRecord exposes the current state. Taps on either icon go to
 * the secondary callback with position -1, so the receiver tells them apart by the view's id.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.melsadex.join.homed.util.ViewStyler;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.bean.homed.VideoDetail;

public class CommentAndPraiseAdapter extends ContextAdapter {

    private VideoDetail videoDetail;

    public CommentAndPraiseAdapter(Context context) {
        super(context);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    /**
     * Stores result as the user's praise state and adjusts the local count: 1 adds one and any
     * other value subtracts one. For example, 10 praises with result -1 becomes 9. Nothing happens
     * until a VideoDetail has been set.
     */
    public void updatePraise(int result) {
        if (videoDetail != null) {
            videoDetail.my_praise_record = result;
            if (videoDetail.my_praise_record == 1) {
                videoDetail.praise_num += 1;
            } else {
                videoDetail.praise_num -= 1;
            }
            notifyDataSetChanged();
        }
    }

    public void setVideoDetail(VideoDetail videoDetail) {
        this.videoDetail = videoDetail;
        notifyDataSetChanged();
    }

    public int getMyPraiseRecord() {
        // Returns -1 when no detail is loaded, the same value that binding treats as not praised.
        if (videoDetail == null) return -1;
        else return videoDetail.my_praise_record;
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, even before data arrives; until then binding leaves the
        // inflated layout unchanged.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentAndPraiseHolder commentAndPraiseHolder = (CommentAndPraiseHolder) holder;
        if (videoDetail == null) return;
        commentAndPraiseHolder.tv_praise.setText(videoDetail.praise_num + "赞");
        commentAndPraiseHolder.tv_comment.setText(videoDetail.degrade_num + "评论");
        // A record of -1 greys out both the praise icon and the count and returns early; any other
        // value colours them red.
        if (videoDetail.my_praise_record == -1) {
            commentAndPraiseHolder.iconPraise.setTextColor(context.getResources().getColor(R.color.color_8e));
            commentAndPraiseHolder.tv_praise.setTextColor(context.getResources().getColor(R.color.color_8e));
            return;
        }
        commentAndPraiseHolder.iconPraise.setTextColor(context.getResources().getColor(R.color.red1));
        commentAndPraiseHolder.tv_praise.setTextColor(context.getResources().getColor(R.color.red1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentAndPraiseHolder(inflater.inflate(R.layout.item_serial_play_1, parent, false));
    }

    class CommentAndPraiseHolder extends ClickViewHolder {
        @BindView(R.id.tv_praise)
        TextView tv_praise;
        @BindView(R.id.tv_comment)
        TextView tv_comment;
        @BindView(R.id.icon_praise)
        TextView iconPraise;
        @BindView(R.id.iv_comment)
        TextView iv_comment;

        public CommentAndPraiseHolder(View view) {
            super(view);
            ViewStyler.styleIcon(iconPraise);
            ViewStyler.styleIcon(iv_comment);
        }

        @OnClick({R.id.icon_praise, R.id.iv_comment})
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.icon_praise: // 点赞
                    // If no callback is set, the tap is dropped.
                    if (secondaryCallback == null) return;
                    secondaryCallback.onPositionClick(view, -1);
                    break;
                case R.id.iv_comment: // 评论
                    if (secondaryCallback == null) return;
                    secondaryCallback.onPositionClick(view, -1);
                    break;
            }
        }
    }
}
