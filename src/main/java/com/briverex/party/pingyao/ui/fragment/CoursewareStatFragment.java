/*
 * Shows courseware statistics in a vlayout list made of one sub-adapter. initViews reads
 * "stat_time" and "stat_type" from the fragment arguments and builds the list. loadData asks the
 * presenter for page pageNum of that type and time. onLoadResult gives any non-null result list to
 * the adapter.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.vlayout.statistics.CoursewareStatAdapter;
import com.briverex.party.pingyao.presenter.StudyStatPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

import java.util.LinkedList;
import java.util.List;

public class CoursewareStatFragment extends LazyLoadFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private List<DelegateAdapter.Adapter> adapters;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private StudyStatPresenter presenter;
    /**
     * Always the first page: nothing in this class changes it.
     */
    private int pageNum = 0;
    /**
     * The default of 3 is overwritten in initViews. Bundle.getInt returns 0 if "stat_type" is
     * absent.
     */
    private int statType = 3;
    private String statTime;
    private CoursewareStatAdapter statAdapter;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_courseware_stat;
    }

    @Override
    public void setLoadState(int loadState) {

    }

    @Override
    public void initViews(View view) {
        presenter = new StudyStatPresenter(this);
        // The fragment must be created with an arguments Bundle; if it has none, args is null and
        // the next line throws.
        Bundle args = getArguments();
        statTime = args.getString("stat_time");
        statType = args.getInt("stat_type");

        initRecyclerView();
    }

    private void initRecyclerView() {
        adapters = new LinkedList<>();
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps at most 10 recycled views of view type 0 in the pool.
        recycledViewPool.setMaxRecycledViews(0, 10);
        statAdapter = new CoursewareStatAdapter(activity);
        adapters.add(statAdapter);
        layoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
        // A change duration of zero redraws updated rows at once, without a change animation.
        recyclerView.getItemAnimator().setChangeDuration(0L);

    }

    @Override
    public void loadData() {
        presenter.loadCoursewares(pageNum, statType, statTime);
    }

    @Override
    public void onLoadResult(Object result) {
        super.onLoadResult(result);
        // A null result leaves the adapter's current data as it is.
        if (result == null) {
            return;
        }
        // A raw List cast, so the element type is not checked here.
        statAdapter.setCoursewares((List) result);

    }
}
