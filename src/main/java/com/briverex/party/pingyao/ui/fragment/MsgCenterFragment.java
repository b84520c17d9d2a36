/*
 * Shows the message-center notice list with pull-to-refresh and opens a notice's detail screen
 * when its card is tapped. The list is fetched through NoticePresenter.getNoticeCodes on every
 * onResume and on load state 6, not by loadData, which is empty; results come back through
 * onLoadResult into the adapter. initViews must run before onResume or state 6, since both use the
 * presenter it creates.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.MsgAdapter;
import com.briverex.party.pingyao.bean.NoticeCode;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.presenter.NoticePresenter;
import com.briverex.party.pingyao.ui.activity.NoticeDetailActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

public class MsgCenterFragment extends LazyLoadFragment implements ItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private NoticePresenter presenter;
    private MsgAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_msg_center;
    }

    /**
     * States 1, 2 and 4 turn the spinner on and off without any page check, as this list has no
     * paging; state 5 jumps back to the first item.
     */
    @Override
    public void setLoadState(int state) {
        switch (state) {
            case 2:
            case 4:
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            case 5:
                // Scroll to top
                if (recyclerView != null && layoutManager != null) {
                    // Cancels any touch gesture the list is tracking before jumping to position 0.
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                break;
            case 1:
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                break;
            case 6:
                // 获取消息中心最新状态
                presenter.getNoticeCodes();
                break;
        }
    }

    @Override
    public void initViews(View view) {
        adapter = new MsgAdapter(activity);
        adapter.setOnItemClick(this);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red1));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tryLoad(true);
            }
        });
        presenter = new NoticePresenter(this);
    }


    /**
     * Left empty: the list is fetched from onResume and load state 6.
     */
    @Override
    public void loadData() {

    }

    /**
     * Only taps on a card are handled; the card's tag must hold its NoticeCode, whose noticeCode
     * is passed to NoticeDetailActivity as the "noticeCode" extra and then marked handled through
     * the presenter.
     */
    @Override
    public void onItemClick(View view) {
        int id = view.getId();
        if (id == R.id.cardview) {
            NoticeCode item = CommonUtil.cast(view.getTag());
            Intent intent = new Intent(activity, NoticeDetailActivity.class);
            intent.putExtra("noticeCode", item.noticeCode);
            activity.startActivity(intent);
            presenter.markNoticeHandled(item.noticeCode, null);
        }

    }

    @Override
    public void onLoadResult(Object result) {
        // 获取消息中心内容列表
        super.onLoadResult(result);
        // A null result leaves the current list on screen.
        if (result == null) return;

        List<NoticeCode> list = CommonUtil.cast(result);
        adapter.setNotices(list);
    }

    /**
     * Refetches on every resume, so the list is reloaded after returning from a notice's detail
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.getNoticeCodes();
    }

}
