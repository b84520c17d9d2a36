/*
 * Shows leave records in a list with pull-to-refresh. A request goes out from initView when the
 * fragment is already visible, from setUserVisibleHint when it becomes visible once the presenter
 * exists, and on each pull. Results replace the adapter's items, and onComplete stops the spinner.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.adapter.LeaveRecordAdapter;
import com.dalrero.kindergarten.bean.LeaveRecordObj;
import com.dalrero.kindergarten.presenter.LeavePresenterImpl;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.ui.base.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;

import java.util.ArrayList;

public class LeaveRecordFragment extends BaseFragment implements BaseView<LeaveRecordObj> {
    @BindView(R.id.listview)
    ListView mListView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    LeaveRecordAdapter adapter;

    LeavePresenterImpl presenter;

    @Override
    public void initView(View view) {
        // Starts empty so the list has an adapter before the first response arrives.
        adapter = new LeaveRecordAdapter(activity, new ArrayList<>());
        mListView.setDivider(new ColorDrawable(Color.GRAY));
        mListView.setDividerHeight(1);
        mListView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_theme_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRecords();
            }
        });

       presenter = new LeavePresenterImpl(this);
       // Covers a fragment that is already visible when its views are built, since
       // setUserVisibleHint skips the request while presenter is null.
       if (getUserVisibleHint()) {
           requestRecords();
       }
    }

    @Override
    public void onSuccess(LeaveRecordObj response) {
        // If any level of the response is missing, the current items stay as they are.
        if (response != null && response.data != null && response.data.data != null) {
            adapter.setItems(response.data.data);
        }
    }

    @Override
    public void onRequestStart() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onComplete() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_fragment_leave_record;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The presenter check skips calls made before initView, and initView then issues the first
        // request itself.
        if (isVisibleToUser && presenter != null) {
            requestRecords();
        }
    }

    private void requestRecords() {
        // page, 0 and 1 are signed in one order and passed to the query in another. A change to
        // any of them must be made in both calls.
        int page = 1;
         // Seconds since the epoch, shared by the signature and the query.
         final long timestamp = System.currentTimeMillis() / 1000;
        String sign = AppUtils.sign(page + "", 0 + "", 1 + "", timestamp + "", AppConfig.token);

        presenter.queryLeaveRecords(timestamp, sign, 0, page, 1);
    }
}
