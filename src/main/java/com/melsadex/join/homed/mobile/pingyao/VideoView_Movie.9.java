package com.melsadex.join.homed.mobile.pingyao;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.pingyao.widget.RatioImageView;
import com.melsadex.join.homed.util.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class VideoView_Movie extends BasePageIndicatorActivity {
    public static String TAG = "VideoView_Movie";
    SeriesInfoListObject seriesInfo;

    int playMode = 2;
    int retryCount = 0;



    private String pendingVideoId;

    TextView infoView;

    String videoId = null;

    EventDetail eventDetail = null;
    boolean needPlayEffect = true;

    class MovieShowAdapter extends PagerAdapter {

        List<SeriesInfoListObject.SeriesInfoListItem> items = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();

        public MovieShowAdapter(List<SeriesInfoListObject.SeriesInfoListItem> items) {
            // The adapter keeps the caller's list rather than a copy, so changes to it need
            // notifyDataSetChanged before the pager sees them.
            this.items = items;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so the key and the view are
            // the same object.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            // Each page fills 40% of the pager width, so about two and a half items show at once.
            return 40 / 100f;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_movieshow, container, false);
            final SeriesInfoListObject.SeriesInfoListItem item = items.get(position);

            ImageView img = (ImageView) itemView.findViewById(R.id.img);
            TextView eipzode = (TextView) itemView.findViewById(R.id.epizode);
            ViewStyler.style((TextView) itemView.findViewById(R.id.icon));
            TextView name = (TextView) itemView.findViewById(R.id.name);
            TextView playTimes = (TextView) itemView.findViewById(R.id.play_times);

            playTimes.setVisibility(View.GONE);
            itemView.findViewById(R.id.icon).setVisibility(View.GONE);

            // The outer edges get 10dp and inner edges 5dp, so two neighbours also sit 10dp apart.
            // With a single item the first branch wins and its right edge stays at 5dp.
            if (position == 0) {
                itemView.setPadding((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(0));
            } else if (position == getCount() - 1) {
                itemView.setPadding((int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(0));
            } else {
                itemView.setPadding((int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(0));
            }

            name.setText(item.getVideo_name());

            // The issue label is shown only for indexes of at least 8 characters; otherwise it
            // keeps its layout visibility.
            if (item.getShowEvent_idx().length() >= 8) {
                eipzode.setVisibility(View.VISIBLE);
                eipzode.setText("第" + item.getShowEvent_idx() + "期");
            }

            // Highlights the item that is playing now; while videoId is null no item matches.
            name.setTextColor(item.getVideo_id().equals(videoId) ? getResources().getColor(AppConfig.highlightColor) : getResources().getColor(R.color.black_textcolor));
            // The item's own poster wins; the series lookup by id is the fallback, and with
            // neither the image stays as inflated.
            if (item.getVideo_poster_list() != null && !TextUtils.isEmpty(item.getVideo_poster_list().getPostUrl())) {
                ImageLoader3.with(VideoView_Movie.this).display(item.getVideo_poster_list().getPostUrl(), img);
            } else if(!TextUtils.isEmpty(seriesInfo.getPostUrl(item.getVideo_id()))) {
                ImageLoader3.with(VideoView_Movie.this).display(seriesInfo.getPostUrl(item.getVideo_id()), img);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the video that is already playing does nothing.
                    if (item.getVideo_id().equals(videoId))
                        return;
                    // The exit is reported before videoId changes, so it refers to the old video.
                    reportExit();
                    postUserAction(19, null, 7);
                    videoId = item.getVideo_id();
                    pendingVideoId = null;
                    // Mode 3 loads an event; every other mode loads info and also posts the extra
                    // user action below.
                    if (playMode == 3)
                        loadEvent(true);
                    else
                        loadInfo(true);
                    if (playMode != 3)
                        postUserAction(1, "19", 0);
                }
            });

            container.addView(itemView, 0);
            return itemView;
        }
    }

    class PosterAdapter extends PagerAdapter {

        List<String> posterUrls;

        public PosterAdapter(List<String> posterUrls) {
            this.posterUrls = posterUrls;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            return 40 / 100f;
        }

        @Override
        public int getCount() {
            return posterUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.grid_item_poster, container, false);
            RatioImageView img = (RatioImageView) itemView.findViewById(R.id.img);
            if (!TextUtils.isEmpty(posterUrls.get(position)))
                ImageLoader3.with(img.getContext()).display(posterUrls.get(position), img);
            // Only the first poster loses its padding; the others keep the layout's.
            if (position == 0) {
                itemView.setPadding((int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VideoView_Movie.this, MyHomeActivity.class);
                    intent.putExtra("type", 107);
                    Bundle datas = new Bundle();
                    // putStringArrayList takes an ArrayList, so buildThumbnailUrls must return one
                    // or this cast throws.
                    datas.putStringArrayList("urls", (ArrayList<String>)buildThumbnailUrls(60));
                    intent.putExtra("datas", datas);
                    startActivity(intent);
                }
            });

            container.addView(itemView);
            return itemView;
        }
    }

    private enum STATE {movie, ad_before, ad_middle, ad_after}
}
