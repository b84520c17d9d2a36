/*
 * Shows the partyMemberList of a StudyStatisticsRep for an organisation, stat type, time and
 * category given in the arguments. initViews reads these four values, creates the presenter and
 * builds a vlayout list holding one StudyStatAdapter2 inside a DelegateAdapter. loadData passes
 * the values to StudyStatPresenter.loadStudyStatistics, and onLoadResult gives the response's
 * member list to the adapter.
 */
package com.briverex.party.pingyao.ui.fragment.statistics;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.vlayout.statistics.StudyStatAdapter2;
import com.briverex.party.pingyao.bean.StudyStatisticsRep;
import com.briverex.party.pingyao.presenter.StudyStatPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.LinkedList;
import java.util.List;

public class StudyStatFragment extends LazyLoadFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private int orgId;
    private int statType;
    private String statTime;
    private int category;
    private StudyStatAdapter2 adapter;
    private StudyStatPresenter presenter;

    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> adapters;

    public StudyStatFragment() {
        statType = 3;
        category = 5;
    }

    private void initRecyclerView() {
        adapters = new LinkedList<>();
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Up to ten scrapped views of view type 0 are kept in this list's own pool.
        recycledViewPool.setMaxRecycledViews(0, 10);

        adapter = new StudyStatAdapter2(this.activity);
        adapters.add(adapter);

        layoutManager = new VirtualLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);

        delegateAdapter = new DelegateAdapter(layoutManager, false);
        delegateAdapter.setAdapters(adapters);

        recyclerView.setAdapter(delegateAdapter);
        // A zero change duration makes item changes redraw at once instead of animating.
        recyclerView.getItemAnimator().setChangeDuration(0L);
    }

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.fragment_study_stat;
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
        statType = bundle.getInt("stat_type");
        // getInt returns 0 for a missing key, so arguments with no "category" set category to 0,
        // not the constructor's 5; the same holds for "stat_type" and 3.
        category = bundle.getInt("category");

        initRecyclerView();
    }

    @Override
    public void loadData() {
        presenter.loadStudyStatistics(orgId, statType, statTime, category);
    }

    @Override
    public void onLoadResult(Object data) {
        super.onLoadResult(data);

        if(data == null) {
            return;
        }

        StudyStatisticsRep rep = CommonUtil.cast(data);
        // The member list is passed on as it is; only a null response is filtered out above.
        adapter.setItems(rep.partyMemberList);
    }
}
