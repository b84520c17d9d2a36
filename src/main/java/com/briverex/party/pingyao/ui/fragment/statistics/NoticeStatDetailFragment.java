/*
 * Lists the detail rows of one notice, narrowed by a tab position. initViews reads the notice
 * code, stat type, start date and position from the arguments, turns the position into one of two
 * filter strings, and sets up a vertical list with a BaseQuickAdapter subclass and a divider.
 * loadData sends these values to StudyStatPresenter.loadNoticeDetail, and onLoadResult replaces
 * the adapter's data with the rows it receives.
 */
package com.briverex.party.pingyao.ui.fragment.statistics;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.brvah.statistics.NoticeStatDetailAdapter;
import com.briverex.party.pingyao.bean.bo.NoticeDataDetail2;
import com.briverex.party.pingyao.presenter.StudyStatPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.ui.fragment.DividerItemDecoration;
import com.briverex.party.pingyao.util.CommonUtil;

public class NoticeStatDetailFragment extends LazyLoadFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private StudyStatPresenter presenter;
    private NoticeStatDetailAdapter adapter;

    private String noticeCode;
    private String startDate;
    private int statType;
    /**
     * At most one of stateFilter and readFilter is set per instance; the other stays null when
     * passed to the presenter.
     */
    private String stateFilter;
    private String readFilter;
    private int position;

    public NoticeStatDetailFragment() {
    }

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.fragment_main;
    }

    @Override
    public void setLoadState(int state) {
    }

    @Override
    public void initViews(View rootView) {
        Bundle bundle = this.getArguments();
        statType = bundle.getInt("statType");
        noticeCode = bundle.getString("noticeCode");
        startDate = bundle.getString("startDate");
        position = bundle.getInt("position");

        // Starts with no data; rows arrive later through setNewData in onLoadResult.
        adapter = new NoticeStatDetailAdapter(null);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // Pull-to-refresh is switched off, so the colour scheme set below has no gesture to show
        // on.
        swipeRefreshLayout.setEnabled(false);
        // With false, the scale-in animation plays each time an item comes into view, not only on
        // first display.
        adapter.isFirstOnly(false);

        presenter = new StudyStatPresenter(this);

        // Example: position 2 leaves stateFilter null and sets readFilter to "2"; a position
        // outside 0 to 3 leaves both null.
        switch (position) {
            case 0:
                stateFilter = "1";
                break;
            case 1:
                stateFilter = "2";
                break;
            case 2:
                readFilter = "2";
                break;
            case 3:
                readFilter = "1";
                break;
        }

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        //设置为垂直布局，这也是默认的
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        //设置Adapter
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.briverex.party.pingyao.R.color.red1));

        DividerItemDecoration divider = new DividerItemDecoration(activity, com.briverex.party.pingyao.R.drawable.listdivider2,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(divider);
    }

    @Override
    public void loadData() {
        presenter.loadNoticeDetail(noticeCode, statType, startDate, stateFilter, readFilter);
    }

    @Override
    public void onLoadResult(Object data) {
        super.onLoadResult(data);

        if(data == null) {
            return;
        }

        NoticeDataDetail2 detail = CommonUtil.cast(data);
        // A result whose rows field is null leaves the list as it was.
        if(detail.rows != null) {
            adapter.setNewData(detail.rows);
        }
    }
}
