/*
 * Fills RecyclerView view holders of several layouts from a list of NewsListObj.ProgramListItem.
 * bindHolder is the entry point: it stores the list and category in fields, then dispatches on the
 * holder's runtime type to a private bind method. Most of these read the item at the given
 * position and set text, visibility and ImageLoader2 poster loads. The banner adapter is created
 * on the first TopPagerHolder bind and kept, so later binds only replace its items, and footer
 * holders are left as they are.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.adapter.BannerPagerAdapter;
import com.briverex.party.pingyao.bean.homed.NewsListObj;
import com.briverex.party.pingyao.util.ImageLoader2;

import java.util.List;

public class NewsItemBinder {

    /**
     * Overwritten on every bindHolder call; the private bind methods read this field rather than
     * taking the list as an argument.
     */
    List<NewsListObj.ProgramListItem> items;

    /**
     * Null until the first banner bind, then reused so the pager and indicator are wired only
     * once.
     */
    BannerPagerAdapter bannerAdapter;

    String category;

    /**
     * This layout reads the item three places ahead of its position, and the guard returns when
     * that index would be out of range: with 10 items, position 6 binds index 9, while position 7
     * returns.
     */
    private void bindItemHolder1(RecyclerViewHolderCreator.ItemHolder1 holder, int position) {
        if (position + 4 > items.size())
            return;
        NewsListObj.ProgramListItem item = items.get(position + 3);
        holder.title.setText(item.name);
        // For values of the form yyyy-MM-dd HH:mm..., characters 5 to 9 become month/day with a
        // slash and characters 10 to 15 append the time; the string needs at least 16 characters,
        // since lengths 11 to 15 make substring throw StringIndexOutOfBoundsException.
        if (item.release_time != null && item.release_time.length() > 10)
            holder.time.setText(item.release_time.substring(5, 10).replace("-", "/") + item.release_time.substring(10, 16));
        else holder.time.setText(item.release_time);
    }

    private void bindItemHolder2(RecyclerViewHolderCreator.ItemHolder2 holder, int position) {
        NewsListObj.ProgramListItem item = items.get(position);
        ImageLoader2.loadImage(holder.poster, AppManager.application, item.poster_list.getPostUrl("246x138"));
        holder.title.setText(item.name);
        holder.desc.setText(item.desc);
        // Shows the first ten characters, two spaces, then characters 10 to 15, so release_time
        // must be non-null and at least 16 characters long.
        holder.date.setText(item.release_time.substring(0, 10) + "  " + item.release_time.substring(10, 16));
        holder.info.setText(String.format(AppManager.application.getResources().getString(R.string.news_info), Long.valueOf(item.times)));
    }

    private void bindItemHolder3(RecyclerViewHolderCreator.ItemHolder3 holder, int position) {
        NewsListObj.ProgramListItem item = items.get(position);
        ImageLoader2.loadImage(holder.poster, AppManager.application, item.poster_list.getPostUrlBySize("640x338"));
        holder.title.setText(item.name);
        // The explicit VISIBLE branch matters because recycled holders keep whatever visibility a
        // previous bind left.
        if (TextUtils.isEmpty(item.desc))
            holder.desc.setVisibility(View.GONE);
        else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(item.desc);
        }
        holder.time.setText(item.release_time.substring(0, 10));
        // Concatenating with an empty string yields a String, so the CharSequence overload of
        // setText is used rather than the resource-id one.
        holder.comments.setText(item.comment_num + "");
        holder.readTime.setText(item.times + "");
    }

    private void bindItemHolder4(RecyclerViewHolderCreator.ItemHolder4 holder, int position) {
        NewsListObj.ProgramListItem item = items.get(position);
        ImageLoader2.loadImage(holder.poster, AppManager.application, item.poster_list.getPostUrl("246x138"));
        holder.title.setText(item.name);
        holder.readTime.setText(String.format(AppManager.application.getResources().getString(R.string.news_read_time), Long.valueOf(item.times)));
    }

    private void bindItemHolder6(RecyclerViewHolderCreator.ItemHolder6 holder, int position) {
        NewsListObj.ProgramListItem item = items.get(position);
        holder.title.setText(item.name);
        // news_date is a format string filled with the first ten characters of release_time.
        holder.date.setText(String.format(AppManager.application.getResources().getString(R.string.news_date), item.release_time.substring(0, 10)));
        holder.content.setText(item.desc);
    }

    private void bindItemHolder7(RecyclerViewHolderCreator.ItemHolder7 holder, int position) {
        NewsListObj.ProgramListItem item = items.get(position);
        holder.courseTitle.setText(item.name);
        holder.courseSource.setText(item.source);
        holder.courseNum.setText(item.praise_num + "");
        ImageLoader2.loadImage(holder.poster, AppManager.application, item.poster_list.getPostUrl("640x338"));
    }

    private void bindItemHolder8(RecyclerViewHolderCreator.ItemHolder8 holder, int position) {
        NewsListObj.ProgramListItem item = items.get(position);
        holder.title.setText(item.name);
        holder.date.setText(String.format(AppManager.application.getResources().getString(R.string.news_date), item.release_time.substring(0, 10)));
        if (TextUtils.isEmpty(item.desc))
            holder.desc.setVisibility(View.GONE);
        else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(item.desc);
        }
    }

    private void bindItemHolder9(RecyclerViewHolderCreator.ItemHolder9 holder, int position) {
        NewsListObj.ProgramListItem item = items.get(position);
        ImageLoader2.loadImage(holder.poster, AppManager.application, item.poster_list.getPostUrlBySize("640x338"));
    }

    /**
     * Always shows the first item of the list; a null or empty list leaves the holder untouched.
     */
    private void bindStickHolder(RecyclerViewHolderCreator.StickHolder holder) {
        if (items == null || items.size() == 0) return;
        NewsListObj.ProgramListItem item = items.get(0);
        holder.title.setText(item.name);
        // The description joins source, comment count with the 评论 label and the full release_time.
        holder.desc.setText(item.source + " " + item.comment_num + "评论  " + item.release_time);
    }

    /**
     * With at least four items, the 推荐 category skips index 0 and takes indices 1 to 4 (only 1 to
     * 3 when there are exactly four), while other categories take 0 to 3; fewer than four items
     * passes the whole list. With six items and 推荐 the banner gets items 1 to 4.
     */
    private void bindTopPagerHolder(RecyclerViewHolderCreator.TopPagerHolder holder) {
        if (bannerAdapter == null) {
            bannerAdapter = new BannerPagerAdapter(AppManager.application);
            holder.pager.setAdapter(bannerAdapter);
            holder.indicator.setViewPager(holder.pager);
        }
        List<NewsListObj.ProgramListItem> temp = null;
        if (items.size() >= 4)
            if ("推荐".equals(category)) {
                if (items.size() >= 5)
                    temp = items.subList(1, 5);
                else temp = items.subList(1, 4);
            } else {
                temp = items.subList(0, 4);
            }
        else temp = items;
        bannerAdapter.setItems(temp);
    }

    /**
     * Items and category are stored before dispatch because every private bind method reads them
     * from the fields; a holder of none of the listed types is not touched.
     */
    public void bindHolder(RecyclerView.ViewHolder holder, int position, List<NewsListObj.ProgramListItem> items, String category) {
        this.items = items;
        this.category = category;
        if (holder instanceof RecyclerViewHolderCreator.TopPagerHolder)
            bindTopPagerHolder((RecyclerViewHolderCreator.TopPagerHolder) holder);
        else
            if (holder instanceof RecyclerViewHolderCreator.ItemHolder1)
                bindItemHolder1((RecyclerViewHolderCreator.ItemHolder1) holder, position);
            else if (holder instanceof RecyclerViewHolderCreator.ItemHolder2)
                bindItemHolder2((RecyclerViewHolderCreator.ItemHolder2) holder, position);
            else if (holder instanceof RecyclerViewHolderCreator.ItemHolder3)
                bindItemHolder3((RecyclerViewHolderCreator.ItemHolder3) holder, position);
            else if (holder instanceof RecyclerViewHolderCreator.ItemHolder4)
                bindItemHolder4((RecyclerViewHolderCreator.ItemHolder4) holder, position);
            else if (holder instanceof RecyclerViewHolderCreator.ItemHolder6)
                bindItemHolder6((RecyclerViewHolderCreator.ItemHolder6) holder, position);
            else if (holder instanceof RecyclerViewHolderCreator.ItemHolder7)
                bindItemHolder7((RecyclerViewHolderCreator.ItemHolder7) holder, position);
            else if (holder instanceof RecyclerViewHolderCreator.ItemHolder8)
                bindItemHolder8((RecyclerViewHolderCreator.ItemHolder8) holder, position);
            else if (holder instanceof RecyclerViewHolderCreator.FooterHolder)
                return;
            else if (holder instanceof RecyclerViewHolderCreator.ItemHolder9)
                bindItemHolder9((RecyclerViewHolderCreator.ItemHolder9) holder, position);
            else if (holder instanceof RecyclerViewHolderCreator.StickHolder)
                bindStickHolder((RecyclerViewHolderCreator.StickHolder) holder);
    }
}
