/*
 * Shows NewsListObj program items, choosing a row layout for each item. getItemViewType reads the
 * category and the item's type, display_type and poster URLs to pick a number. onCreateViewHolder
 * turns that number into a layout and holder class, and onBindViewHolder picks its filling code by
 * holder class. For the "三大工程" category, every item is shifted down by one to leave position 0 for
 * a header row.
 */
package com.briverex.party.pingyao.adapter.newversion;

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

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.bean.homed.NewsListObj;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.melsadex.join.homed.helper.TimeHelper;

import java.util.List;

/**
 * 首页列表的adapter，列表中item布局种类很多，需要根据type判定使用哪种布局
 */
public class MainAdapter2 extends BaseRecyclerAdapter {

    public MainAdapter2(Context context, String category) {
        super(context);
        // category is fixed here and decides the rules for the header row and the first row.
        this.category = category;
    }

    private final String category;
    /**
     * Stays null until setItems is called; getItemCount reports zero rows for null.
     */
    private List<NewsListObj.ProgramListItem> items;

    public void setItems(List<NewsListObj.ProgramListItem> items) {
        // Keeps the caller's list object itself, which addItems later appends to.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 追加数据并刷新列表
     */
    public void addItems(List<NewsListObj.ProgramListItem> items) {
        // Needs an earlier setItems with a non-null list that supports addAll, and the appended
        // items also change the caller's list. The whole data set is notified, so existing rows
        // are bound again.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        if ("三大工程".equals(category)) {
            // For "三大工程" one header row comes before the items: 4 items give 5 rows, position 0 is
            // the header and position 3 shows items.get(2).
            return items == null ? 0 : items.size() + 1;
        }
        return items == null ? 0 : items.size();
    }

    @Override public int getItemViewType(int position) {
        // Type 5 marks that header row (ImageHolder), and no other path returns 5.
        if (items == null || ("三大工程".equals(category) && position == 0)) return 5;
        // The item is looked up before the "推荐" check, so every position, including that first
        // row, must map to a valid index.
        NewsListObj.ProgramListItem item = "三大工程".equals(category) ? items.get(position - 1) : items.get(position);
        // In "推荐" the first item always uses the StickHolder layout, whatever its type.
        if ("推荐".equals(category) && position == 0) return 15;
        if ("三大工程".equals(category) && position == 0) {
            return 3;
        }
        // Type 1 or 2 selects the video layout (1); any type other than 1, 2 or 8 gets the
        // one-image layout (3).
        switch (item.type) {
            default:
                return 3;
            case 1:
            case 2:
                return 1;
            case 8://图文
                // poster_list is read for every type-8 item before display_type is checked, so it
                // must be non-null even when display_type alone decides the layout.
                String[] urls = item.poster_list.getUrlListBySize("246x138");
                // display_type 3, 4 and 6 force the text-only (4), one-image (3) and three-image
                // (2) layouts. Any other value leaves the choice to the 246x138 URLs.
                if (item.display_type == 3) return 4;//无图模式

                if (item.display_type == 4) return 3;//单图模式

                if (item.display_type == 6) return 2;//普通模式

                if(urls != null) {
                    Log.i(TAG, urls.length + "");
                    // Example: display_type 0 with three URLs returns 2 (three images). One URL or
                    // an empty array returns 3. A null array returns the text-only layout 4.
                    return urls.length <= 1 ? 3 : 2;
                }else {
                    return 4;
                }

        }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row gets only the "weblink" tag and no content. Other rows carry their item
        // as the tag.
        if (items == null || ("三大工程".equals(category) && position == 0)) {
            holder.itemView.setTag("weblink");
            return;
        }
        // Uses the same position-to-index shift as getItemViewType, so the bound item matches the
        // layout chosen for it.
        NewsListObj.ProgramListItem item = "三大工程".equals(category) ? items.get(position - 1) : items.get(position);
        holder.itemView.setTag(item);

        // Each holder class is created for exactly one view-type number in onCreateViewHolder, so
        // checking the class here is the same as checking the type.
        if (holder instanceof ItemVideoHodler) {
            ItemVideoHodler itemVideoHodler = CommonUtil.cast(holder);
            // release_time is parsed to seconds and turned into a relative time string. Each desc
            // line joins times, comment_num and that string, each with its label.
            String timeline = TimeHelper.getRelativeTimeString(CommonUtil.parseDateToSeconds(item.release_time));
            itemVideoHodler.desc1.setText(item.times + "浏览  " + item.comment_num + "评论  " + timeline);
            itemVideoHodler.title.setText(item.name);
            CommonUtil.ellipsizeOnLayout(itemVideoHodler.title);
            // Video rows load the 640x338 poster; one-image rows load the 246x138 one.
            ImageLoader2.loadImage(itemVideoHodler.poster, mContext,
                    item.poster_list.getPostUrlBySize("640x338"));
        } else if (holder instanceof ItemThreeImageHodler) {
            //图文三张图
            ItemThreeImageHodler threeImageHolder = CommonUtil.cast(holder);
            threeImageHolder.title.setText(item.name);
            CommonUtil.ellipsizeOnLayout(threeImageHolder.title);
            item.poster_list.getUrlListBySize("246x138");
            // The three URLs are poster_list.getDir() plus fixed file names; for example, the
            // second view loads getDir() + "246x138_2.jpg".
            String[] imageUrls = {
                    item.poster_list.getDir() + "246x138_1.jpg",
                    item.poster_list.getDir() + "246x138_2.jpg",
                    item.poster_list.getDir() + "246x138_3.jpg",
            };
            // imageUrls and images both hold three entries, so index i puts the file ending in
            // _(i+1) into the (i+1)-th view.
            for (int i = 0; i < imageUrls.length; i++) {
                Log.i(TAG, imageUrls[i]);
                ImageLoader2.loadImage(threeImageHolder.images.get(i), mContext, imageUrls[i]);
            }
            //计算时间
            String timeline = TimeHelper.getRelativeTimeString(CommonUtil.parseDateToSeconds(item.release_time));
            threeImageHolder.desc1.setText(item.times + "浏览  " + item.comment_num + "评论  " + timeline);
        } else if (holder instanceof ItemOneImageHodler) {
            ItemOneImageHodler oneImageHolder = CommonUtil.cast(holder);
            oneImageHolder.title.setText(item.name);
            CommonUtil.ellipsizeOnLayout(oneImageHolder.title);
            String timeline = TimeHelper.getRelativeTimeString(CommonUtil.parseDateToSeconds(item.release_time));
            oneImageHolder.desc.setText(
                    item.times + "浏览  " +
                            item.comment_num + "评论  " + timeline);
            ImageLoader2.loadImage(oneImageHolder.poster, mContext,
                    item.poster_list.getPostUrlBySize("246x138"));
        } else if (holder instanceof StickHolder) {
            StickHolder stickHolder = CommonUtil.cast(holder);
            stickHolder.title.setText(item.name);
            CommonUtil.ellipsizeOnLayout(stickHolder.title);
            String timeline = TimeHelper.getRelativeTimeString(CommonUtil.parseDateToSeconds(item.release_time));
            stickHolder.desc.setText(item.times + "浏览  " + item.comment_num + "评论  " + timeline);
        } else if (holder instanceof ItemTextHolder) {
            ItemTextHolder itemTextHolder = CommonUtil.cast(holder);
            itemTextHolder.title.setText(item.name);
            CommonUtil.ellipsizeOnLayout(itemTextHolder.title);
            String timeline =
                    TimeHelper.getRelativeTimeString(CommonUtil.parseDateToSeconds(item.release_time));

            itemTextHolder.desc1.setText(item.times + "浏览  " + item.comment_num + "评论  " + timeline);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every number getItemViewType can return (1, 2, 3, 4, 5, 15) has a case here; the null
        // default is reached only by other numbers.
        switch (viewType) {
            case 1:
                return new ItemVideoHodler(inflater.inflate(R.layout.item_video, parent, false));
            case 2:
                return new ItemThreeImageHodler(
                        inflater.inflate(R.layout.item_three_image, parent, false));
            case 3:
                return new ItemOneImageHodler(
                        inflater.inflate(R.layout.item_one_image, parent, false));
            case 5:
                return new ImageHolder(inflater.inflate(R.layout.item_image, parent, false));
            case 4:
                return new ItemTextHolder(inflater.inflate(R.layout.item_only_text, parent, false));
            case 15:
                return new StickHolder(inflater.inflate(R.layout.item_stick, parent, false));
            default:
                return null;
        }
    }

    class ItemVideoHodler extends ClickViewHolder {
        @BindView(R.id.title) TextView title;
        @BindView(R.id.video_poster) ImageView poster;
        @BindView(R.id.desc2) TextView desc2;
        @BindView(R.id.desc1) TextView desc1;

        public ItemVideoHodler(View itemView) {
            super(itemView);
        }
    }

    class ItemOneImageHodler extends ClickViewHolder {
        @BindView(R.id.title) TextView title;
        @BindView(R.id.poster) ImageView poster;
        @BindView(R.id.desc) TextView desc;

        public ItemOneImageHodler(View itemView) {
            super(itemView);
        }
    }

    class StickHolder extends ClickViewHolder {
        @BindView(R.id.title) TextView title;
        @BindView(R.id.desc) TextView desc;

        public StickHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemTextHolder extends ClickViewHolder {
        @BindView(R.id.title) TextView title;
        @BindView(R.id.desc1) TextView desc1;
        @BindView(R.id.desc2) TextView desc2;

        public ItemTextHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * ImageHolder has no bound views; onBindViewHolder only tags its row with "weblink".
     */
    class ImageHolder extends ClickViewHolder {

        public ImageHolder(View itemView) {
            super(itemView);
        }

    }

    class ItemThreeImageHodler extends ClickViewHolder {
        @BindView(R.id.title) TextView title;
        @BindViews({
                R.id.image1, R.id.image2, R.id.image3
        }) List<ImageView> images;
        @BindView(R.id.gridlayout_image) GridLayout gridLayout;
        @BindView(R.id.desc1) TextView desc1;
        @BindView(R.id.desc2) TextView desc2;
        public ItemThreeImageHodler(View itemView) {
            super(itemView);
        }
    }
}
