/*
 * Shows per-notice statistics for an organisation, stat type and time read from the arguments, and
 * opens a detail screen when a notice row is clicked. initViews creates the presenter and a
 * vlayout list holding one NoticeStatAdapter that reports clicks back to this fragment. loadData
 * asks the presenter for notice data, and onLoadResult gives the returned rows to the adapter. A
 * click reads the notice from the clicked view's tag and starts NoticeStatDetailActivity with the
 * notice code, stat type and time.
 */
package com.briverex.party.pingyao.ui.fragment.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.vlayout.statistics.NoticeStatAdapter;
import com.briverex.party.pingyao.bean.bo.StatNoticeData2;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.presenter.StudyStatPresenter;
import com.briverex.party.pingyao.ui.activity.NoticeStatDetailActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.LinkedList;
import java.util.List;

public class NoticeStatFragment extends LazyLoadFragment implements ItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private StudyStatPresenter presenter;
    private int orgId;
    private int statType;
    private String statTime;
    private NoticeStatAdapter adapter;

    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> adapters;

    public NoticeStatFragment() {
        statType = 3;
    }

    private void initRecyclerView() {
        adapters = new LinkedList<>();
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Up to ten scrapped views of view type 0 are kept in this list's own pool.
        recycledViewPool.setMaxRecycledViews(0, 10);

        adapter = new NoticeStatAdapter(this.activity);
        adapters.add(adapter);

        layoutManager = new VirtualLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);

        delegateAdapter = new DelegateAdapter(layoutManager, false);
        delegateAdapter.setAdapters(adapters);

        recyclerView.setAdapter(delegateAdapter);
        recyclerView.getItemAnimator().setChangeDuration(0L);

        // Registered once the adapter exists; row clicks then arrive in onItemClick below.
        adapter.setItemClickListener(this);
    }

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.fragment_notice_stat;
    }

    @Override
    public void setLoadState(int state) {

    }

    @Override
    public void initViews(View rootView) {
        presenter = new StudyStatPresenter(this);

        Bundle bundle = this.getArguments();
        orgId = bundle.getInt("org_id");
        statTime = bundle.getString("stat_time");
        // A missing "stat_type" yields 0 from getInt, replacing the constructor default of 3.
        statType = bundle.getInt("stat_type");

        initRecyclerView();
    }

    @Override
    public void loadData() {
        presenter.loadNoticeData(orgId, statType, statTime);
    }

    @Override
    public void onItemClick(View view) {
        // Relies on the clicked view's tag holding the NoticeData2 of that row.
        StatNoticeData2.NoticeData2 notice = CommonUtil.cast(view.getTag());

        Intent intent = new Intent(this.activity, NoticeStatDetailActivity.class);
        // These extra keys match the argument keys NoticeStatDetailFragment reads; no position is
        // passed from here.
        intent.putExtra("noticeCode", notice.code);
        intent.putExtra("statType", statType);
        intent.putExtra("startDate", statTime);
        this.activity.startActivity(intent);
    }

    @Override
    public void onLoadResult(Object data) {
        super.onLoadResult(data);

        if(data == null) {
            return;
        }

        StatNoticeData2 notices = CommonUtil.cast(data);
        List<StatNoticeData2.NoticeData2> noticeList = notices.rows;
        // A null rows field leaves the current notices on screen.
        if(notices.rows != null)
            adapter.setNotices(notices.rows);
    }
}
