/*
 * Shows one sticky recommended item above a paged news list, both in one RecyclerView through a
 * vlayout DelegateAdapter. loadData asks NewsPresenter for the recommend data and page 1 of the
 * news list. Later pages are requested from the scroll listener when the last item is fully in
 * view. onLoadResult sorts results by type: NewsListObj replaces or extends the list, and
 * RecommendData fills the sticky slot. pageIndex, isLoadingMore and isFirstLoad are shared by the
 * scroll listener, setLoadState and onLoadResult to pick the next page and decide when the spinner
 * may stop.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.melsadex.join.homed.entity.RecommendData;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.vlayout.RecommendListAdapter;
import com.briverex.party.pingyao.adapter.vlayout.StickyRecommendAdapter;
import com.briverex.party.pingyao.bean.homed.NewsListObj;
import com.briverex.party.pingyao.presenter.NewsPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;
import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;

import java.util.LinkedList;
import java.util.List;

public class RecommendFragment extends LazyLoadFragment{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private StickyRecommendAdapter stickyAdapter;
    private RecommendListAdapter listAdapter;
    private NewsPresenter presenter;

    /**
     * The one-based number of the last news page requested. It rises before a later-page request
     * and drops back if that page comes back empty.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Passed as a string with every news request.
     */
    private int maxRows = 10000;
    private VirtualLayoutManager layoutManager;
    /**
     * Stays true until RecommendData arrives. Until then, codes 2 and 4 do not stop the spinner.
     */
    private boolean isFirstLoad =true;
    /** True while a request for a later page is outstanding. */
    private boolean isLoadingMore = false;
    /**
     * Must run before setupListeners, because the scroll callback reads layoutManager.
     */
    private void setupAdapters() {
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // The pool is owned by this list and keeps up to ten recycled views of view type 0.
        viewPool.setMaxRecycledViews(0, 10);

        stickyAdapter = new StickyRecommendAdapter(activity);
        listAdapter = new RecommendListAdapter(activity);
        // The order of adding is the layout order, so the sticky item sits above the news rows.
        adapters.add(stickyAdapter);
        adapters.add(listAdapter);


        layoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        delegateAdapter.setAdapters(adapters);
        /*设置item如何切换移动插值器*/
        AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(delegateAdapter);
        animAdapter.setFirstOnly(false);
        animAdapter.setDuration(500);
        animAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        recyclerView.setAdapter(delegateAdapter);
        /* 默认动画器时长设为0 */
        recyclerView.getItemAnimator().setChangeDuration(0);

    }
    private void setupListeners(){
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
                // The top of the first visible child, or 0 when there are no children.
                int topRowVerticalPosition =  (recyclerView == null || recyclerView.getChildCount() == 0) ?  0:  recyclerView.getChildAt(0).getTop();
                // Swipe-to-refresh is allowed only while the first child's top is at or below the
                // list's top edge. For example, a top of -30 after scrolling down disables it. The
                // enabled state is left alone while a refresh is running.
                if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

                if (recyclerView == null) return;
                View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                if (lastChild == null) return;
                int lastViewBottom = lastChild.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastVisiblePos = layoutManager.getPosition(lastChild);
                // Loads more only when the last child touches the padded bottom edge exactly and
                // is the final adapter item, with no refresh running and no earlier request
                // pending. For example, pageIndex 1 becomes 2 and page 2 is requested.
                // isLoadingMore then blocks further requests until onLoadResult or code 2 or 4
                // clears it.
                if (lastViewBottom == recyclerBottom
                        && lastVisiblePos == layoutManager.getItemCount() - 1 && !swipeRefreshLayout.isRefreshing()
                        && !isLoadingMore) {
                    isLoadingMore = true;
                    presenter.getNewsList(argId + "", ++pageIndex, pageSize, null, maxRows + "");
                }
            }
        });
    }
    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void setLoadState(int stateType) {
        switch (stateType){
            case 1:
                // The spinner is shown only for first-page loads, so fetching a later page does
                // not pull it down.
                if (swipeRefreshLayout != null && pageIndex == 1) {
                    if(swipeRefreshLayout.isRefreshing())return;
                    swipeRefreshLayout.setRefreshing(true);
                }
                break;
            case 5:
                if (recyclerView != null && layoutManager != null) {
                    // The cancel event ends any drag in progress before the jump, so the old touch
                    // does not scroll the list away from the top.
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                break;
            case 2:
            case 4:
                // Every code 2 or 4 clears isLoadingMore, so scrolling can request the next page
                // again.
                isLoadingMore = false;
                // The spinner stops here only on page 1, and only once recommend data has arrived.
                if (swipeRefreshLayout != null && pageIndex == 1&&!isFirstLoad) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                break;
            case 7:
                // Code 7 hides the state manager's loading view.
                stateManager.showContent();
                break;
            default:
                break;
        }
    }
    @Override
    public void initViews(View rootView) {
        // The presenter is created before setupListeners, because the scroll callback calls it.
        presenter=new NewsPresenter(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red1));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.listdivider2, LinearLayoutManager.VERTICAL,false));
        recyclerView.setNestedScrollingEnabled(true);
        setupAdapters();
        setupListeners();
        attachStateView(swipeRefreshLayout);
    }

    @Override
    public void loadData() {
        if (presenter != null) {
            Log.i(className, "requestData"+argId);
            presenter.getRecommendData(argId);
            // Resetting to 1 before the news request makes setLoadState and onLoadResult treat the
            // reply as the first page and replace the list.
            pageIndex = 1;
            presenter.getNewsList(argId, pageIndex, pageSize, null, maxRows + "");
        }
    }

    @Override
    public void onLoadResult(Object result) {
        super.onLoadResult(result);
        // Any result ends a pending later-page request.
        isLoadingMore = false;
        if(result==null){
            // Views are touched only while the fragment is attached. A null result shows the empty
            // state, whatever page was requested.
            if(isAdded())
            {
                swipeRefreshLayout.setRefreshing(false);
                stateManager.showEmpty();
            }
            return;
        }

        if(result instanceof NewsListObj) {
            NewsListObj newsList = CommonUtil.cast(result);
            // A non-zero ret is ignored, leaving the list and state views as they were.
            if (newsList.ret != 0) return;
            Log.i(className,"onLoadResult NewsListObj");
            if (newsList.list == null||newsList.list.size()==0) {
                // An empty first page shows the empty state. An empty later page undoes the
                // increment: for example, pageIndex 3 returns to 2, so the next scroll asks for
                // page 3 again.
                if (pageIndex == 1)stateManager.showEmpty();
                else pageIndex--;
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // Page 1 replaces the list; later pages are appended to it.
            if(pageIndex!=1){
                listAdapter.addItems(newsList.list);
            }else{
                listAdapter.setItems(newsList.list);
            }
            stateManager.showContent();
        }else if(result instanceof RecommendData){
            // Cleared even when the recommend list is empty, which lets codes 2 and 4 stop the
            // first-page spinner from now on.
            isFirstLoad=false;
            RecommendData recommendData = CommonUtil.cast(result);
            if(recommendData.getRecommendList().size()>0){
                Log.i(className,"onLoadResult RecommendData");
                // Only the first entry of the first group is shown. That group must hold at least
                // one entry, or get(0) throws.
                RecommendData.RecommendInfoParrent group = recommendData.getRecommendList().get(0);
                RecommendData.RecommendInfo recommendInfo = group.getRecommendInfoList().get(0);
                stickyAdapter.setRecommendInfo(recommendInfo);
            }
        }
    }
}
