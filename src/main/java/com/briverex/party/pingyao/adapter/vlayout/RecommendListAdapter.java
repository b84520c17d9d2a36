/*
 * Feeds a vlayout list of ProgramListItem rows, drawing each item as a video, three-image,
 * single-image or text-only row. getItemViewType turns an item's type and display_type into a view
 * type. onCreateViewHolder inflates the layout and holder for that type. onBindViewHolder picks a
 * branch by the holder's class and fills the title, the pictures and a stats line of view count,
 * comment count and relative release time. The holders' annotated fields are the ones the matching
 * ViewBinding classes fill and clear.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.bean.homed.NewsListObj.ProgramListItem;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.melsadex.join.homed.helper.TimeHelper;

import java.util.List;

public class RecommendListAdapter extends ContextAdapter {


    public RecommendListAdapter(Context context) {
        super(context);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // Lays the rows out one after another in a single column.
        return new LinearLayoutHelper();
    }


    /**
     * Null until setItems runs. getItemCount treats null as empty, and onBindViewHolder returns
     * early on it.
     */
    private List<ProgramListItem> items;


    /**
     * Keeps the caller's list object itself, so addItems later appends into that same list, which
     * must therefore be modifiable.
     */
    public void setItems(List<ProgramListItem> items) {
        this.items = items;
        notifyDataSetChanged();

    }


    /**
     * Needs a list from setItems first, then refreshes every row.
     */
    public void addItems(List<ProgramListItem> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }


    /**
     * Types 1 and 2 give view type 1, the video row. Type 8 uses display_type and falls back to
     * the number of 246x138 poster URLs. Every other type gives 3, the single-image row. For
     * example, type 8 with display_type 0 returns 2 for two URLs, 3 for one URL and 4 for no URL
     * list.
     */
    @Override
    public int getItemViewType(int position) {
        ProgramListItem item = items.get(position);
        switch (item.type) {
            case 1:
            case 2: {
                return 1;
            }
            case 8: {

                // Looked up before the display_type checks, but it only decides the result when
                // display_type is not 3, 4 or 6.
                String[] list = item.poster_list.getUrlListBySize("246x138");

                if (item.display_type == 3)
                    return 4;//纯文字

                else if (item.display_type == 4)
                    return 3;//一张图片

                else if (item.display_type == 6)
                    return 2;//三张图片


                else if (list != null) {
                    Log.i("RecommendListAdapter", "" + list.length);
                    // More than one URL selects the three-image row, and a list of length 1 or 0
                    // selects the single-image row.
                    if (list.length > 1)
                        return 2;

                    else
                        return 3;
                } else
                    return 4;//纯文字


            }
            default: {
                return 3;
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Types 1 to 4 are the ones getItemViewType returns. Each layout is inflated without being
        // attached to parent, so the RecyclerView can attach it itself.
        switch (viewType) {

            case 1: {
                holder = new ItemVideoHodler(inflater.inflate(R.layout.item_video, parent, false));
                break;
            }

            case 2: {
                holder = new ItemThreeImageHodler(inflater.inflate(R.layout.item_three_image, parent, false));
                break;
            }

            case 3: {
                holder = new ItemOneImageHodler(inflater.inflate(R.layout.item_one_image, parent, false));
                break;
            }

            case 4: {
                holder = new ItemTextHolder(inflater.inflate(R.layout.item_only_text, parent, false));
                break;
            }

            case 5: {
                holder = new ItemImageHolder(inflater.inflate(R.layout.item_image, parent, false));
                break;

            }

            case 15: {
                //置顶item
                holder = new StickHolder(inflater.inflate(R.layout.item_stick, parent, false));
                break;
            }
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (items == null)
            return;

        ProgramListItem item = items.get(position);
        // Stores the bound item on the row view, so code that later gets only the view can read
        // the item back with getTag.
        holder.itemView.setTag(item);


        // Branches test the holder's class, not the view type. Each sets title from item.name and
        // writes the counts followed by the relative release time.
        if (holder instanceof ItemVideoHodler) {

            ItemVideoHodler videoHodler = CommonUtil.cast(holder);

            // release_time is turned into seconds by CommonUtil.parseDateToSeconds, then into
            // relative time text that ends the stats line.
            String timeline = TimeHelper.getRelativeTimeString(CommonUtil.parseDateToSeconds(item.release_time));


            videoHodler.desc1.setText(item.times + "浏览  " + item.comment_num + "评论  " + timeline);

            videoHodler.title.setText(item.name);
            // The video row loads the 640x338 poster URL, while the other image rows use 246x138.
            ImageLoader2.loadImage(videoHodler.poster, context, item.poster_list.getPostUrlBySize("640x338"));


        } else if (holder instanceof ItemThreeImageHodler) {

            ItemThreeImageHodler threeImageHodler = CommonUtil.cast(holder);

            threeImageHodler.title.setText(item.name);

            // These URLs are built from the poster directory plus fixed file names, not taken from
            // the URL list used in getItemViewType. For a directory d/ the first is
            // d/246x138_1.jpg.
            String[] urls = new String[]{

                    item.poster_list.getDir() + "246x138_1.jpg",
                    item.poster_list.getDir() + "246x138_2.jpg",
                    item.poster_list.getDir() + "246x138_3.jpg"
            };


            // Index i pairs each URL with the image view at the same position in images, filled in
            // the order image1, image2, image3.
            for (int i = 0; i < urls.length; i++) {
                Log.i("RecommendListAdapter", urls[i]);
                ImageLoader2.loadImage(threeImageHodler.images.get(i), context, urls[i]);
            }


            String timeline = TimeHelper.getRelativeTimeString(CommonUtil.parseDateToSeconds(item.release_time));

            threeImageHodler.desc1.setText(item.times + "浏览  " + item.comment_num + "评论  " + timeline);


        } else if (holder instanceof ItemOneImageHodler) {


            ItemOneImageHodler oneImageHodler = CommonUtil.cast(holder);
            oneImageHodler.title.setText(item.name);

            String timeline = TimeHelper.getRelativeTimeString(CommonUtil.parseDateToSeconds(item.release_time));

            oneImageHodler.desc.setText(item.times + "浏览  " + item.comment_num + "评论  " + timeline);

            ImageLoader2.loadImage(oneImageHodler.poster, context, item.poster_list.getPostUrlBySize("246x138"));

        } else if (holder instanceof ItemTextHolder) {

            ItemTextHolder textHolder = CommonUtil.cast(holder);
            textHolder.title.setText(item.name);
            String timeline = TimeHelper.getRelativeTimeString(CommonUtil.parseDateToSeconds(item.release_time));
            textHolder.desc1.setText(item.times + "浏览  " + item.comment_num + "评论  " + timeline);

        } else if (holder instanceof StickHolder) {
            //固定一个item

            StickHolder stickHolder = CommonUtil.cast(holder);
            stickHolder.title.setText(item.name);

            String timeline = TimeHelper.getRelativeTimeString(CommonUtil.parseDateToSeconds(item.release_time));

            stickHolder.desc.setText(item.times + "浏览  " + item.comment_num + "评论  " + timeline);


        }
    }


    /**
     * Row for view type 1. Its picture is the view with id video_poster.
     */
    class ItemVideoHodler extends ClickViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.video_poster)
        ImageView poster;


        @BindView(R.id.desc1)
        TextView desc1;

        @BindView(R.id.desc2)
        TextView desc2;

        public ItemVideoHodler(View itemView) {
            super(itemView);
        }
    }


    class ItemThreeImageHodler extends ClickViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.gridlayout_image)
        GridLayout gridLayout;


        @BindView(R.id.desc1)
        TextView desc1;

        @BindView(R.id.desc2)
        TextView desc2;

        /**
         * Bound as an ordered list so onBindViewHolder can load the three pictures by index.
         */
        @BindViews({R.id.image1, R.id.image2, R.id.image3})
        List<ImageView> images;


        public ItemThreeImageHodler(View itemView) {
            super(itemView);
        }
    }


    class ItemOneImageHodler extends ClickViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.poster)
        ImageView poster;


        @BindView(R.id.desc)
        TextView desc;


        public ItemOneImageHodler(View itemView) {
            super(itemView);
        }
    }


    class ItemTextHolder extends ClickViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.desc1)
        TextView desc1;

        @BindView(R.id.desc2)
        TextView desc2;


        public ItemTextHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Row holder for view type 15. It shows only title and the stats line.
     */
    class StickHolder extends ClickViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.desc)
        TextView desc;


        public StickHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Row holder for view type 5. It declares no bound views.
     */
    class ItemImageHolder extends ClickViewHolder {


        public ItemImageHolder(View itemView) {
            super(itemView);
        }
    }
}
