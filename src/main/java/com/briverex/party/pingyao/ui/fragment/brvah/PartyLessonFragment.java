/*
 * Shows the list returned by CoursePresenter.getCourseList in a swipe-refreshable RecyclerView.
 * initViews builds the adapter, layout manager and presenter, then wires listeners: a pull calls
 * the base class's tryLoad(true) and a tap passes the tapped item to Navigator.openItem. Results
 * return through onLoadResult, which shows the empty state or fills the adapter and shows content.
 * setLoadState maps numeric load states to the refresh spinner, a jump to the top and the error
 * view.
 */
package com.briverex.party.pingyao.ui.fragment.brvah;

import com.briverex.party.pingyao.util.Navigator;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.brvah.PartyLessonAdapter;
import com.briverex.party.pingyao.presenter.CoursePresenter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

import java.util.List;

public class PartyLessonFragment extends LazyLoadFragment {

    /**
     * Both views are injected by PartyLessonFragment_ViewBinding and are null before binding and
     * after unbind.
     */
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private PartyLessonAdapter adapter;

    private CoursePresenter presenter;

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tryLoad(true);
            }
        });

        adapter.setOnRecyclerViewItemClickListener(
                new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position is the adapter position, so the item is looked up in the
                        // adapter's current data.
                        Navigator.openItem(adapter.getItem(position));
                    }
                }
        );
    }

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.fragment_party_lesson;
    }

    @Override
    public void setLoadState(int state) {
        // State 1 starts the spinner, 2 and 4 stop it, 5 scrolls to the top and 7 shows the error
        // view; other values do nothing, and the null checks let calls arrive while the views are
        // unbound.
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
                    // cancel any ongoing touch (e.g. fling) before jumping to the top
                    MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    recyclerView.dispatchTouchEvent(motionEvent);
                    // Offset 0 places the first item flush with the list's top edge.
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                break;
            case 7:
                stateManager.showError();
                break;
        }

    }

    @Override
    public void initViews(View view) {
        // The adapter starts with no data and is filled later by setNewData in onLoadResult.
        adapter = new PartyLessonAdapter(null);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // With isFirstOnly(false) the scale-in animation plays each time an item comes into view,
        // not only the first time.
        adapter.isFirstOnly(false);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.briverex.party.pingyao.R.color.red1));

        presenter = new CoursePresenter(this);

        initListeners();
        attachStateView(swipeRefreshLayout);
    }

    @Override
    public void loadData() {
        presenter.getCourseList();
    }

    @Override
    public void onLoadResult(Object result) {
        // The base class handles the result first; the empty-or-content choice follows here.
        super.onLoadResult(result);
        if (result == null) {
            stateManager.showEmpty();
            return;
        }
        // CommonUtil.cast gives an unchecked list; a null or empty list shows the empty state
        // instead of clearing the adapter.
        List lessonList = CommonUtil.cast(result);
        if (lessonList == null || lessonList.size() == 0) {
            stateManager.showEmpty();
        } else {
            adapter.setNewData(lessonList);
            stateManager.showContent();
        }

    }
}
