/*
 * Shows course statistics for a time period and stat type taken from the fragment arguments.
 * initViews stores the arguments, creates a StudyStatPresenter and builds a RecyclerView run by a
 * vlayout VirtualLayoutManager, with one CourseStatAdapter inside a DelegateAdapter. loadData asks
 * the presenter for courses using the stored organisation id, type and time, and onLoadResult
 * hands the returned list to that adapter. The presenter and adapter only exist after initViews,
 * so loadData and onLoadResult depend on it having run first.
 */
package com.briverex.party.pingyao.ui.fragment.statistics;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.vlayout.statistics.CourseStatAdapter;
import com.briverex.party.pingyao.presenter.StudyStatPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

import java.util.LinkedList;
import java.util.List;

public class CourseStatFragment extends LazyLoadFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private int orgId = 0;
    private int statType;
    private String statTime;
    private StudyStatPresenter presenter;

    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> adapters;

    private CourseStatAdapter statAdapter;

    public CourseStatFragment() {
        statType = 3;
    }

    private void initRecyclerView() {
        adapters = new LinkedList<>();
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to ten scrapped views of view type 0 in the pool made for this list alone.
        recycledViewPool.setMaxRecycledViews(0, 10);

        statAdapter = new CourseStatAdapter(this.activity);
        adapters.add(statAdapter);

        layoutManager = new VirtualLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);

        // With false, the DelegateAdapter keeps the view types of its sub-adapters apart instead
        // of treating them as shared.
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        delegateAdapter.setAdapters(adapters);

        recyclerView.setAdapter(delegateAdapter);
        // A zero change duration makes item changes redraw at once instead of animating.
        recyclerView.getItemAnimator().setChangeDuration(0L);
    }

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.fragment_course_stat;
    }

    @Override
    public void setLoadState(int state) {

    }

    @Override
    public void initViews(View rootView) {
        presenter = new StudyStatPresenter(this);

        Bundle bundle = getArguments();
        statTime = bundle.getString("stat_time");
        // Bundle.getInt returns 0 when "stat_type" is absent, so the constructor default of 3 is
        // replaced either way.
        statType = bundle.getInt("stat_type");

        initRecyclerView();
    }

    @Override
    public void loadData() {
        presenter.loadCourses(orgId, statType, statTime);
    }

    @Override
    public void onLoadResult(Object data) {
        super.onLoadResult(data);

        if(data == null) {
            return;
        }

        // The result is passed on as a raw List; a null result returns above and leaves the rows
        // already shown.
        statAdapter.setCourses((List) data);
    }
}
