/*
 * Vlayout section with one row showing a video's name, display watch count and introduction text,
 * followed by a 10 dp bottom margin. setVideo stores the video and redraws. Until a video is set,
 * the row is still present but its texts are not set.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.bean.homed.VideoDetail;
import com.briverex.party.pingyao.util.DensityUtils;

public class VideoAbstractAdapter extends ContextAdapter {

    private VideoDetail video;

    public VideoAbstractAdapter(Context context) {
        super(context);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        // The 10 dp margin is converted to pixels for the current display density.
        layoutHelper.setMarginBottom(DensityUtils.dpToPx(context, 10));
        return layoutHelper;
    }

    public void setVideo(VideoDetail video) {
        this.video = video;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always one row, even with no video, so the section keeps its place from the start.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoAbstractHolder abstractHolder = (VideoAbstractHolder) holder;
        // With no video, the text views keep whatever text they already had, including a recycled
        // holder's earlier values.
        if (video != null) {
            abstractHolder.name.setText(video.video_name);
            abstractHolder.times.setText(video.getShowTimes());
            abstractHolder.tv_abstract.setText(video
            .abstract_Introduction);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoAbstractHolder(inflater.inflate(R.layout.item_serial_play_abstract, parent, false));
    }

    class VideoAbstractHolder extends ClickViewHolder {
        @BindView(R.id.tv_video_name)
        TextView name;
        @BindView(R.id.tv_watch_times)
        TextView times;
        @BindView(R.id.tv_video_abstract)
        TextView tv_abstract;

        public VideoAbstractHolder(View itemView) {
            super(itemView);
        }


    }
}
