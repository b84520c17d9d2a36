/*
 * Shows a pull-to-refresh list of notices in a lazily loaded fragment. initViews builds the list
 * behind a scale-in animation wrapper, creates the presenter, routes the swipe gesture to the base
 * class's tryLoad, and hands the refresh layout to the state view. loadData asks the presenter for
 * notices. onLoadResult fills the adapter and switches stateManager to content, or to error when
 * the result is null. setLoadState maps numeric states onto the refresh spinner, a jump to the
 * top, or the empty view.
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
import com.briverex.party.pingyao.adapter.NoticeAdapter;
import com.briverex.party.pingyao.presenter.NoticePresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

public class NoticeFragment extends LazyLoadFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayoutManager layoutManager;
    private NoticeAdapter adapter;
    private NoticePresenter presenter;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_msg_center;
    }

    @Override
    public void setLoadState(int state) {
        // Only states 1, 2, 4, 5 and 7 do anything; any other value is ignored, and the null
        // checks make each case a no-op when its views are absent.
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
                    // The synthetic ACTION_CANCEL ends any touch gesture the list is still
                    // tracking, so an ongoing drag does not fight the jump; offset 0 then puts the
                    // first item flush at the top.
                    MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    recyclerView.dispatchTouchEvent(cancelEvent);
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                break;
            case 7:
                // Unlike the other cases, this one calls stateManager without any null check.
                stateManager.showEmpty();
                break;
        }
    }

    @Override
    public void initViews(View rootView) {
        adapter = new NoticeAdapter(activity);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is set before the adapter, and the adapter set is the animation
        // wrapper, not the NoticeAdapter itself.
        recyclerView.setLayoutManager(layoutManager);

        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        // With setFirstOnly(false), rows animate every time they are bound, not only on their
        // first appearance; each scale-in takes 500 ms with an overshoot tension of 0.5.
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        recyclerView.setAdapter(animationAdapter);

        presenter = new NoticePresenter(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red1));
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        tryLoad(true);
                    }
                });
        // The refresh layout is the view passed to the base class's state handling, which the
        // stateManager calls in this class rely on.
        attachStateView(swipeRefreshLayout);
    }

    @Override
    public void loadData() {
        presenter.getNoticeCodes();
    }

    @Override
    public void onLoadResult(Object data) {
        super.onLoadResult(data);
        // A null result shows the error view, and the adapter keeps whatever notices it had
        // before.
        if (data == null) {
            stateManager.showError();
            return;
        }
        List notices = CommonUtil.cast(data);
        adapter.setNotices(notices);
        stateManager.showContent();
    }
}
