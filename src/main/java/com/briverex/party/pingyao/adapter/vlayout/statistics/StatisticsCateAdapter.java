/*
 * Drives one row that combines a vertical tab list with a panel whose content depends on the
 * selected tab. The panel shows one of: a study ranking with durations, the top items from the
 * courseware, course or notice lists, a no-data notice, or a party activity count. The caller
 * pushes data through the setters, and each one stores its value and requests a full rebind.
 * Binding then reads the selected tab and shows only the views for that tab. Tab selection and
 * detail clicks are reported through the base adapter's callbacks along with the tab position.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.StatisticsRankAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.bean.CourseData;
import com.briverex.party.pingyao.bean.CoursewareData;
import com.briverex.party.pingyao.bean.StudyStatisticsRep;
import com.briverex.party.pingyao.bean.bo.StatNoticeData2;
import com.briverex.party.pingyao.bean.bo.StatPartyActivity2;
import com.briverex.party.pingyao.ui.fragment.TabFragment;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.DensityUtils;
import com.briverex.party.pingyao.widget.CompliantGridView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class StatisticsCateAdapter extends ContextAdapter {

    private List<StatNoticeData2.NoticeData2> noticeList;
    private StudyStatisticsRep studyStatistics;
    /**
     * Tab labels are loaded once from resources in the constructor, and their count sets the
     * number of tabs. The switch in binding handles only positions 0 to 6, in this order.
     */
    private String[] statisticsTypes;
    private List<CoursewareData> coursewareList;
    private List<CourseData> courseList;
    private StatPartyActivity2 partyActivity;

    public StatisticsCateAdapter(Context context) {
        super(context);
        statisticsTypes = context.getResources().getStringArray(R.array.statistics_type);
    }

    private List<Fragment> createTabFragments() {

        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            TabFragment tabFragment = new TabFragment();
            Bundle bundle = new Bundle();
            bundle.putString("index", String.valueOf(i));
            tabFragment.setArguments(bundle);
            list.add(tabFragment);

        }
        return list;

    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    /**
     * Each setter replaces one data source and calls notifyDataSetChanged, which rebinds the
     * single row. Only the source that matches the selected tab affects what is shown.
     */
    public void setStudyStatistics(StudyStatisticsRep studyStatistics) {
        this.studyStatistics = studyStatistics;
        notifyDataSetChanged();
    }

    public void setPartyActivity(StatPartyActivity2 partyActivity) {
        this.partyActivity = partyActivity;
        notifyDataSetChanged();
    }

    public void setCoursewareList(List<CoursewareData> coursewareList) {
        this.coursewareList = coursewareList;
        notifyDataSetChanged();
    }

    public void setCourseList(List<CourseData> courseList) {
        this.courseList = courseList;
        notifyDataSetChanged();
    }

    public void setNoticeList(List<StatNoticeData2.NoticeData2> noticeList) {
        this.noticeList = noticeList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row holds the whole tab panel, so both the layout helper and the item count describe
        // a single item.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StatisticsCateHolder holder = CommonUtil.cast(viewHolder);
        // An empty rank adapter is installed first, so when the selected tab's list is null the
        // grid shows no items rather than the previous tab's items.
        StatisticsRankAdapter adapter = new StatisticsRankAdapter(context, new ArrayList<>());
        holder.gridView.setAdapter(adapter);
        // Positions outside 0 to 6 match no case, so every visibility stays as the previous bind
        // left it and only the empty grid adapter applies.
        switch (holder.verticalTabLayout.getSelectedTabPosition()) {
            case 0:
                // This resource title is replaced right away by either the rank text or the
                // no-data text below.
                holder.rankTitle.setText(context.getResources().getString(R.string.rank_title1));
                holder.gridView.setVisibility(View.INVISIBLE);
                holder.noDataView.setVisibility(View.INVISIBLE);
                holder.statPartyActivity.setVisibility(View.INVISIBLE);
                holder.statDetail.setVisibility(View.VISIBLE);
                if (studyStatistics != null) {
                    holder.statStudyLayout.setVisibility(View.VISIBLE);
                    StudyStatisticsRep data = studyStatistics;
                    // The rank text is built from sortNumber, so sortNumber 3 gives 第3名. Durations
                    // get a /h suffix, so a totalDuration of 12 shows 12/h.
                    holder.rankTitle.setText("第" + data.sortNumber + "名");
                    holder.studyTime.setText(data.totalDuration + "/h");
                    holder.avergeStudyTime.setText(data.averageDuration + "/h");
                } else {
                    // Without data the study panel stays visible and is filled with placeholder
                    // text instead of being hidden.
                    holder.statStudyLayout.setVisibility(View.VISIBLE);
                    holder.rankTitle.setText("无数据");
                    holder.studyTime.setText("无数据");
                    holder.avergeStudyTime.setText("无数据");
                }
                break;
            case 1:
                holder.rankTitle.setText(context.getResources().getString(R.string.rank_title2));
                holder.statStudyLayout.setVisibility(View.INVISIBLE);
                holder.gridView.setVisibility(View.VISIBLE);
                holder.noDataView.setVisibility(View.INVISIBLE);
                holder.statPartyActivity.setVisibility(View.INVISIBLE);
                holder.statDetail.setVisibility(View.VISIBLE);
                if (coursewareList != null) {
                    // Only the first three entries are shown. A list of 5 becomes subList(0, 3),
                    // which shares storage with the caller's list; a list of 2 is passed whole; an
                    // empty list leaves an empty grid.
                    if (coursewareList.size() >= 3) {
                        holder.gridView.setAdapter(new StatisticsRankAdapter(context, coursewareList.subList(0, 3)));
                    } else {
                        holder.gridView.setAdapter(new StatisticsRankAdapter(context, coursewareList));
                    }
                }
                break;
            case 2:
                holder.statStudyLayout.setVisibility(View.INVISIBLE);
                holder.gridView.setVisibility(View.VISIBLE);
                holder.noDataView.setVisibility(View.INVISIBLE);
                holder.statPartyActivity.setVisibility(View.INVISIBLE);
                holder.statDetail.setVisibility(View.VISIBLE);
                holder.rankTitle.setText(context.getResources().getString(R.string.rank_title2));

                // The same three-item cap as the courseware tab, applied to courses.
                if (courseList != null) {
                    if (courseList.size() >= 3) {
                        holder.gridView.setAdapter(new StatisticsRankAdapter(context, courseList.subList(0, 3)));
                    } else {
                        holder.gridView.setAdapter(new StatisticsRankAdapter(context, courseList));
                    }
                }
                break;
            // Tabs 3 and 4 have no data source here. They show only the no-data view and make the
            // detail view invisible, so it cannot be clicked to report these positions.
            case 3:
            case 4:

                holder.statStudyLayout.setVisibility(View.INVISIBLE);
                holder.gridView.setVisibility(View.INVISIBLE);
                holder.noDataView.setVisibility(View.VISIBLE);
                holder.statPartyActivity.setVisibility(View.INVISIBLE);
                holder.statDetail.setVisibility(View.INVISIBLE);
                holder.rankTitle.setText(context.getResources().getString(R.string.rank_title2));
                break;
            // Notices use the same three-item cap, under their own title.
            case 5: {
                holder.rankTitle.setText(context.getResources().getString(R.string.rank_title3));
                holder.statStudyLayout.setVisibility(View.INVISIBLE);
                holder.gridView.setVisibility(View.VISIBLE);
                holder.noDataView.setVisibility(View.INVISIBLE);
                holder.statPartyActivity.setVisibility(View.INVISIBLE);
                holder.statDetail.setVisibility(View.VISIBLE);

                if (this.noticeList != null) {
                    if (this.noticeList.size() >= 3) {
                        holder.gridView.setAdapter(new StatisticsRankAdapter(context, this.noticeList.subList(0, 3)));
                    } else {
                        holder.gridView.setAdapter(new StatisticsRankAdapter(context, this.noticeList));
                    }

                }
            }
            break;
            // The party activity tab shows a single text with the total count: totalSize 8 gives
            // the label, a line break, then 8/次. With no data the text is left as it was.
            case 6:
                holder.rankTitle.setText(context.getResources().getString(R.string.rank_title7));
                holder.statStudyLayout.setVisibility(View.INVISIBLE);
                holder.gridView.setVisibility(View.INVISIBLE);
                holder.noDataView.setVisibility(View.INVISIBLE);
                holder.statPartyActivity.setVisibility(View.VISIBLE);
                holder.statDetail.setVisibility(View.INVISIBLE);
                if (partyActivity != null) {
                    holder.statPartyActivity.setText("活动总次数\n" + partyActivity.totalSize + "/次");
                }
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each inflated row gets a new holder, whose constructor sets up the tab list once;
        // rebinding does not rebuild the tabs.
        return new StatisticsCateHolder(inflater.inflate(R.layout.item_statistics_cate, parent, false));
    }

    /**
     * Non-static inner holder, so its tab adapter reads the outer adapter's labels and context
     * directly.
     */
    class StatisticsCateHolder extends ClickViewHolder {
        @BindView(R.id.verticaltablayout)
        VerticalTabLayout verticalTabLayout;
        @BindView(R.id.gridview)
        CompliantGridView gridView;
        @BindView(R.id.rank_title)
        TextView rankTitle;
        @BindView(R.id.study_time)
        TextView studyTime;
        @BindView(R.id.study_time_average)
        TextView avergeStudyTime;
        @BindView(R.id.stat_study_layout)
        View statStudyLayout;
        @BindView(R.id.no_data)
        TextView noDataView;
        @BindView(R.id.party_activity_stat)
        TextView statPartyActivity;
        @BindView(R.id.stat_detail)
        View statDetail;

        public StatisticsCateHolder(View itemView) {
            super(itemView);

            createTabFragments();


            // The tab height is converted from 20 dp to pixels for the current screen density.
            verticalTabLayout.setTabHeight(DensityUtils.dpToPx(context, 20.0F));
            verticalTabLayout.setTabAdapter(new TabAdapter() {
                @Override
                public int getCount() {
                    // A null label array gives zero tabs instead of a null dereference.
                    return statisticsTypes == null ? 0 : statisticsTypes.length;
                }

                @Override
                public ITabView.TabBadge getBadge(int position) {

                    return null;
                }

                @Override
                public ITabView.TabIcon getIcon(int position) {
                    return null;
                }

                @Override
                public ITabView.TabTitle getTitle(int position) {

                    // Titles are taken by position from the label array, so this method and
                    // getCount must agree on its length. Two colour resources and a size of 15
                    // style the text.
                    return new ITabView.TabTitle.Builder()
                            .setContent(statisticsTypes[position])
                            .setTextColor(context.getResources().getColor(R.color.red1), context.getResources().getColor(R.color.color_818181))
                            .setTextSize(15)
                            .build();
                }

                @Override
                public int getBackground(int position) {
                    return 0;
                }
            });
            verticalTabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabView tabView, int position) {
                    // The position is stored as a string tag on the tab view, because the item
                    // callback receives only the view and needs the tag to learn which tab was
                    // chosen. This listener does not itself rebind the row.
                    tabView.setTag("" + position);
                    itemCallback.onItemClick(tabView);

                }

                @Override
                public void onTabReselected(TabView tabView, int position) {

                }
            });

        }

        @Override
        @OnClick(R.id.stat_detail)
        public void onClick(View v) {
            // Only the detail view triggers a report, and only when a secondary callback has been
            // set. The selected tab position tells the receiver which statistic the detail refers
            // to.
            if (v.getId() == R.id.stat_detail && secondaryCallback != null) {
                secondaryCallback.onPositionClick(v, verticalTabLayout.getSelectedTabPosition());
            }
        }
    }
}
