/*
 * Shows a paged list of InteractionObj items with pull-to-refresh, plus an edit button that opens
 * another screen. loadData asks the presenter for page 1, and scrolling to the bottom asks for the
 * next page. onLoadResult replaces the list for page 1 or appends to it for later pages.
 * setLoadState takes numeric codes that drive the refresh spinner, scrolling to the top and the
 * error view. pageIndex, isLoadingMore and noMorePages are shared by the scroll listener and the
 * result handlers, so only one next-page request is pending at a time and paging stops once a
 * later page comes back empty.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.InteractionAdapter;
import com.briverex.party.pingyao.bean.InteractionObj;
import com.briverex.party.pingyao.presenter.InteractionPresenter;
import com.briverex.party.pingyao.ui.activity.DispatcherActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

public class InteractionFragment extends LazyLoadFragment {
    private InteractionAdapter adapter;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    /**
     * Page of the most recent request. It starts at 1 and is moved back by one when a later page
     * returns null.
     */
    private int pageIndex = 1;
    /**
     * Set when a next-page request is sent and cleared by results and by load-state codes 2, 4 and
     * 7, so the scroll listener cannot send a second request while one is pending.
     */
    private boolean isLoadingMore;
    private boolean noMorePages;
    /**
     * Every item loaded since the last page 1, in order; the adapter is given this list.
     */
    private java.util.List<InteractionObj.InteractionItem> shownItems;
    private InteractionPresenter presenter;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private void initListeners(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tryLoad(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top of the first visible child. A value of 0 or more means the list is at its
                // very top, and only then may a pull gesture start a refresh.
                int scrollY = 0;
                if(recyclerView != null && recyclerView.getChildCount() != 0) {
                    scrollY = recyclerView.getChildAt(0).getTop();
                }
                if(swipeRefreshLayout != null) {
                    // 避免swipeRefreshLayout在ListView或者GridView中使用时的刷新冲突问题
                    swipeRefreshLayout.setEnabled(scrollY >= 0);
                }
                if (recyclerView == null) {
                    return;
                }
                View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                if (lastChild == null) {
                    return;
                }
                // A next page is requested only when the last laid-out child ends exactly at the
                // padded bottom edge and is the adapter's last item. For example, with 10 items,
                // last position 9 flush with the bottom and pageIndex 1, pageIndex becomes 2 and
                // page 2 is requested.
                int offset = lastChild.getBottom();
                int recyclerViewBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastPosition = layoutManager.getPosition(lastChild);
                //加载更多功能的代码
                if (offset == recyclerViewBottom && lastPosition == layoutManager.getItemCount() - 1
                        && !isLoadingMore && !noMorePages) {
                    // The flag is set before the request so that scroll events during the call are
                    // ignored.
                    isLoadingMore = true;
                    pageIndex++;
                    presenter.loadInteractionObj(pageIndex);
                }
            }
        });
    }
    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_interaction;
    }

    @Override
    public void setLoadState(int loadState) {
        switch (loadState) {
            case 1: {
                // The spinner is shown only for page 1, so fetching a later page while scrolling
                // does not pop up the pull indicator.
                if(swipeRefreshLayout != null && pageIndex == 1) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
            break;
            case 2:
            case 4: {
                // Codes 2 and 4 both end a load; the pending flag is cleared so scrolling can page
                // again.
                isLoadingMore = false;
                if(swipeRefreshLayout != null && pageIndex == 1) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            break;
            case 5: {
                if(recyclerView != null && layoutManager != null) {
                    // 先取消当前触摸事件，再滚动到顶部
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0,0,0));
                    layoutManager.scrollToPositionWithOffset(0,0);
                }
            }
            break;

            // Code 7 clears the pending flag so a later scroll can retry, and shows the error
            // view. Codes not listed in this switch do nothing.
            case 7: {
                isLoadingMore = false;
                stateManager.showError();
            }
            break;
        }
    }

    @Override
    public void initViews(View view) {
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.listdivider1,LinearLayoutManager.VERTICAL));
        adapter = new InteractionAdapter(activity);
        // The wrapper scales items in. setFirstOnly(false) replays the animation every time an
        // item is bound, not only on first appearance, over 500 ms with an overshoot tension of
        // 0.5.
        ScaleInAnimationAdapter wrapperAdapter = new ScaleInAnimationAdapter(adapter);
        wrapperAdapter.setFirstOnly(false);
        wrapperAdapter.setDuration(500);
        wrapperAdapter.setInterpolator(new OvershootInterpolator(.5f));
        recyclerView.setAdapter(wrapperAdapter);
        // The presenter must exist before initListeners, since the scroll listener calls it.
        presenter = new InteractionPresenter(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red1));
        initListeners();
        attachStateView(swipeRefreshLayout);
    }

    @Override
    public void loadData() {
            // Resetting noMorePages lets paging resume after a full reload, even if the end had
            // been reached before.
            pageIndex = 1;
            noMorePages = false;
            presenter.loadInteractionObj(pageIndex);
    }

    @OnClick(R.id.iv_edit)
    public void onClick(View v){
        if(v.getId() == R.id.iv_edit){
            Intent intent = new Intent(activity, DispatcherActivity.class);
            // Asks DispatcherActivity for screen 264 through the "FragmentType" extra.
            intent.putExtra("FragmentType", 264);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadResult(Object result) {
        super.onLoadResult(result);
        // Cleared here as well, so a result ends the pending state even if no load-state code
        // arrives.
        isLoadingMore = false;
        // A null result shows the empty state only on page 1. For later pages the current list
        // stays on screen and the failed page is asked for again on the next scroll.
        if (result == null) {
            if (pageIndex == 1) {
                stateManager.showEmpty();
            } else {
                pageIndex--;
            }
            return;
        }
        if (result instanceof InteractionObj) {
            InteractionObj  interactionObj = CommonUtil.cast(result);
            // Page 1 replaces the list; later pages are appended to it.
            if (pageIndex == 1 || shownItems == null) {
                shownItems = new java.util.ArrayList<>();
            }
            // Only a later page can mark the end. Page 3 with an empty list sets noMorePages,
            // while an empty page 1 leaves it false.
            noMorePages = pageIndex > 1 && (interactionObj.dataList == null || interactionObj.dataList.isEmpty());
            if (interactionObj.dataList != null) {
                shownItems.addAll(interactionObj.dataList);
            }
            // The adapter receives the same accumulating list object on every call.
            adapter.setItems(shownItems);
        }
            // Runs for any non-null result, even one that is not an InteractionObj.
            stateManager.showContent();
    }

}
