/*
 * Lists class-circle posts recommended to the home page in a RecyclerView. onCreateViewHolder
 * inflates a row and lets ButterKnife bind its views into a RecommendCircleHolder.
 * onBindViewHolder fills in the poster's name, a relative creation time, the URL-decoded content
 * and the first of the poster's icon values.
 */
package com.dalrero.kindergarten.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.adapter.base.RecyclerBaseAdapter;
import com.dalrero.kindergarten.bean.ClassCircleObj;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.ImageLoader2;
import com.dalrero.kindergarten.util.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

/**
 * 推荐到首页的班级圈
 */
public class RecommendCircleAdapter extends RecyclerBaseAdapter {
    protected RecommendCircleAdapter(){
        super(null);
    }
    private List<ClassCircleObj.ClassCircleItem> items;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view draws nothing until items is set.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RecommendCircleHolder holder = (RecommendCircleHolder) AppUtils.cast(viewHolder);
        ClassCircleObj.ClassCircleItem item = items.get(i);
        // The creation-time text is parsed to milliseconds and then turned into relative wording
        // by TimeUtil.
        String time = TimeUtil.getRelativeTime(TimeUtil.parseDateTimeMillis(item.post.getCreateTime()));
        holder.name.setText(item.post.getUserName());
        holder.time.setText(time);
        try {
            // If decoding fails, the content view keeps whatever text it had, which for a recycled
            // row is the previous post's text.
            holder.content.setText(URLDecoder.decode(item.post.getContent(),"utf-8"));
        }catch (Exception e){
            e.printStackTrace();
        }
        // The icon field may hold several comma-separated values; only the first is loaded, so
        // "a,b" loads "a".
        ImageLoader2.loadImage(holder.roundImageView,context,item.post.getUserIcon().split(",")[0]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=inflater.inflate(R.layout.kindergarten_item_home_circle,viewGroup,false);
        return new RecommendCircleHolder(view);
    }

    public class RecommendCircleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_icon)
        CircleImageView roundImageView;
        @BindView(R.id.user_name)
        TextView name;
        @BindView(R.id.create_time)
        TextView time;
        @BindView(R.id.content)
        TextView content;

        public RecommendCircleHolder(View view) {
            super(view);
            // Fills the four annotated fields through the generated binding class, so every field
            // is set before onBindViewHolder uses it.
            ButterKnife.bind(this, view);
        }
    }
}
