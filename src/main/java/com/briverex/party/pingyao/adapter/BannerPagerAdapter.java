/*
 * Drives a `ViewPager` banner over program items. Each page shows the item's name and a 640x338
 * poster loaded with Picasso. Tapping the poster opens news detail for type 8 and video playback
 * for any other type. `setItems` swaps the list, and because `getItemPosition` returns
 * `POSITION_NONE`, every page is rebuilt after a change.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.homed.NewsListObj;
import com.briverex.party.pingyao.ui.activity.NewsDetailActivity;
import com.briverex.party.pingyao.ui.activity.SerialVideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter{

    private List<NewsListObj.ProgramListItem> items;
    private Context context;

    public BannerPagerAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself. A null list would make `getCount` throw on `size()`.
     */
    public void setItems(List<NewsListObj.ProgramListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // `POSITION_NONE` makes the `ViewPager` discard and re-instantiate every page after
        // `notifyDataSetChanged`, so replaced items always appear.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and added to `container` by hand below. The returned view
        // doubles as the page key that `isViewFromObject` and `destroyItem` work on.
        View tabPageView = View.inflate(context,R.layout.item_top_viewpager,null);

        final ImageView pageImgView = (ImageView) tabPageView.findViewById(R.id.poster);
        TextView pageTextView = (TextView)tabPageView.findViewById(R.id.title);

        final NewsListObj.ProgramListItem item = items.get(position);
        pageTextView.setText(item.name);
        Log.i("BannerPagerAdapter",item.poster_list.getPostUrlBySize("640x338"));

        String url = item.poster_list.getPostUrlBySize("640x338");
        Picasso.with(context).load(url).into(pageImgView);

        container.addView(tabPageView);
        pageImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("BannerPagerAdapter","onclick");
                // Type 8 sends only "newsid". Every other type sends "serial_id" and "videoid".
                // `FLAG_ACTIVITY_NEW_TASK` lets `startActivity` work even when `context` is not an
                // `Activity`.
                if (item.type == 8) {
                    Intent intentNews = new Intent(context, NewsDetailActivity.class);
                    intentNews.putExtra("newsid", item.id);
                    intentNews.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentNews);
                    Log.i("BannerPagerAdapter",item.id);
                } else {
                    Intent intentVideo = new Intent(context, SerialVideoPlayActivity.class);
                    intentVideo.putExtra("serial_id", item.series_id);
                    intentVideo.putExtra("videoid", item.id);
                    intentVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentVideo);
                }
            }
        });
        return tabPageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
