/*
 * Shows a news item or a work record in a vertical list and, for news, its comments. onResume
 * reads the intent: a non-empty newsid starts a load through NewsPresenter, and otherwise a
 * serialized work extra goes straight to the adapter. Results come back through onLoadResult. A
 * NewsInfoObj fills in the article and starts comment and status queries for the same id, and a
 * List is taken as the comments. onResume and onLoadResult both use the adapter and presenter
 * created in initViews, so initViews must have run first.
 */
package com.briverex.party.pingyao.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.NewsDetailAdapter;
import com.briverex.party.pingyao.bean.FirstSecretaryDetail;
import com.briverex.party.pingyao.bean.homed.NewsInfoObj;
import com.briverex.party.pingyao.presenter.NewsPresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.ui.fragment.DividerItemDecoration;
import com.briverex.party.pingyao.config.AppConfig;

import java.util.List;

public class NewsDetailActivity extends BaseActivity implements LoadCallback{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title_back)
    ImageView back;
    @BindView(R.id.layout_comment)
    View layoutComment;

    private NewsDetailAdapter adapter;
    private NewsPresenter presenter;
    private FirstSecretaryDetail.Work work;
    /**
     * Empty until onResume reads the intent, and null if the extra is missing. onLoadResult reuses
     * it for the comment and status queries, so it must still hold the id when the NewsInfoObj
     * arrives.
     */
    private String newsId = "";
    /**
     * The system touch slop in pixels, scaled to the screen density and read once in initViews.
     */
    private int touchSlop;

    @Override
    public Integer getLayoutId() {
        return R.layout.party_activity_news_detail;
    }

    @Override
    public void initViews() {
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        back.setVisibility(View.VISIBLE);
        adapter = new NewsDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.listdivider2, LinearLayoutManager.VERTICAL, false));

        presenter = new NewsPresenter(this);
    }

    @OnClick({R.id.title_back})
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            finish();
        }
    }

    private void showWork() {
        adapter.setWork(work);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadResult(Object result) {
        Log.i("NewsDetailActivity", "obj1");
        // A null result is ignored, so a failed load leaves the list as it was.
        if (result == null) {
            return;
        }
        Log.i("NewsDetailActivity", result.getClass().toString());
        // Comments and status are fetched only after the article arrives, so they use the same
        // newsId that loaded it.
        if (result instanceof NewsInfoObj) {
            NewsInfoObj infoObj = ((NewsInfoObj) result);
            adapter.setNewsInfo(infoObj.info);
            presenter.getCommentList(newsId);
            presenter.queryNewsStatus(newsId);
            Log.i("NewsDetailActivity", "obj2");
        } else if (result instanceof List) {
            List comments = CommonUtil.cast(result);
            adapter.setComments(comments);
        }
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is missing, and TextUtils.isEmpty treats
            // that like an empty id.
            newsId = getIntent().getStringExtra("newsid");
            Bundle extras = getIntent().getExtras();
            if (!TextUtils.isEmpty(newsId)) {
                presenter.getNewsInfo(AppConfig.accessToken, newsId);
                // After the intent is cleared, getIntent returns null, so later onResume calls,
                // such as returning from another screen, skip the whole block and do not reload.
                setIntent(null);
            } else if (extras != null) {
                work = (FirstSecretaryDetail.Work) extras.getSerializable("work");
                if (work != null) {
                    showWork();
                }
            }

        }
    }
}
