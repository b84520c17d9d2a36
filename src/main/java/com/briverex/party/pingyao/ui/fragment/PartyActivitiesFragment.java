/*
 * Shows the party activities of the current organization in a lazily loaded, pull-to-refresh list.
 * initViews wraps the adapter in a scale-in animation, sets a vertical layout manager, routes the
 * swipe gesture to the base class's tryLoad, creates the presenter and attaches the state view.
 * loadData asks for the activities of the org_id held in AppConfig.partyInfo. onLoadResult puts a
 * list result into the adapter and shows content, or shows the error view for null. setLoadState
 * handles numeric states the same way NoticeFragment does.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.PartyActivitiesAdapter;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.presenter.PartyActivityPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

public class PartyActivitiesFragment extends LazyLoadFragment {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private PartyActivityPresenter presenter;
    private PartyActivitiesAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_party_activities;
    }

    @Override
    public void setLoadState(int state) {
        // Only states 1, 2, 4, 5 and 7 act, and the view null checks make the spinner and scroll
        // cases no-ops when the views are absent.
        switch (state) {
            case 1:
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }

                break;
            case 2:
            case 4:
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                break;
            case 5:
                if (recyclerView != null && layoutManager != null) {
                    // Cancelling the current touch gesture first stops an ongoing drag from
                    // carrying on after the list jumps to item 0 at offset 0.
                    MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    recyclerView.dispatchTouchEvent(cancelEvent);
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                break;
            case 7:
                stateManager.showEmpty();
                break;
        }
    }

    @Override
    public void initViews(View rootView) {
        adapter = new PartyActivitiesAdapter(activity);
        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        // Rows re-animate every time they are bound; each animation lasts 500 ms with an overshoot
        // tension of 0.5.
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        recyclerView.setAdapter(animationAdapter);

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red1));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads through the base class's tryLoad rather than calling loadData
                // directly.
                tryLoad(true);
            }
        });
        presenter=new PartyActivityPresenter(this);
        attachStateView(swipeRefreshLayout);
    }

    @Override
    public void loadData() {
        // While AppConfig.partyInfo is null, no request is made at all.
        if (AppConfig.partyInfo!=null){
            presenter.getPartyActivities(AppConfig.partyInfo.org_id);
        }
    }

    @Override
    public void onLoadResult(Object data) {
        super.onLoadResult(data);
        if (data==null){
            stateManager.showError();
            return;
        }
        // A non-null result that is not a List leaves the adapter unchanged, but content is still
        // shown below.
        if (data instanceof List){
            List activities= CommonUtil.cast(data);
            adapter.setActivities(activities);
        }
        stateManager.showContent();
    }
}
