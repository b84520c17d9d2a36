/*
 * Vlayout section with one detail row: a paged strip of frame snapshots above a plot text that can
 * be hidden. getPosterUrls builds the snapshot URLs from the video's iframe_url and duration. The
 * strip's pager adapter is created with the row's holder, and setVideo refreshes it when it
 * exists. Tapping any snapshot opens ImageBrowerActivity with ten URLs from the same formula.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.layout.DefaultLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BasePagerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.bean.homed.VideoDetail;
import com.briverex.party.pingyao.ui.activity.ImageBrowerActivity;
import com.briverex.party.pingyao.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailAdapter extends ContextAdapter {

    private VideoDetail video;
    /**
     * When false the plot text is shown; toggleScenario flips it, and the next bind applies GONE
     * or VISIBLE.
     */
    private boolean scenarioHidden = false;
    /**
     * Assigned only when a DetailHolder is created; setVideo updates it only if a holder exists.
     */
    private PosterPagerAdapter posterAdapter;

    public VideoDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return DefaultLayoutHelper.newHelper(1);
    }

    /**
     * Returns null when no video is set; otherwise returns picCount URLs, and an empty list when
     * picCount is zero or less.
     */
    public List<String> getPosterUrls(int picCount) {
        if (video == null) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        // benchMark is one percent of the duration, and the long cast truncates each product. For
        // example, duration 1000 gives 10.0, so i=0 yields iframe_url + "50.jpg" and i=7 yields
        // iframe_url + "120.jpg"; duration 333 with i=0 gives 16.65, which becomes 16.
        double benchMark = video.duration * 1.0d / 100;
        String iframeUrl = video.iframe_url;

        // Frame snapshots taken at (5 + i) percent of the video's duration
        for (int i = 0; i < picCount; i++) {
            urls.add(iframeUrl + (long) ((5 + i) * benchMark) + ".jpg");
        }
        return urls.size() > 0 ? urls : new ArrayList<>();
    }

    /**
     * The poster strip is refreshed only if a holder has already built it; otherwise the holder
     * computes the URLs when it is created. The row is then rebound to update the plot text.
     */
    public void setVideo(VideoDetail newVideo) {
        this.video = newVideo;
        if (posterAdapter != null) {
            posterAdapter.setPosters(getPosterUrls(8));
        }
        notifyDataSetChanged();
    }

    public void toggleScenario() {
        scenarioHidden = !scenarioHidden;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailHolder detailHolder = (DetailHolder) holder;
        detailHolder.scenario.setVisibility(scenarioHidden ? View.GONE : View.VISIBLE);
        if (video != null) {
            // A null or empty desc shows "暂无" (none yet). Otherwise the text is trimmed and each
            // pair of U+3000 ideographic spaces is removed before the "剧情： " (plot) label is
            // prepended.
            String desc = TextUtils.isEmpty(video.desc) ? "暂无" : video.desc.trim().replace("\u3000\u3000", "");
            detailHolder.scenario.setText("剧情： " + desc);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailHolder(inflater.inflate(R.layout.item_seral_play_detail, parent, false));
    }

    class DetailHolder extends ClickViewHolder {
        @BindView(R.id.viewpager)
        ViewPager viewPager;
        @BindView(R.id.video_scenario)
        TextView scenario;

        public DetailHolder(View itemView) {
            super(itemView);

            // Each new holder replaces posterAdapter, so setVideo updates the pager of the most
            // recently created holder. The list is null when no video is set yet, and getCount
            // then returns 0.
            posterAdapter = new PosterPagerAdapter(getPosterUrls(8));
            viewPager.setAdapter(posterAdapter);
        }
    }

    /**
     * Each page is inflated, added to the container and returned as its own key object, so
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    class PosterPagerAdapter extends BasePagerAdapter {

        List<String> posters;

        public PosterPagerAdapter(List<String> posters) {
            this.posters = posters;
        }

        public void setPosters(List<String> posters) {
            this.posters = posters;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return posters == null ? 0 : posters.size();
        }
        @Override
        public float getPageWidth(int position) {
            // Each page takes 40% of the pager width, so about two and a half snapshots are
            // visible at once.
            return 0.4f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = VideoDetailAdapter.this.inflater.inflate(R.layout.item_serial_play_poster, container, false);
            ImageView posterView = (ImageView) view.findViewById(R.id.video_poster);
            // Pages with an empty URL are left without an image but are still added and still
            // clickable.
            if (!TextUtils.isEmpty(posters.get(position))) {
                Log.i("url-----", posters.get(position));
                ImageLoader2.loadImage(posterView, VideoDetailAdapter.this.context, posters.get(position));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoDetailAdapter.this.video != null) {
                        Intent openFullGallery = new Intent(VideoDetailAdapter.this.context, ImageBrowerActivity.class);
                        // NEW_TASK lets the activity be started from the generic Context this
                        // adapter holds, which need not be an Activity.
                        openFullGallery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The gallery gets ten URLs, two more than the strip shows, computed fresh
                        // from the current video; the array of size ten is filled exactly.
                        openFullGallery.putExtra("images_urls", VideoDetailAdapter.this.getPosterUrls(10).toArray(new String[10]));
                        VideoDetailAdapter.this.context.startActivity(openFullGallery);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
