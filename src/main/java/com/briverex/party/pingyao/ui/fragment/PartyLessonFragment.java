/*
 * Shows a vertical list of courses that can be refreshed by pulling down. initViews connects a
 * PartyLessonAdapter and a LinearLayoutManager to the bound RecyclerView and creates a
 * CoursePresenter with this fragment as its view. loadData asks that presenter for the course
 * list. The result returns through onLoadResult, which casts it to a List and hands it to the
 * adapter. A swipe calls tryLoad(true), and setLoadState turns numeric state codes into spinner
 * changes and a jump to the top.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.PartyLessonAdapter;
import com.briverex.party.pingyao.presenter.CoursePresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

public class PartyLessonFragment extends LazyLoadFragment{
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    private PartyLessonAdapter adapter;
    private CoursePresenter lessonPresenter;
    private LinearLayoutManager layoutManager;
    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_party_lesson;
    }

    /**
     * Code 1 turns the spinner on, codes 2 and 4 turn it off, code 5 jumps to the top, and any
     * other code is ignored. The null checks let a call arrive before the views are bound or after
     * they are cleared.
     */
    @Override
    public void setLoadState(int stateType) {
        switch (stateType) {
            case 1:
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(true);
                break;
            case 2:
            case 4:
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                break;
            case 5:
                if (recyclerView != null && layoutManager != null) {
                    // A synthetic ACTION_CANCEL ends any drag in progress, so the touch stream
                    // does not keep scrolling after the jump to position 0.
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Needs swipeRefreshLayout bound already, so it runs from initViews. A swipe hands off to the
     * base class's tryLoad with true.
     */
    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tryLoad(true);
            }
        });
    }
    @Override
    public void initViews(View rootView) {
        adapter = new PartyLessonAdapter(activity);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red1));
        lessonPresenter = new CoursePresenter(this);
        setupRefresh();
    }

    @Override
    public void loadData() {
        lessonPresenter.getCourseList();
    }

    @Override
    public void onLoadResult(Object result) {
        super.onLoadResult(result);
        // A null result leaves the current list in place. super has already run, so the base class
        // sees every result, null or not.
        if(result==null)return;
        // This is an unchecked raw cast, so whatever list the presenter delivers goes to the
        // adapter as is.
        List courses= CommonUtil.cast(result);
        adapter.setCourses(courses);
    }
}
