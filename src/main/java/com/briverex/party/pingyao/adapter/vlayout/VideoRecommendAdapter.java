/*
 * Vlayout section listing recommended items, each cell showing a poster, a name and a display
 * count. setRecommendList replaces the list and redraws, and a null list gives no cells. Each
 * holder receives itemCallback when it is created. Each bound cell's view carries its
 * RecommendInfo as its tag.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.layout.DefaultLayoutHelper;
import com.melsadex.join.homed.entity.RecommendData;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.util.ImageLoader2;

import java.util.List;

public class VideoRecommendAdapter extends ContextAdapter {

    private List<RecommendData.RecommendInfo> recommendList;

    public VideoRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return DefaultLayoutHelper.newHelper(3);
    }

    public void setRecommendList(List<RecommendData.RecommendInfo> recommendList) {
        this.recommendList = recommendList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero cells until a list is set; the size follows the list object the caller handed in.
        return recommendList == null ? 0 : recommendList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendHolder recommendHolder = (RecommendHolder) holder;
        if (recommendList != null) {
            RecommendData.RecommendInfo recommendInfo = recommendList.get(position);
            // The poster URL is requested in its 246x138 size variant from the item's poster list.
            ImageLoader2.loadImage(recommendHolder.poster, context, recommendInfo.getPoster_list().getPostUrl("246x138"));
            recommendHolder.name.setText(recommendInfo.getName());
            recommendHolder.times.setText(recommendInfo.getShowTimes());
            // The tag holds this position's info object and replaces any value left on the view
            // from recycling.
            recommendHolder.itemView.setTag(recommendInfo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // itemCallback is read when each holder is created, not when it is bound.
        return new RecommendHolder(inflater.inflate(R.layout.item_serial_play_recommend, parent, false), itemCallback);
    }

    class RecommendHolder extends ClickViewHolder {
        @BindView(R.id.poster)
        ImageView poster;
        @BindView(R.id.title)
        TextView name;
        @BindView(R.id.read_times)
        TextView times;

        public RecommendHolder(View itemView, ItemClickListener itemCallback) {
            super(itemView);
            setOnItemClickCallBack(itemCallback);
        }

    }
}
