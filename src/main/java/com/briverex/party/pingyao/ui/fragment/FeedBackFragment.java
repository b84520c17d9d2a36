/*
 * Lists the current party member's feedback entries with pull-to-refresh and loads the replies of
 * one entry on demand. requestType records which kind of request was made last, so onLoadResult
 * can tell whether a result is the feedback list or a reply list. loadData sets it to 1, and an
 * expand tap sets it to 2. Reply and comment taps open a reply popup for the tapped feedback id.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.FeedBackAdapter;
import com.briverex.party.pingyao.callback.PositionClickListener;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.presenter.FeedBackPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.widget.popupwindow.ReplyPopupWindow;

import java.util.List;

public class FeedBackFragment extends LazyLoadFragment implements PositionClickListener {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private FeedBackAdapter feedBackAdapter;
    private FeedBackPresenter presenter;

    private int requestType = 1; //1:feedback 2:replies

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_feedback_party;
    }

    @Override
    public void setLoadState(int loadState) {
        // State 1 starts the refresh spinner, states 2 and 4 stop it, and state 7 shows the empty
        // view. The null checks cover calls made after unbind has nulled the refresh layout.
        switch (loadState) {
            case 1:
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                break;
            case 2:
            case 4:
                if (swipeRefreshLayout == null) {
                    return;
                }

                swipeRefreshLayout.setRefreshing(false);
                break;
            case 7:
                stateManager.showEmpty();
                break;
        }
    }


    @Override
    public void initViews(View view) {
        feedBackAdapter = new FeedBackAdapter(activity);
        recyclerView.setAdapter(feedBackAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red1));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through tryLoad(true) in the base class, not straight to
                // loadData.
                tryLoad(true);
            }
        });
        presenter = new FeedBackPresenter(this);
        feedBackAdapter.setCallback(this);
        attachStateView(swipeRefreshLayout);

    }

    @Override
    public void onPositionClick(View view, int position) {
        int id = view.getId();
        if (id == R.id.expand_reply) {
            // The tapped view's tag holds the feedback id as text. parseInt throws
            // NumberFormatException if it is not a number.
            int feedBackId = Integer.parseInt(view.getTag().toString());
            // Set before the load so the reply result goes to updateReplies instead of being read
            // as the feedback list.
            requestType = 2;
            presenter.loadFeedBackReplies(feedBackId);
        } else if (id == R.id.reply || id == R.id.iv_comment) {
            int feedBackId = Integer.parseInt(view.getTag().toString());
            new ReplyPopupWindow(activity, feedBackId).showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void loadData() {
        // Nothing is requested when there is no party info or its id_card is null. The request
        // itself is keyed by party_user_id.
        if (AppConfig.partyInfo == null || AppConfig.partyInfo.id_card == null) {
            return;
        }
        requestType = 1;
        presenter.loadFeedBacks(AppConfig.partyInfo.party_user_id);
    }

    @Override
    public void onLoadResult(Object result) {
        super.onLoadResult(result);
        if (result == null) {
            // A failed reply load is dropped silently. Only a failed feedback-list load shows the
            // error view.
            if (requestType == 1) {
                stateManager.showError();   //展示错误状态
            }
            return;
        }
        if (requestType == 1) {
            List feedBacks = CommonUtil.cast(result);
            // An empty feedback list also shows the error view, not the empty state.
            if (feedBacks == null || feedBacks.size() == 0) {
                stateManager.showError();
                return;
            }
            feedBackAdapter.setDetails(feedBacks);
            stateManager.showContent();
        } else {
            List replies = CommonUtil.cast(result);
            // An empty reply list leaves the adapter unchanged.
            if (replies.size() > 0) {
                feedBackAdapter.updateReplies(replies);    //更新回复列表
            }
        }
    }
}
