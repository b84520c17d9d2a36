/*
 * Shows branch statistics in one RecyclerView made of stacked sub-adapters: a member-count pie
 * chart, a time row and a tabbed category area, separated by divider lines. loadData requests the
 * member counts plus the data for the current tab. Tab and date changes go through
 * loadStatisticsByType, which fires a presenter request whose answer comes back through
 * onLoadResult and is routed by result type. currentTab, isRankMode, statTime and orgId are shared
 * between the request side and the result side, so result handling depends on them not changing
 * before the answer arrives. Picking another branch or a new date reloads with the new values.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.briverex.party.pingyao.adapter.vlayout.LineAdapter;
import com.briverex.party.pingyao.adapter.vlayout.statistics.PieChartAdapter;
import com.briverex.party.pingyao.adapter.vlayout.statistics.SingleLayoutAdapter;
import com.briverex.party.pingyao.adapter.vlayout.statistics.StatisticsCateAdapter;
import com.briverex.party.pingyao.adapter.vlayout.statistics.StickyTitleAdapter;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.StatPartyActivity;
import com.briverex.party.pingyao.bean.StudyStatisticsRep;
import com.briverex.party.pingyao.bean.UserAmountRep;
import com.briverex.party.pingyao.bean.bo.StatNoticeData2;
import com.briverex.party.pingyao.bean.bo.StatPartyActivity2;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.callback.PositionClickListener;
import com.briverex.party.pingyao.presenter.StudyStatPresenter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.melsadex.join.homed.helper.TimeHelper;
import com.briverex.party.pingyao.ui.activity.ChooseBranchActivity;
import com.briverex.party.pingyao.ui.activity.DispatcherActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 支部统计
 *
 */

public class StatisticsFragment extends LazyLoadFragment implements com.jzxiang.pickerview.listener.OnDateSetListener, PositionClickListener, ItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    TextView title;
    private int orgId;
    private StudyStatPresenter statisticsPresenter;

    /**
     * rangeType, statType and categoryType are passed to the presenter and the detail screens as
     * they are; nothing here changes them.
     */
    private int rangeType = 0;
    private int statType = 4;
    private int categoryType = 5;
    private String statTime;
    private int currentTab = 0;//当前选择的列表项
    private boolean isRankMode = false; //课程排行
    private boolean isLoadingMore = false; //是否处于加载更多中

    private TimePickerDialog timePickerDialog;
    private List<DelegateAdapter.Adapter> sections;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private PieChartAdapter pieChartAdapter;
    private SingleLayoutAdapter singleLayoutAdapter;
    private StickyTitleAdapter stickyTitleAdapter;
    private StatisticsCateAdapter cateAdapter;

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.fragment_statistics_party;
    }

    @Override
    public void setLoadState(int state) {

    }

    @Override
    public void initViews(View view) {
        statisticsPresenter = new StudyStatPresenter(this);
        // AppConfig.partyInfo must already be set; both the title and the starting orgId come from
        // it.
        title.setText(AppConfig.partyInfo.org);

        Calendar.getInstance();
        // The helper takes seconds, so the current millis are divided by 1000. statTime starts as
        // today's date and is sent with every statistics request.
        statTime = TimeHelper.getDateString_a(System.currentTimeMillis() / 1000L);

        orgId = AppConfig.partyInfo.org_id;

        initRecycler();
        bindListeners();
    }

    private void initRecycler() {
        sections = new LinkedList<>();
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Lets up to 10 views of view type 0 wait for reuse in this pool.
        viewPool.setMaxRecycledViews(0, 10);

        stickyTitleAdapter = new StickyTitleAdapter(activity, "时间", statTime, true, false);
        pieChartAdapter = new PieChartAdapter(activity);
        singleLayoutAdapter = new SingleLayoutAdapter(activity, "时间", statTime, true);
        cateAdapter = new StatisticsCateAdapter(activity);
        // The order added here is the on-screen order: pie chart, divider, time row, divider,
        // category area.
        sections.add(pieChartAdapter);
        sections.add(new LineAdapter(activity, com.briverex.party.pingyao.R.color.color_e, 1.0F));
        sections.add(singleLayoutAdapter);
        sections.add(new LineAdapter(activity, com.briverex.party.pingyao.R.color.color_e, 1.0F));
        sections.add(cateAdapter);
        layoutManager = new VirtualLayoutManager(activity);
        mRecyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        delegateAdapter.setAdapters(sections);
        mRecyclerView.setAdapter(delegateAdapter);
        // A zero change duration makes items redraw after notifyDataSetChanged without a
        // cross-fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0L);
    }

    private void bindListeners() {
        // Tab taps and time-row taps both reach onItemClick, which reads the tab number from the
        // view's tag; entry taps in the category area reach onPositionClick.
        cateAdapter.setItemClickListener(this);
        singleLayoutAdapter.setItemClickListener(this);
        cateAdapter.setPositionClickListener(this);
    }

    @Override
    public void loadData() {
        // Member counts are loaded on every load whatever the tab, and the tab data is fetched for
        // whichever tab was last selected.
        statisticsPresenter.loadUserAmount(orgId);
        loadStatisticsByType(currentTab);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(className, "requestCode" + requestCode);
        switch (requestCode) {
            // Request code 1 is the branch picker started in onClick.
            case 1:
                if (data == null) return;
                String orgName = data.getStringExtra("org_name");
                // A missing org_id gives 0. The reload runs only when the picked branch differs,
                // so choosing the current branch again does nothing.
                int pickedOrgId = data.getIntExtra("org_id", 0);
                if (orgId != pickedOrgId) {
                    title.setText(orgName);
                    orgId = pickedOrgId;
                    // Reloading is handed to tryLoad, which sees the orgId just set.
                    tryLoad(true);
                }
                break;
        }
    }

    @OnClick(R.id.choose_branch_layout)
    public void onClick(View view) {
        if (view.getId() == com.briverex.party.pingyao.R.id.choose_branch_layout) {
            Intent intent = new Intent(activity, ChooseBranchActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onPositionClick(View view, int position) {
        Intent intent = new Intent(activity, DispatcherActivity.class);
        // Each handled position opens DispatcherActivity with its own FragmentType code plus the
        // current time and stat type. Only positions 0, 2 and 5 also pass org_id, and only 0
        // passes category. Any other position builds the intent but starts nothing.
        switch (position) {
            case 0:
                intent.putExtra("FragmentType", 265);
                intent.putExtra("stat_time", statTime);
                intent.putExtra("org_id", orgId);
                intent.putExtra("stat_type", statType);
                intent.putExtra("category", categoryType);
                activity.startActivity(intent);
                break;
            case 1:
                intent.putExtra("FragmentType", 272);
                intent.putExtra("stat_time", statTime);
                intent.putExtra("stat_type", statType);
                activity.startActivity(intent);
                break;
            case 2:
            case 5:
                // Positions 2 and 5 share their extras and differ only in the code: 2 gives 273
                // and 5 gives 274.
                intent.putExtra("FragmentType", position == 2 ? 273 : 274);
                intent.putExtra("stat_time", statTime);
                intent.putExtra("stat_type", statType);
                intent.putExtra("org_id", orgId);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millSecs) {
        // The dialog gives milliseconds and the helper takes seconds. The new date is shown in the
        // time row, then the current tab reloads with it.
        statTime = TimeHelper.getDateString_a(millSecs / 1000L);
        singleLayoutAdapter.setTime(statTime);
        loadStatisticsByType(currentTab);
    }

    @Override
    public void onItemClick(View view) {
        // The tag must hold an integer string, otherwise parseInt throws; for example tag "5"
        // loads notices and tag "7" opens the date picker.
        int position = Integer.parseInt(view.getTag().toString());
        loadStatisticsByType(position);

    }

    private void loadStatisticsByType(int type) {
        // This is reset on every load, so a list result is read as courseware on tab 1 unless
        // case 2 sets it again.
        isRankMode = false;
        // Type 7 opens the picker without changing currentTab, so when onDateSet reloads
        // currentTab it reloads the tab that was in use, not 7.
        if (type < 7) currentTab = type;
        // Redraws the category area at once so the new tab shows before its data arrives.
        cateAdapter.notifyDataSetChanged();
        switch (type) {
            case 0:
                // Clearing the old statistics first keeps the previous answer off screen while the
                // new request is pending.
                cateAdapter.setStudyStatistics(null);
                statisticsPresenter.loadStudyStatistics(orgId, statType, statTime, categoryType);
                break;
            case 1: //课件
                statisticsPresenter.loadCoursewares(rangeType, statType, statTime);
                break;
            case 2: //课程
                isRankMode = true;
                statisticsPresenter.loadCourses(rangeType, statType, statTime);
                break;
            case 3:
            case 4:
                // Tabs 3 and 4 make no request; they only redraw with what the adapter already
                // holds.
                cateAdapter.notifyDataSetChanged();
                break;
            case 5: //通知
                statisticsPresenter.loadNoticeData(orgId, statType, statTime);
                break;
            case 6: //党日活动
                statisticsPresenter.loadPartyActivity(orgId);
                break;
            case 7:
                // The picker range is ten 365-day years either side of now. The L on 365 makes the
                // product long: 10*365*24*60*60*1000 = 315,360,000,000 ms, far past int's
                // 2,147,483,647, so int arithmetic would overflow.
                timePickerDialog = new TimePickerDialog.Builder().setCallBack(this)
                        .setCancelStringId("取消")
                        .setSureStringId("确认")
                        .setTitleStringId("选择时间")
                        .setYearText("年")
                        .setMonthText("月")
                        .setDayText("日")
                        .setCyclic(false)
                        .setMinMillseconds(System.currentTimeMillis() - 10 * 365L * 24 * 60 * 60 * 1000)
                        .setMaxMillseconds(System.currentTimeMillis() + 10 * 365L * 24 * 60 * 60 * 1000)
                        .setCurrentMillseconds(System.currentTimeMillis())
                        .setThemeColor(getResources().getColor(com.briverex.party.pingyao.R.color.red1))
                        .setType(Type.YEAR_MONTH_DAY)
                        .setWheelItemTextNormalColor(getResources().getColor(com.briverex.party.pingyao.R.color.timetimepicker_default_text_color))
                        .setWheelItemTextSelectorColor(getResources().getColor(com.briverex.party.pingyao.R.color.timepicker_toolbar_bg))
                        .setWheelItemTextSize(12)
                        .build();
                // Shown through the child fragment manager; this fragment's onDateSet receives the
                // chosen date.
                timePickerDialog.show(getChildFragmentManager(), "TimePickerDialog");
                break;
        }

    }

    @Override
    public void onLoadResult(Object result) {
        super.onLoadResult(result);
        if (result == null) return;
        if (result instanceof UserAmountRep) {
            UserAmountRep rep = CommonUtil.cast(result);
            // Member counts feed only the pie chart and never touch the tab data.
            pieChartAdapter.setUserAmount(rep);
        } else if (result instanceof StudyStatisticsRep) {
            cateAdapter.setStudyStatistics((StudyStatisticsRep) result);
        } else if (result instanceof List) {
            // List results are told apart by this flag and the current tab. Both are set when the
            // request is made, so they must still match when the list arrives.
            if (isRankMode) {
                List courses = CommonUtil.cast(result);
                cateAdapter.setCourseList(courses);
            } else if (!isLoadingMore && currentTab == 1) {
                // A list that matches neither rank mode nor tab 1 is dropped without being shown.
                List coursewares = CommonUtil.cast(result);
                cateAdapter.setCoursewareList(coursewares);
            }

        } else if (result instanceof StatNoticeData2) {
            StatNoticeData2 data = CommonUtil.cast(result);
            List<StatNoticeData2.NoticeData2> list = data.rows;
            // Null rows leave the previous notice list on screen.
            if (list != null) {
                cateAdapter.setNoticeList(list);
            }

        } else if (result instanceof StatPartyActivity) {
        } else if (result instanceof StatPartyActivity2) {
            StatPartyActivity2 partyActivity = CommonUtil.cast(result);
            cateAdapter.setPartyActivity(partyActivity);
        }

    }
}
