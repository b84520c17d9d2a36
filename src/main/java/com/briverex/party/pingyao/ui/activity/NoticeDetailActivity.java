/*
 * Shows one notice and lets the user mark it as handled. onResume loads the notice by its code.
 * When the NewsInfoObj arrives, the adapter shows it, and the presenter reports the notice with a
 * null flag and asks for this user's status. The status sets the submit button's look, and a
 * submit click sends flag "2"; an "ok" BaseBean reply then turns the button grey. submitted stops
 * a handled notice from being sent again, and waitingSubmit stops BaseBean replies that arrive
 * before any submit from changing the button.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.NewsDetailAdapter;
import com.briverex.party.pingyao.bean.BaseBean;
import com.briverex.party.pingyao.bean.SingleNoticeStatus;
import com.briverex.party.pingyao.bean.homed.NewsInfoObj;
import com.briverex.party.pingyao.presenter.NoticePresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.ui.fragment.DividerItemDecoration;
import com.briverex.party.pingyao.config.AppConfig;

public class NoticeDetailActivity extends BaseActivity implements LoadCallback{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title_back)
    ImageView back;

    @BindView(R.id.bt_submit)
    Button submit;

    private NewsDetailAdapter adapter;
    private NoticePresenter presenter;

    /**
     * Empty until onResume reads it from the intent. Every later presenter call, including the
     * submit, uses it.
     */
    private String noticeCode = "";
    /**
     * Set once the notice is known to be handled, either from a status with handleFlag 2 or from
     * an ok submit reply. After that, submit clicks are ignored.
     */
    private boolean submitted = false;
    // BaseBean results are ignored until the submit button has been pressed
    private boolean waitingSubmit = true;

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void initViews() {
        back.setVisibility(View.VISIBLE);
        adapter = new NewsDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.listdivider2, LinearLayoutManager.VERTICAL, false));

        presenter = new NoticePresenter(this);
    }

    @OnClick({R.id.title_back, R.id.bt_submit})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.bt_submit && !submitted){
            // Cleared before the request so that its BaseBean reply is acted on.
            waitingSubmit = false;
            presenter.markNoticeHandled(noticeCode, "2");
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadResult(Object result) {
        if (result == null) {
            return;
        }
        if (result instanceof NewsInfoObj) {
            NewsInfoObj infoObj = ((NewsInfoObj) result);
            adapter.setNewsInfo(infoObj.info);
            // Sent with a null flag as soon as the content loads, before the user does anything.
            // If its reply is a BaseBean, it is dropped because waitingSubmit is still true.
            presenter.markNoticeHandled(noticeCode, null);
            // AppConfig.partyInfo must be non-null here. The id is turned into a string by
            // concatenation.
            presenter.getNoticeStatus(noticeCode, "" + AppConfig.partyInfo.party_user_id);
        } else if (result instanceof SingleNoticeStatus) {
            SingleNoticeStatus notice = CommonUtil.cast(result);
            // handleFlag 2 means already handled: the button turns grey and further submits are
            // blocked. 1 only switches to the red background and leaves submit enabled. Any other
            // value keeps the current look. In each case the button is then made visible below.
            if (notice.handleFlag == 2){
                submitted = true;
                submit.setText(getResources().getString(R.string.already_transaction));
                submit.setBackgroundResource(R.drawable.bg_rounded_bt_color_gray);
            } else if (notice.handleFlag == 1) {
                submit.setBackgroundResource(R.drawable.bg_rounded_bt_color_red1);
            }
        } else {
            if (result instanceof BaseBean) {
                if (waitingSubmit) {
                    return;
                }
                BaseBean baseBean = CommonUtil.cast(result);
                // Only a result of exactly "ok" marks the notice handled, and a null result also
                // fails this check. Any other reply leaves the button active for another try.
                if ("ok".equals(baseBean.result)) {
                    submitted = true;
                    submit.setText(getResources().getString(R.string.already_transaction));
                    submit.setBackgroundResource(R.drawable.bg_rounded_bt_color_gray);
                }
            }
            return;
        }
        // Reached only from the content and status branches.
        submit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            noticeCode = getIntent().getStringExtra("noticeCode");
            // A missing extra gives null, which isEmpty treats as empty, so nothing loads.
            // Clearing the intent after a load stops later resumes from loading and marking the
            // notice again.
            if (!TextUtils.isEmpty(noticeCode)) {

                presenter.getNewsDetail(AppConfig.accessToken, noticeCode);
                setIntent(null);
            }
        }
    }
}
