/*
 * Shows recommended circle posts in a vertical list, with a placeholder for when there are none.
 * Loading goes through presenter.loadCircle. It is reached from loadData, from a pull on the
 * refresh layout, and through tryLoad(true) on resume and on the refresh button. onSuccess
 * switches between the list and the placeholder, and onComplete stops the refresh spinner.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrero.kindergarten.adapter.brvah.RecommendCircleAdapter;
import com.dalrero.kindergarten.bean.ClassCircleObj;
import com.dalrero.kindergarten.presenter.HomeCirclePresenterImpl;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.ui.base.BaseFragment;
import com.dalrero.kindergarten.widget.DividerDecoration;
import com.melsadex.join.homed.mobile.pingyao.R;

public class RecommendCircleFragment extends BaseFragment implements BaseView {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.layout_empty)
    View emptyView;

    private HomeCirclePresenterImpl presenter;
    private RecommendCircleAdapter adapter;

    @Override
    public void initView(View view) {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme_color));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadCircle();
            }
        });
        // Created with no data; onSuccess supplies the list through setNewData.
        adapter = new RecommendCircleAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(activity,R.drawable.listdivider2,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        // loadData and the refresh listener call this presenter, so it must exist before any load
        // is triggered.
        presenter = new HomeCirclePresenterImpl(this);


    }

    @Override
    public void onSuccess(Object response) {
        if(emptyView == null){
            return;
        }
        // A null response and an empty list both show the placeholder in place of the list.
        if (response == null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        ClassCircleObj clsRes = (ClassCircleObj) AppUtils.cast(response);
        // When data or its inner list is null, neither view changes visibility and the adapter
        // keeps its items.
        if (clsRes.data != null && clsRes.data.data != null) {
            if(clsRes.data.data.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setNewData(clsRes.data.data);
        }
    }


    @Override
    public void onRequestStart() {
    }

    @Override
    public void onComplete() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_fragment_recommend_circle;
    }

    @Override
    public void loadData() {
        super.loadData();
        presenter.loadCircle();
    }

    @OnClick(R.id.btn_refresh)
    public void onClick(View view) {
        // The button goes through tryLoad(true), as onResume does, rather than calling the
        // presenter directly.
        tryLoad(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a load on every resume.
        tryLoad(true);
    }
}
