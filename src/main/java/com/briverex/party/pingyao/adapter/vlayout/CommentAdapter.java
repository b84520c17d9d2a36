/*
 * Shows the comments of one video as a vertical list in a vlayout page, one row per CommentChild,
 * with that comment's replies nested under it. setComments supplies both the list and the video
 * id, and onBindViewHolder fills each row and inflates one reply view per child. Tapping a
 * comment's reply icon or any reply row opens a CommentPopupWindow for that comment id and video.
 * Tapping expand-reply reports the row position through the PositionClickListener, and the caller
 * can then pass a fresh reply list to replaceReplies.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.callback.PositionClickListener;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ImageLoader2;
import de.hdodenhof.circleimageview.CircleImageView;
import com.briverex.party.pingyao.widget.popupwindow.CommentPopupWindow;

import java.util.List;

public class CommentAdapter extends ContextAdapter {

    /**
     * Stays null until setComments runs; while it is null, getItemCount returns zero and binding
     * does nothing.
     */
    private List<CommentChild> commentList;
    /**
     * The video id given to every comment popup, taken from the last setComments call.
     */
    private String videoId;
    private PositionClickListener callback;

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Rebuilds the replies of the comment at position: it clears the existing children, wraps each
     * item of replyList in a new CommentChild and redraws only that row. It needs setComments to
     * have run and the comment to have a non-null children list. An empty replyList leaves the row
     * with no replies, so its container is hidden on the next bind.
     */
    public void replaceReplies(int position, List<CommentListObject.CommentListItem> replyList) {
        commentList.get(position).getChildren().clear();
        for (CommentListObject.CommentListItem reply : replyList) {
            CommentChild child = new CommentChild();
            child.setCommentInfo(reply);
            commentList.get(position).getChildren().add(child);
        }
        notifyItemChanged(position);
    }

    @Override
    public void setPositionClickListener(PositionClickListener callback) {
        this.callback = callback;
    }

    /**
     * Replaces the list and the video id together and redraws every row; passing a null list
     * empties the adapter.
     */
    public void setComments(List<CommentChild> commentList, String videoId) {
        this.commentList = commentList;
        this.videoId = videoId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (commentList == null) {
            return 0;
        } else {
            return commentList.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentHolder commentHolder = CommonUtil.cast(holder);
        if (commentList == null) return;
        final CommentChild commentChild = commentList.get(position);
        final CommentListObject.CommentListItem commentInfo = commentChild.getCommentInfo();

        commentHolder.commentName.setText(commentInfo.getUser_name());
        commentHolder.commentContent.setText(commentInfo.getComment());
        commentHolder.commentDate.setText(TimeFormatter.formatTime(commentInfo.getTime()));

        // Rows are recycled, so the reply views from an earlier binding are removed first; without
        // this step they would pile up.
        commentHolder.replyContainer.removeAllViews();
        // When there is at least one reply, the expand link and the container are shown and every
        // reply is inflated. A null or empty list hides both.
        if(commentChild.getChildren() != null && commentChild.getChildren().size()>0){
            commentHolder.expandReply.setVisibility(View.VISIBLE);
            commentHolder.expandReply.setText(context.getString(R.string.total_reply));
            commentHolder.replyContainer.setVisibility(View.VISIBLE);
            for (CommentChild child : commentChild.getChildren()) {
                addReplyView(commentHolder.replyContainer, child);
            }
        } else {
            commentHolder.expandReply.setVisibility(View.GONE);
            commentHolder.replyContainer.setVisibility(View.GONE);
        }
        // The tag holds the comment id and the position. For example, comment "42" at position 3
        // gives "42-3"; onClick splits this on "-" and reads the second part, 3, as the position.
        commentHolder.expandReply.setTag(commentInfo.getComment_id() + "-" + position);
        commentHolder.replyIcon.setTag(commentInfo);
        // An empty avatar URL clears the image, so a recycled row never shows the previous user's
        // avatar.
        if(!TextUtils.isEmpty(commentInfo.getIcon_url().getIcon_140())) ImageLoader2.loadImage(commentHolder.userIcon, context, commentInfo.getIcon_url().getIcon_140());
        else commentHolder.userIcon.setImageDrawable(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(inflater.inflate(R.layout.item_comment_3, parent, false));
    }

    class CommentHolder extends ClickViewHolder {
        @BindView(R.id.user_icon)
        CircleImageView userIcon; // 用户头像
        @BindView(R.id.comment_name)
        TextView commentName; // 评论者
        @BindView(R.id.comment_date)
        TextView commentDate; // 评论日期
        @BindView(R.id.reply_icon)
        TextView replyIcon; // 回复图标
        @BindView(R.id.comment_content)
        TextView commentContent; // 评论内容
        @BindView(R.id.reply_container)
        LinearLayout replyContainer;
        @BindView(R.id.expand_reply)
        TextView expandReply; // 展开回复

        private CommentHolder(View view) {
            super(view);
            // Styles the reply icon once, when the holder is created, instead of on every bind.
            ViewStyler.styleIcon(replyIcon);
        }

        @OnClick({R.id.reply_icon, R.id.expand_reply})
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.reply_icon:
                    CommentListObject.CommentListItem info = CommonUtil.cast(view.getTag());
                    showCommentPopup(view, info.getComment_id(), info.getUser_name());
                    break;
                case R.id.expand_reply:
                    // If no listener is set, the expand tap is ignored.
                    if (callback != null) {
                        String[] tagArr = view.getTag().toString().split("-");
                        int position = Integer.parseInt(tagArr[1]);
                        callback.onPositionClick(view, position);
                    }
                    break;
            }
        }
    }

    class ReplyHolder {
        @BindView(R.id.reply_name)
        TextView replyName;
        @BindView(R.id.reply_time)
        TextView replyTime;
        @BindView(R.id.child_reply_icon)
        TextView childReplyIcon;
        @BindView(R.id.reply_content)
        TextView replyContent;
    }

    private void showCommentPopup(View view, String replyId, String userName) {
        // A new popup is built on every call and shown at the bottom centre of the window, with no
        // offset.
        new CommentPopupWindow(context, videoId, replyId, userName).showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void addReplyView(LinearLayout container, final CommentChild child) {
        // Inflating with attachToRoot false gives the view the container's layout params; the view
        // is added to the container at the end.
        View layout = inflater.inflate(R.layout.item_comment_reply, container, false);
        TextView replyContent = (TextView) layout.findViewById(R.id.reply_content);
        TextView replyName = (TextView) layout.findViewById(R.id.reply_name);
        TextView replyTime = (TextView) layout.findViewById(R.id.reply_time);
        TextView replyIcon = (TextView) layout.findViewById(R.id.child_reply_icon);
        ViewStyler.styleIcon(replyIcon);

        final CommentListObject.CommentListItem commentInfo = child.getCommentInfo();
        replyContent.setText(commentInfo.getComment());
        replyName.setText(commentInfo.getUser_name());
        replyTime.setText(TimeFormatter.formatTime(commentInfo.getTime()));
        // A tap anywhere on the reply row opens the popup for that reply's own comment id, so the
        // answer goes to the reply and not to its parent comment.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentPopup(v, commentInfo.getComment_id(), commentInfo.getUser_name());
            }
        });
        container.addView(layout);
    }
}
