/*
 * Shows a single list row for choosing one SeriesInfoListItem. The row holds a ViewPager whose
 * pages are grids of up to 15 entries, with tabs labelled by number range. setSerialInfo passes
 * the list to the pager adapter, which resets the selection to the first entry. onBindViewHolder
 * hides the row when there are fewer than two entries and hides the tabs when one page holds them
 * all. A tap in a grid stores the chosen entry, rebuilds every page so the highlight moves, and
 * hands the tapped view to itemCallback. pagerAdapter is created in the holder's constructor, so
 * selectItem and setSerialInfo need the holder to exist first.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.DefaultLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BasePagerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.bean.homed.SerialInfoListObj;
import com.briverex.party.pingyao.bean.homed.SerialInfoListObj.SeriesInfoListItem;

import java.util.List;

public class SelectionsAdapter extends ContextAdapter {
    private boolean defaultVisible = true;

    public SelectionsAdapter(Context context) {
        super(context);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return DefaultLayoutHelper.newHelper(1);
    }

    public void selectItem(SeriesInfoListItem item) {

        // Setting the selection refreshes the pager, which rebuilds its grids with the new
        // highlight.
        pagerAdapter.setSelectedItem(item);

    }

    private ViewPagerAdapter pagerAdapter;
    private SerialInfoListObj serialInfo;


    /**
     * serialInfo is stored even when null, but the pager and the row are refreshed only when it
     * carries a video_list.
     */
    public void setSerialInfo(SerialInfoListObj serialInfo) {
        this.serialInfo = serialInfo;
        if (serialInfo == null || serialInfo.video_list == null)
            return;
        pagerAdapter.setItems(serialInfo.video_list);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // There is always one row. Its visibility, not the count, decides whether anything shows.
        return 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SelectionsHolder selectionsHolder = (SelectionsHolder) holder;
        VirtualLayoutManager.LayoutParams layoutParams = (VirtualLayoutManager.LayoutParams) selectionsHolder.itemView.getLayoutParams();

        // With no list or a single entry, the row is hidden and its height set to 0 so it takes no
        // space. The else branch restores visibility and WRAP_CONTENT because the same holder is
        // bound again after each refresh.
        if (serialInfo == null || serialInfo.video_list == null || serialInfo.video_list.size() <= 1) {
            selectionsHolder.itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
        } else {
            selectionsHolder.itemView.setVisibility(View.VISIBLE);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Up to 15 entries fit on one page, so the tabs are hidden. At 16 entries a second
            // page and the tabs appear.
            if(serialInfo.video_list.size()<=15){
                selectionsHolder.tabLayout.setVisibility(View.GONE);
            }else{
                selectionsHolder.tabLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectionsHolder(inflater.inflate(R.layout.item_serial_play_selections, parent, false));
    }

    class SelectionsHolder extends ClickViewHolder {

        @BindView(R.id.viewpager)
        ViewPager viewPager;

        @BindView(R.id.tablayout)
        TabLayout tabLayout;


        public SelectionsHolder(View itemView) {
            super(itemView);
            // Each new holder replaces pagerAdapter with a fresh one. Linking the tab strip makes
            // the tabs take their labels from getPageTitle.
            viewPager.setAdapter(pagerAdapter = new ViewPagerAdapter());
            tabLayout.setupWithViewPager(viewPager);

        }
    }


    public class ViewPagerAdapter extends BasePagerAdapter {

        private List<SeriesInfoListItem> items;
        private SeriesInfoListItem selectedItem;

        public void setSelectedItem(SeriesInfoListItem item) {
            this.selectedItem = item;
            notifyDataSetChanged();
        }

        /**
         * The selection resets to the first entry on each new list, or to null if the list is empty.
         */
        public void setItems(List<SeriesInfoListItem> items) {
            this.items = items;
            this.selectedItem = items.isEmpty() ? null : items.get(0);
            notifyDataSetChanged();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object)

        {

            container.removeView((View) object);

        }


        /**
         * Page count is the list size divided by 15, rounded up. 31 entries give 2 full pages plus
         * 1 for the remainder, so 3, while 30 entries give 2.
         */
        @Override
        public int getCount() {

            if (items == null)
                return 0;
            int extra = items.size() % 15 == 0 ? 0 : 1;

            return items.size() / 15 + extra;

        }


        /**
         * Reporting every page as gone makes each notifyDataSetChanged destroy and re-create all
         * pages. Each grid gets selectedItem only when built, so this is how a new selection or
         * list reaches it.
         */
        @Override
        public int getItemPosition(Object object)

        {

            return POSITION_NONE;

        }


        @Override
        public CharSequence getPageTitle(int position) {
            Log.i("getPageTitle", "" + position);

            // Titles are one-based ranges of 15, so position 1 gives 16-30.
            int startIndex = position * 15 + 1;
            int endIndex = (position + 1) * 15;
            return startIndex + "-" + endIndex;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)

        {


            // The grid gets the whole list, its page number and the current selection, and works
            // out its own slice.
            SeriesGridAdapter gridAdapter = new SeriesGridAdapter(context, items, position, selectedItem);

            GridView gridView = (GridView) inflater.inflate(R.layout.layout_gridview, container, false);

            gridView.setAdapter(gridAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                    // Turns the cell index on the page into a list index. Page 2, cell 4 gives
                    // 2*15+4 = 34.
                    selectedItem = items.get(position*15+index);
                    // The clicked view carries the chosen entry as its tag when it is passed to
                    // itemCallback.
                    view.setTag(selectedItem);
                    notifyDataSetChanged();
                    itemCallback.onItemClick(view);

                }
            });

            // The GridView itself is returned as the page key, which isViewFromObject compares by
            // identity and destroyItem removes.
            container.addView(gridView);

            return gridView;

        }


        @Override
        public boolean isViewFromObject(View view, Object object)

        {

            return view == object;

        }

    }

    public class SeriesGridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<SeriesInfoListItem> items;
        private int pageIndex;
        private SeriesInfoListItem selectedItem;
        /**
         * Entries per page. ViewPagerAdapter writes the same 15 as a literal.
         */
        private int pageSize = 15;


        public SeriesGridAdapter(Context context, List<SeriesInfoListItem> items, int pageIndex, SeriesInfoListItem selectedItem) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.pageIndex = pageIndex;
            this.selectedItem = selectedItem;
            this.context = context;
        }


        @Override
        public int getCount() {

            if (items == null)
                return 0;

            // The last page holds only the remainder. With 31 entries, pages 0 and 1 return 15 and
            // page 2 returns 31 - 30 = 1. With exactly 30 entries, page 1 returns 15 because the
            // test is strictly greater.
            if (items.size() > (pageIndex + 1) * pageSize) {
                return pageSize;
            } else {
                return items.size() - pageIndex * pageSize;
            }
        }

        @Override
        public Object getItem(int position) {
            // Adds the page offset so a grid position maps to the entry's index in the full list.
            // getItemId returns that same index.
            return items.get(position + pageIndex * pageSize);
        }

        @Override
        public long getItemId(int position) {
            return position + pageIndex * pageSize;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder = null;

            // A new cell looks up its two views once and keeps them in a GridItemHolder set as its
            // tag. A recycled cell reads that holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_selections_page_item, parent, false);
                holder = new GridItemHolder();

                holder.indexText = (TextView) convertView.findViewById(R.id.series_idx);
                holder.container = convertView.findViewById(R.id.layout);


                convertView.setTag(holder);

            } else {

                holder = (GridItemHolder) convertView.getTag();

            }

            int index = position + pageIndex * pageSize;

            SeriesInfoListItem item = items.get(index);

            holder.indexText.setText(item.getPlayShowEvent_idx());

            // The selected entry is matched by series_idx, not by object identity, and is drawn in
            // red on the selection background.
            if (item.series_idx == selectedItem.series_idx) {
                holder.indexText.setTextColor(Color.RED);
                holder.container.setBackgroundResource(R.drawable.bg_selections_item_shape);
            }

            return convertView;
        }

        class GridItemHolder {
            public TextView indexText;
            public View container;
        }


    }
}
