/*
 * Shows a paged news list for one tab, identified by the inherited argId and argName, inside a
 * SwipeRefreshLayout. loadData resets to page 1 and asks NewsPresenter for 20 items; a pull calls
 * the base tryLoad(true). Scrolling until the last item is fully visible asks for the next page,
 * up to maxPage. The presenter reports progress through setLoadState and the list through
 * onLoadResult. onLoadResult replaces or appends the adapter's items, and steps page back when a
 * later page fails or comes back empty.
 */
package com.briverex.party.pingyao.ui.fragment.newversion;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.newversion.MainAdapter2;
import com.briverex.party.pingyao.bean.homed.NewsListObj;
import com.briverex.party.pingyao.presenter.NewsPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.ui.fragment.DividerItemDecoration;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

public class MainFragment2 extends LazyLoadFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.update_tip)
    TextView tip;
    @BindView(R.id.developing_layout)
    ImageView developing;
    private MainAdapter2 adapter;
    private LinearLayoutManager layoutManager;

    private NewsPresenter presenter;
    /**
     * Page count worked out from the total of the last non-empty response. It stays 0 until one
     * arrives, which blocks scroll paging, since page 1 >= 0.
     */
    private int maxPage;
    /**
     * 1-based index of the last requested page; it is incremented before each next-page request
     * and decremented when that request yields nothing.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Sent as a string on every list request.
     */
    private int columnId = 10000;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_main2;
    }


    @Override
    public void loadData() {
        // presenter stays null when initViews returned early for a placeholder tab, so nothing is
        // loaded then.
        if (presenter != null) {
            page = 1;
            Log.i(className, argName + argId);
            presenter.getNewsList(argId, page, pageSize, null, columnId + "");
        }
    }

    @Override
    public void setLoadState(int flag) {
        // Flag 1 shows the spinner and 2 or 4 hide it, but only on page 1, so loading later pages
        // shows no spinner. Flag 5 jumps to the top, and 7 shows the error view.
        switch (flag) {
            case 1:
                if (swipeRefreshLayout != null && page == 1) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                break;
            case 2:
            case 4:
                if (null != swipeRefreshLayout && page == 1) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            case 5:
                if (null == recyclerView || null == layoutManager) {
                    return;
                }
                // cancel any ongoing touch before jumping back to the first item
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                layoutManager.scrollToPositionWithOffset(0, 0);
                break;
            case 7:
                stateManager.showError();
                break;
        }
    }

    @Override
    public void initViews(View view) {
        // For three fixed tab names only the placeholder image is shown. Adapter, layout manager
        // and presenter stay null, which loadData and the scroll-to-top case check for.
        if ("远程教育".equals(argName) || "数据统计".equals(argName) || "第一书记".equals(argName)) {
            developing.setVisibility(View.VISIBLE);
            return;
        }

        adapter = new MainAdapter2(activity, argName);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        // Wraps the adapter so that every bound item scales in, not only on the first pass, over
        // 500 ms with a slight overshoot.
        ScaleInAnimationAdapter adapterWrapper = new ScaleInAnimationAdapter(adapter);
        adapterWrapper.setFirstOnly(false);
        adapterWrapper.setDuration(500);
        adapterWrapper.setInterpolator(new OvershootInterpolator(0.5f));
        recyclerView.setAdapter(adapterWrapper);

        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red1));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.listdivider2, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(true);
        presenter = new NewsPresenter(this);
        initListeners();
        attachStateView(swipeRefreshLayout);
    }

    private void initListeners() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(className, "onrefresh");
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
                // Top of the first attached child; an empty list gives 0, which counts as being at
                // the top.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // pull-to-refresh is only allowed while the list is scrolled to the top
                if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setEnabled((topRowVerticalPosition >= 0));
                }

                // With no attached children there is no last item to measure.
                if (recyclerView == null || layoutManager.getChildCount() == 0) return;
                View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                int lastChildBottom = lastChild.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();

                int lastVisiblePosition = layoutManager.getPosition(lastChild);

                // load the next page once the last item is fully visible
                if (loaded && lastChildBottom - recyclerBottom <= 0
                        && lastVisiblePosition == layoutManager.getItemCount() - 1) {
                    // Paging waits for the inherited loaded flag and a fully visible last item. No
                    // next page is requested while a pull-to-refresh is running.
                    if ((recyclerView.getChildCount() > 0) && !swipeRefreshLayout.isRefreshing()) {
                        // Stops at maxPage. For example, a total of 45 gives maxPage 3, so pages 2
                        // and 3 are requested and then scrolling requests nothing more. page is
                        // incremented before the call so handleNewsList knows which page answered.
                        if (page >= maxPage) {
                            return;
                        }
                        presenter.getNewsList(argId + "", ++page, pageSize, null, columnId + "");
                    }
                }
            }
        });
    }


    @Override
    public void onLoadResult(Object result) {
        // The base class sees the result first; the cast then requires a NewsListObj or null.
        super.onLoadResult(result);
        handleNewsList((NewsListObj) result);
    }

    private void handleNewsList(NewsListObj listObj) {
        // A null result stops the spinner and shows the empty view only while the fragment is
        // attached; page is not stepped back on this path.
        if (listObj == null) {

            if (isAdded()) {
                swipeRefreshLayout.setRefreshing(false);
                stateManager.showEmpty();
            }
            return;
        }
        Log.i(className, listObj.ret_msg + "ret=" + listObj.ret + "total==" + listObj.total);
        // A non-zero ret is treated as a failure. On page 1 the empty view is shown; on a later
        // page, page is undone so the next scroll to the end asks for the same page again.
        if (listObj.ret != 0) {
            if (page == 1) {
                stateManager.showEmpty();
            } else {
                page--;
            }

            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (listObj.list != null && listObj.list.size() != 0) {
            int totalCount = listObj.total;
            // total divided by pageSize, rounded up: a total of 40 gives 2 pages, and a total of
            // 41 gives 3.
            maxPage = (totalCount % pageSize == 0) ? totalCount / pageSize : (totalCount / pageSize) + 1;
            // Page 1 (first load or refresh) replaces the list; later pages append to it.
            if (page != 1) {
                adapter.addItems(listObj.list);
            } else {
                adapter.setItems(listObj.list);
            }
            stateManager.showContent();
        } else {
            // An empty list on a later page means there is nothing more, so page is stepped back
            // to the last page that had items.
            if (page == 1) {
                stateManager.showEmpty();
            } else {
                page--;
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
