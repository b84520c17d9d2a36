/*
 * Shows a paged news list for one section in a lazily loaded fragment, with pull-to-refresh for
 * the first page and scroll-to-bottom loading for later pages. initViews wires the adapter, layout
 * manager, refresh and scroll listeners and the presenter. loadData and the scroll listener ask
 * the presenter for pages, and each result comes back through onLoadResult into handleNewsResult,
 * which replaces the list for page 1 and appends for later pages. The page counter and loadingMore
 * flag are shared by these paths: page is raised before a load-more request and lowered again when
 * that page fails or comes back empty. Three section names skip all of this and only show a
 * placeholder layout.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.MainFragmentRecyclerAdapter;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.homed.NewsListObj;
import com.briverex.party.pingyao.presenter.NewsPresenter;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainFragment extends LazyLoadFragment {
    @BindView(R.id.developing_layout)
    View developing;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private MainFragmentRecyclerAdapter newsAdapter;
    private LinearLayoutManager layoutManager;
    private NewsPresenter presenter;
    /**
     * Page of the current request; starts at 1, raised by load-more before its request and lowered
     * again by handleNewsResult on failure or an empty page.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Sent as a string on every request, so every page is asked for with "10000".
     */
    private int columnId = 10000;
    /**
     * Set when a load-more request is sent and cleared at the start of handleNewsResult, so the
     * scroll listener sends no second load-more until a result arrives.
     */
    private boolean loadingMore = false;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_main;
    }


    /**
     * States 1 and 2/4 turn the refresh spinner on and off only while page is 1, so load-more
     * requests never show the pull-to-refresh spinner; state 5 jumps the list back to its first
     * item.
     */
    @Override
    public void setLoadState(int state) {
        switch (state) {

            case 1:
                if (swipeRefreshLayout != null) {
                    if (page == 1)
                        swipeRefreshLayout.setRefreshing(true);
                }
                break;
            case 2:
            case 4:
                if (swipeRefreshLayout != null) {
                    if (page == 1)
                        swipeRefreshLayout.setRefreshing(false);
                }
                break;
            case 5:
                // Scroll to top

                if (recyclerView != null && layoutManager != null) {
                    // Cancels any touch gesture the list is tracking, so an ongoing drag does not
                    // keep moving the list after the jump to position 0.
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }

                break;
        }
    }

    @Override
    public void initViews(View view) {
        // For the sections "远程教育", "智慧地图" and "党员活动" only the developing layout is shown; adapter,
        // layoutManager and presenter stay null, so loadData does nothing for them.
        if (!"远程教育".equals(argName) && !"智慧地图".equals(argName) && !"党员活动".equals(argName)) {
            newsAdapter = new MainFragmentRecyclerAdapter(activity, argName);
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setAdapter(newsAdapter);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    tryLoad(true);
                }
            });
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red1));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    //当RecycleView中第一条数据隐藏时，禁止下拉刷新
                    // 获取可视的第一个view
                    View topView = (recyclerView == null || recyclerView.getChildCount() == 0) ? null : recyclerView.getChildAt(0);

                    // The enabled state is only changed while no refresh runs, so a refresh
                    // already in progress is not cut off by disabling the layout.
                    if (topView != null) {
                        // 获取与该view的top
                        int top = topView.getTop();
                        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {

                            swipeRefreshLayout.setEnabled(top >= 0);
                        }
                    } else {

                        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setEnabled(true);
                        }
                    }


                    // Load-more fires when the last laid-out child is the adapter's last item and
                    // its bottom sits exactly on the list's inner bottom edge; e.g. with 20 items,
                    // position 19 ending flush with that edge requests page 2.
                    View last = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                    if (last == null) {
                        return;
                    }
                    int lastPosition = layoutManager.getPosition(last);

                    int lastEnd = last.getBottom();
                    int recycleEnd = recyclerView.getBottom() - recyclerView.getPaddingBottom();

                    if (lastEnd == recycleEnd && lastPosition == layoutManager.getItemCount() - 1 && !swipeRefreshLayout.isRefreshing() && !loadingMore) {
                        loadingMore = true;
                        // page is raised before the request; handleNewsResult lowers it again if
                        // this page fails or is empty.
                        presenter.getNewsList(argId + "", ++page, pageSize, null, columnId + "");
                    }
                }
            });
            presenter = new NewsPresenter(this);
        } else {
            developing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts paging at page 1, so handleNewsResult replaces the adapter's items instead of
     * appending.
     */
    @Override
    public void loadData() {
        if (presenter != null) {
            page = 1;
            Log.i(className, argName + "" + argId);
            presenter.getNewsList(argId, page, pageSize, null, columnId + "");
        }
    }

    /**
     * The result is cast straight to NewsListObj; a null result reaches handleNewsResult as the
     * failure case.
     */
    @Override
    public void onLoadResult(Object result) {
        super.onLoadResult(result);
        NewsListObj newsListObj = (NewsListObj) result;
        handleNewsResult(newsListObj);

    }

    /**
     * 对于“微党课”，只保留 id 在逗号分隔的允许列表中的条目；
     * 允许列表未配置时返回原列表
     *
     * @param newsList 待过滤的列表
     */
    private List<NewsListObj.ProgramListItem> filterByAllowedIds(List<NewsListObj.ProgramListItem> newsList) {
        List<NewsListObj.ProgramListItem> filteredList = new ArrayList<>();
        // With no allowed ids configured the incoming list itself is returned, not a filtered
        // copy.
        if(TextUtils.isEmpty(AppConfig.allowedIds)){
            // 未配置，不过滤
            return newsList;
        } else {
            // 配置了，只保留列表中的条目
            String
                    STR_ALLOW = AppConfig.allowedIds,
                    arId[] = STR_ALLOW.split(",");
            Arrays.sort(arId); // 排序，二分查找需要有序数组
            for (NewsListObj.ProgramListItem item : newsList) {
                // Matching is exact string comparison on the split entries with no trimming:
                // allowedIds "7,3,12" sorts to ["12","3","7"], so an item with id "3" is kept and
                // one with id "5" is dropped.
                if (Arrays.binarySearch(arId, item.id) >= 0) {
                    filteredList.add(item);
                }
            }
        }
        return filteredList;
    }

    /**
     * loadingMore is cleared first so that any outcome, failure included, lets the scroll listener
     * request again.
     */
    private void handleNewsResult(NewsListObj newsListObj) {
        loadingMore = false;
        // A null result means the request failed: undo the page increase, and only while the
        // fragment is still attached show a toast and stop the spinner, since getResources needs
        // an attached fragment.
        if (newsListObj == null) {
            if (page > 1) {
                page = page - 1;
            }
            if(isAdded()){
                ToastUtil.showToast(activity, getResources().getString(R.string.data_failure));
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        Log.i(className, newsListObj.ret_msg + "ret=" + newsListObj.ret + "total==" + newsListObj.total);
        // A nonzero ret leaves the list as it was and undoes the page increment.
        if (newsListObj.ret != 0) {
            if (page > 1) {
                page = page - 1;
            }
            return;
        }
        // Only "微党课" items pass through the allowed-id filter; page 1 replaces the adapter's
        // content and later pages append to it.
        if (newsListObj.list != null && newsListObj.list.size() != 0) {
            if ("微党课".equals(argName)) {
                if (page == 1) {
                    newsAdapter.setPrograms(filterByAllowedIds(newsListObj.list));
                } else {
                    newsAdapter.addPrograms(filterByAllowedIds(newsListObj.list));
                }
            } else {
                if (page == 1) {
                    newsAdapter.setPrograms(newsListObj.list);
                } else {
                    newsAdapter.addPrograms(newsListObj.list);
                }
            }
        } else {
            // An empty or missing list also lowers page, so the next load-more asks for the same
            // page again.
            page = page - 1;

        }
    }


}
