/*
 * Lists the top-level comments on a news item, each with its replies inlined as child rows, and
 * lets the user open a reply popup or expand and collapse a comment's replies. setComments
 * supplies the list and the news id and resets the per-position expanded flags to false. Tapping
 * expand marks the position as expanded and asks replyListener to fetch the replies, which the
 * caller then passes back through updateReplies. Tapping collapse trims the replies down to the
 * first one in place. The comment list is shared and changed in place, so the caller's list
 * changes as well.
 */
package com.briverex.party.pingyao.adapter;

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

import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.callback.PositionClickListener;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ImageLoader2;
import de.hdodenhof.circleimageview.CircleImageView;
import com.briverex.party.pingyao.widget.popupwindow.CommentPopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsCommentAdapter extends BaseRecyclerAdapter {

    /**
     * Asked to load the full replies for a position when expand is tapped. While it is null, the
     * expand label does nothing at all.
     */
    private PositionClickListener replyListener;

    private List<CommentChild> comments;
    /**
     * Expanded flag per adapter position, where true means the user asked for the full replies.
     * onBindViewHolder and onClick unbox the value, so every bound position needs an entry, and
     * setComments provides one.
     */
    private Map<Integer, Boolean> expandedStates;
    private String newsId;

    public NewsCommentAdapter(Context context) {
        super(context);
        expandedStates = new HashMap<>();
    }

    /**
     * The view only anchors the popup to its window, and the popup is shown at the bottom centre
     * with no offset, carrying the current newsId and the target comment.
     */
    private void showReplyPopup(View v, String commentId, String userName){
        CommentPopupWindow popup = new CommentPopupWindow(mContext, newsId, commentId, userName);
        popup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Adds one reply row under a comment, filled with the reply text, the user name and the
     * formatted time. Tapping the row opens the reply popup aimed at that reply's comment id and
     * user, so replies can be answered directly.
     */
    private void addReplyView(LinearLayout parent, CommentChild comment){
        // The parent is passed so the row gets its layout params, but the row is not attached
        // until the addView at the end.
        View view = inflater.inflate(R.layout.item_comment_reply, parent, false);
        TextView content = (TextView) view.findViewById(R.id.reply_content);
        TextView name = (TextView) view.findViewById(R.id.reply_name);
        TextView time = (TextView) view.findViewById(R.id.reply_time);
        TextView icon = (TextView) view.findViewById(R.id.child_reply_icon);
        ViewStyler.style(icon);
        final CommentListObject.CommentListItem commentItem = comment.getCommentInfo();
        content.setText(commentItem.getComment());
        name.setText(commentItem.getUser_name());
        time.setText(TimeFormatter.format(commentItem.getTime()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyPopup(v, commentItem.getComment_id(), commentItem.getUser_name());
            }
        });
        parent.addView(view);
    }

    /**
     * Replaces the replies of the comment at position with the given items, wrapping each one in a
     * new CommentChild, and then rebinds only that row. This needs setComments to have run,
     * position to be in range and that comment's children list to be non-null.
     */
    public void updateReplies(int position, List<CommentListObject.CommentListItem> comments){
        this.comments.get(position).getChildren().clear();
        for (CommentListObject.CommentListItem commentChild : comments){
            CommentChild child = new CommentChild();
            child.setCommentInfo(commentChild);
            this.comments.get(position).getChildren().add(child);
        }
        notifyItemChanged(position);
    }

    public void setReplyListener(PositionClickListener replyListener){
        this.replyListener = replyListener;
    }

    /**
     * Sets the flag to false for indices 0 to size-1 only. After an earlier list of 5, a new list
     * of 3 leaves keys 3 and 4 with their old values.
     */
    public void setComments(List<CommentChild> comments, String newsId){
        this.comments = comments;
        this.newsId = newsId;
        if(comments.size() > 0){
            for (int i = 0; i < comments.size(); i++){
                expandedStates.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (comments == null){
            return 0;
        }

        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentHolder commentHolder = CommonUtil.cast(holder);
        // This guard lets a bind that happens before setComments leave the row untouched.
        if (comments == null){
            return;
        }
        CommentChild child = comments.get(position);
        CommentListObject.CommentListItem commentItem = child.getCommentInfo();
        commentHolder.commentName.setText(commentItem.getUser_name());
        commentHolder.commentContent.setText(commentItem.getComment());
        commentHolder.commentDate.setText(TimeFormatter.format(commentItem.getTime()));

        // Holders are recycled, so the reply rows from the previously bound comment are removed
        // before new ones are added.
        commentHolder.replyContainer.removeAllViews();
        if (child.getChildren() != null && child.getChildren().size() > 0){
            commentHolder.expandReply.setVisibility(View.VISIBLE);
            // Expanded positions show the hide_reply label and the others show total_reply, and
            // both labels toggle the same click path.
            if (expandedStates.get(position)){
                commentHolder.expandReply.setText(mContext.getString(R.string.hide_reply));
            }else {
                commentHolder.expandReply.setText(mContext.getString(R.string.total_reply));
            }
            commentHolder.replyContainer.setVisibility(View.VISIBLE);
            for (CommentChild reply : child.getChildren()){
                addReplyView(commentHolder.replyContainer, reply);
            }
        }else {
            commentHolder.expandReply.setVisibility(View.GONE);
            commentHolder.replyContainer.setVisibility(View.GONE);
        }

        // The tag has the form commentId-position. onClick splits it on "-" and reads element 1,
        // so for "42-3" it reads position 3.
        commentHolder.expandReply.setTag(commentItem.getComment_id() + "-" + position);
        // The reply icon carries the whole item so its click can open the popup for this comment.
        commentHolder.replyIcon.setTag(commentItem);
        // An empty icon_140 url falls back to the bundled icon_male drawable, so a recycled view
        // does not keep another user's picture.
        if (!TextUtils.isEmpty(commentItem.getIcon_url().getIcon_140())){
            ImageLoader2.loadImage(commentHolder.userIcon, mContext, commentItem.getIcon_url().getIcon_140());
        }else {
            commentHolder.userIcon.setImageResource(R.drawable.icon_male);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_comment_3, parent, false);
        return new CommentHolder(view);
    }

    class CommentHolder extends ClickViewHolder{
        @BindView(R.id.user_icon)
        CircleImageView userIcon;
        @BindView(R.id.comment_name)
        TextView commentName;
        @BindView(R.id.comment_date)
        TextView commentDate;
        @BindView(R.id.reply_icon)
        TextView replyIcon;
        @BindView(R.id.comment_content)
        TextView commentContent;
        @BindView(R.id.reply_container)
        LinearLayout replyContainer;
        @BindView(R.id.expand_reply)
        TextView expandReply;
        public CommentHolder(View itemView) {
            super(itemView);
            ViewStyler.style(replyIcon);
        }

        /**
         * A single handler serves both clickable views and chooses the action by view id.
         */
        @OnClick({R.id.expand_reply, R.id.reply_icon})
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.expand_reply:
                    if (replyListener != null){
                        // The position comes from the tag written at bind time, not from the
                        // holder's current adapter position.
                        int position = Integer.parseInt(v.getTag().toString().split("-")[1]);
                        // Collapsing keeps only the first reply, which is safe because the label
                        // is visible only when the children list is non-empty. It then redraws
                        // every row. Expanding only sets the flag and defers to replyListener, so
                        // the full replies appear once updateReplies is called.
                        if (expandedStates.get(position)){
                            expandedStates.remove(position);
                            expandedStates.put(position, false);
                            CommentChild child = comments.get(position).getChildren().get(0);
                            comments.get(position).getChildren().clear();
                            comments.get(position).getChildren().add(child);
                            notifyDataSetChanged();
                        }else {
                            expandedStates.remove(position);
                            expandedStates.put(position, true);
                            replyListener.onPositionClick(v, position);
                        }
                    }
                    break;
                case R.id.reply_icon:
                    // The tag was set to the CommentListItem in onBindViewHolder, so the cast
                    // matches.
                    CommentListObject.CommentListItem commentItem = CommonUtil.cast(v.getTag());
                    showReplyPopup(v, commentItem.getComment_id(), commentItem.getUser_name());
                    break;
            }
        }
    }
}
