/*
 * Shows a paged news list for one tab inside a PtrClassicFrameLayout pull-to-refresh frame.
 * loadData requests page 1 of 20 items from NewsPresenter; a pull calls the base tryLoad(true).
 * The scroll listener asks for the next page each time scrolling stops on the last item.
 * onLoadResult replaces or appends the adapter's items, calls refreshComplete to close the pull
 * header, and steps page back when a later page fails or is empty. The state views are created
 * here over the pull frame and start on content.
 */
package com.briverex.party.pingyao.ui.fragment.newversion;

import android.os.SystemClock;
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
import com.briverex.party.pingyao.ui.state.StateListener;
import com.briverex.party.pingyao.ui.state.StateManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

public class MainFragment3 extends LazyLoadFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.update_tip)
    TextView tip;
    @BindView(R.id.developing_layout)
    ImageView developing;

    @BindView(R.id.pullToRefresh)
    PtrClassicFrameLayout mPtrFrameLayout;

    private MainAdapter2 adapter;
    private LinearLayoutManager layoutManager;

    private NewsPresenter presenter;

    /**
     * 1-based page last requested; loadData resets it, the scroll listener increments it, and
     * handleNewsList steps it back.
     */
    private int page = 1;
    private int pageSize = 20;
    private int columnId = 10000;
    private boolean isRefreshing = false;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_main3;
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
        // Only flags 5 and 7 act: 5 jumps to the top, and 7 shows the error view and closes the
        // pull header. Flags 1, 2 and 4 do nothing here.
        switch (flag) {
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
                mPtrFrameLayout.refreshComplete();
                break;
            case 1:
                break;
            case 2:
            case 4:
                break;
        }
    }

    @Override
    public void initViews(View view) {
        // For three fixed tab names only the placeholder image is shown, and adapter, layout
        // manager and presenter stay null.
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
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.listdivider2, LinearLayoutManager.VERTICAL, false));
        presenter = new NewsPresenter(this);
        initListeners();
        initStateView();

    }

    private void initStateView() {

        // The state views are laid over the pull frame. When the retry or empty view is created,
        // its button is passed to the base bindRetryButton or bindRefreshButton.
        stateManager = StateManager.create(mPtrFrameLayout, new StateListener() {
            @Override
            public void onRetryViewCreated(View view) {
                MainFragment3.this.bindRetryButton(view);
            }

            @Override
            public void onEmptyViewCreated(View view) {
                MainFragment3.this.bindRefreshButton(view);
            }
        });
        // Starts on content so the list itself, not a state view, shows before the first result.
        stateManager.showContent();
    }
    private void initListeners() {

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                isRefreshing = true;
                // The pull header stays open until handleNewsList calls refreshComplete.
                tryLoad(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // A pull starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // This parameter shadows the field; the cast relies on the LinearLayoutManager set
                // in initViews.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Counted through the adapter set on the view, which is the animation wrapper.
                int lastIndex = recyclerView.getAdapter().getItemCount() - 1;

                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // childCount > 0 keeps an empty list from matching. With no items, lastIndex is 0
                // - 1 = -1, and findLastVisibleItemPosition also returns -1.
                int childCount = recyclerView.getChildCount();
                // load the next page when scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == lastIndex && childCount > 0) {
                    // page is advanced before the request, and no total is checked. Each stop at
                    // the end sends a new request, and a failed or empty result steps page back.
                    presenter.getNewsList(argId + "", ++page, pageSize, null, columnId + "");
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // These values only feed the log line below; paging is driven by
                // onScrollStateChanged.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();

                View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                int lastChildBottom = lastChild.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();

                int lastVisiblePosition = layoutManager.getPosition(lastChild);
                Log.i(className, "lastChildBottom" + lastChildBottom + "--" + lastVisiblePosition + "--" + recyclerBottom);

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
        // A null result closes the header. A later page is undone; on page 1 the empty view is
        // shown, but only while attached.
        if (listObj == null) {
            mPtrFrameLayout.refreshComplete();
            if (page != 1) {
                --page;
            } else if (isAdded()) {
                stateManager.showEmpty();
            }

            return;
        }
        Log.i(className, listObj.ret_msg + "ret=" + listObj.ret + "total==" + listObj.total);
        // On failure, page 1 keeps whatever the list already shows, and a later page is stepped
        // back so the next stop at the end asks for it again.
        if (listObj.ret != 0) {
            mPtrFrameLayout.refreshComplete();
            if (page != 1) {
                --page;
            }
            return;
        }

        if (listObj.list != null && listObj.list.size() != 0) {

            // Appending a later page does not call refreshComplete; only page 1 does, which closes
            // a header opened by a pull.
            if (page != 1) {
                adapter.addItems(listObj.list);
            } else {


                adapter.setItems(listObj.list);

                mPtrFrameLayout.refreshComplete();

            }
            // Switches back to content even if an earlier result had shown the empty or error
            // view.
            stateManager.showContent();
        } else {
            // An empty list closes the header and steps page back. On page 1 this takes page to 0,
            // so the next stop at the end requests page 1 again.
            mPtrFrameLayout.refreshComplete();
            --page;
        }
    }
}
