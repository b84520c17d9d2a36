/*
 * Shows one news article as a header row followed by its comments, each comment with its replies
 * as nested text lines. The header is bound either from a FirstSecretaryDetail.Work or from a
 * NewsInfo, and a non-null work takes priority and hides all comment rows. View type 13 is the
 * header, at position 0 only, and 14 is a comment row. onCreateViewHolder uses the same two
 * constants to choose the layout. Each setter stores its value and redraws every row.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melsadex.join.homed.entity.CommentChild;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.bean.FirstSecretaryDetail;
import com.briverex.party.pingyao.bean.homed.NewsInfoObj;
import com.briverex.party.pingyao.util.ImageLoader2;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewsDetailAdapter extends BaseRecyclerAdapter {
    private NewsInfoObj.NewsInfo newsInfo;
    private List<CommentChild> comments;
    /**
     * When this is non-null, the list is only the header row, bound from this object.
     */
    private FirstSecretaryDetail.Work work;

    public NewsDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Adds one text line per reply, formatted from news_comment_reply with the user name and the
     * comment text, and skips null entries. The comment's children list must be non-null.
     */
    private void addReplyViews(LinearLayout container, CommentChild comment){
        for (final CommentChild child : comment.getChildren()){
            if (child == null){
                continue;
            }
            TextView childTextView = (TextView) inflater.inflate(R.layout.feedback_reply, container, false);
            childTextView.setText(String.format(getString(R.string.news_comment_reply),
                    child.getCommentInfo().getUser_name(),
                    child.getCommentInfo().getComment()));
            container.addView(childTextView);
        }
    }

    public void setWork(FirstSecretaryDetail.Work work) {
        this.work = work;
        notifyDataSetChanged();
    }

    public void setNewsInfo(NewsInfoObj.NewsInfo newsInfo) {
        this.newsInfo = newsInfo;
        // The title is logged, so newsInfo must be non-null when passed in.
        Log.i(TAG, newsInfo.title);
        notifyDataSetChanged();
    }

    public void setComments(List<CommentChild> comments){
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Work mode always has exactly one row. Otherwise the count is the header plus the
        // comments, so 4 comments give 5 rows and a null list gives only the header.
        if (work != null){
            return 1;
        }
        if (comments == null){
            return 1;
        }
        return 1 + comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and every later position is a comment row.
        if (position == 0){
            return 13;
        }
        return 14;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Before either source is set, rows keep their inflated defaults.
        if (newsInfo == null && work == null){
            return;
        }
        Log.i(TAG, "onBindViewHolder");
        if (holder instanceof NewsContentHolder){
            NewsContentHolder contentHolder = (NewsContentHolder) holder;
            // This branch returns early, so newsInfo, which may still be null here, is never read.
            if (work != null){
                contentHolder.title.setText(work.title);
                // The second format argument is a fixed literal here instead of a source field.
                contentHolder.desc.setText(String.format(getString(R.string.news_detail_desc), work.startDate, "未知"));
                // The poster is visible only when mobilePic is set, while the url passed to the
                // loader comes from getWorkPic.
                if (work.mobilePic != null){
                    contentHolder.poster.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(contentHolder.poster, mContext, work.getWorkPic());
                }else {
                    contentHolder.poster.setVisibility(View.GONE);
                }
                contentHolder.content.setText(work.detail);
                contentHolder.content.setTextIsSelectable(true);
                return;
            }
            contentHolder.title.setText(String.format(getString(R.string.news_detail_title), newsInfo.title));
            contentHolder.desc.setText(String.format(getString(R.string.news_detail_desc), newsInfo.release_time, newsInfo.source));
            // An image is loaded only when the list has at least one entry, and the size key
            // 500x280 is passed to getNewsImgBySize. The poster's visibility is not changed here.
            if (newsInfo.news_img_list != null && newsInfo.news_img_list.size() > 0){
                ImageLoader2.loadImage(contentHolder.poster, mContext, newsInfo.getNewsImgBySize("500x280"));
            }
            contentHolder.content.setText(newsInfo.content);
        }else {
            // Row 0 is the news content, so comment rows are shifted by one
            CommentChild comment = comments.get(position - 1);
            NewsCommentHolder commentHolder = (NewsCommentHolder)holder;
            // Cleared first: loadImage leaves the view as it was for an empty url.
            commentHolder.icon.setImageDrawable(null);
            ImageLoader2.loadImage(commentHolder.icon, mContext, comment.getCommentInfo().geticon());
            commentHolder.name.setText(comment.getCommentInfo().getUser_name());
            // The number passed to the format is position + 1, so the first comment row, at
            // position 1, passes the string "2".
            commentHolder.desc.setText(String.format(getString(R.string.news_comment_desc), (position + 1) + "", comment.getCommentInfo().getTime()));
            commentHolder.content.setText(comment.getCommentInfo().getComment());
            // Recycled rows still hold the previous comment's reply lines, so they are removed
            // before the new ones are added.
            commentHolder.commentContainer.removeAllViews();
            addReplyViews(commentHolder.commentContainer, comment);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // This must use the same constant that getItemViewType returns for position 0.
        if (viewType == 13){
            view = inflater.inflate(R.layout.item_news_content, parent, false);
            return new NewsContentHolder(view);
        }else {
            view = inflater.inflate(R.layout.item_news_detail_comment, parent, false);
            return new NewsCommentHolder(view);
        }
    }

    class NewsCommentHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.circle_icon)
        CircleImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.comment)
        TextView content;
        @BindView(R.id.comment_num)
        TextView commentNum;
        @BindView(R.id.visit_num)
        TextView visitNum;
        @BindView(R.id.comment_container)
        LinearLayout commentContainer;

        public NewsCommentHolder(View view) {
            super(view);
            // ButterKnife.bind finds the matching generated binding class and fills the annotated
            // fields from this row.
            ButterKnife.bind(this, view);
        }
    }

    class NewsContentHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.poster)
        ImageView poster;
        @BindView(R.id.poster_author)
        TextView posterAuthor;
        @BindView(R.id.content)
        TextView content;
        public NewsContentHolder(View itemView) {
            super(itemView);
            // Binding here makes the fields usable before the first onBindViewHolder call.
            ButterKnife.bind(this, itemView);
        }
    }
}
