/*
 * Shows the user's card records in a pull-to-refresh list. The first request runs on a window
 * focus change while nothing has loaded yet; later requests run on each swipe. Every request is
 * signed with the current Unix time in seconds and the app token, then sent through
 * CardRecordPresenterImpl. The presenter reports back through the BaseView callbacks: onSuccess
 * fills the adapter when the code is 200, and onComplete stops the refresh spinner. The presenter
 * is released in onDestroy.
 */
package com.dalrero.kindergarten.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrero.kindergarten.adapter.CardRecordAdapter;
import com.dalrero.kindergarten.bean.CardRecordResponse;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.presenter.CardRecordPresenterImpl;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.HolidayUtil;
import com.dalrero.kindergarten.util.ResourceUtils;
import com.melsadex.join.homed.mobile.pingyao.R;

import java.util.ArrayList;

public class CardRecordsActivity extends BaseActivity implements BaseView<CardRecordResponse> {

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.card_records_listview)
    ListView cardRecordsListview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    CardRecordAdapter adapter;

    CardRecordPresenterImpl presenter;

    /**
     * Becomes true only after a reply with code 200 fills the list; until then each window focus
     * change starts another request.
     */
    boolean hasLoaded = false;

    @Override
    public void initViews() {
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtils.getString(this, com.dalrero.kindergarten.R.string.title_card_records));
        swipeRefreshLayout.setColorSchemeResources(com.dalrero.kindergarten.R.color.app_theme_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestCardRecords();
            }
        });
        // The list starts empty and is filled through setItems when a reply arrives.
        adapter = new CardRecordAdapter(this, new ArrayList<>());
        cardRecordsListview.setAdapter(adapter);
        cardRecordsListview.setDivider(getResources().getDrawable(com.dalrero.kindergarten.R.drawable.card_records_listview_divider));
        cardRecordsListview.setSelector(android.R.color.transparent);
        // Created after the list and spinner it reports to are set up.
        presenter = new CardRecordPresenterImpl(this);
    }

    @Override
    public Integer getLayoutId() {
        return com.dalrero.kindergarten.R.layout.kindergarten_activity_card_records;
    }

    @Override
    public void onSuccess(CardRecordResponse response) {
        // A null reply leaves the list unchanged and just stops the spinner.
        if (response == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // Only code 200 is handled; any other code leaves the list and hasLoaded as they were, and
        // the spinner is left for onComplete to stop.
        switch (response.code) {
            case 200:
                adapter.setItems(response.data.data);
                hasLoaded = true;
                break;
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @OnClick(R.id.title_back)
    public void onClick(View view) {
        // Only the back arrow is bound to this handler, so a bound click always finishes the
        // screen.
        if (view.getId() == com.dalrero.kindergarten.R.id.title_back) {
            finish();
        }
    }

    private void requestCardRecords() {
        // Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000. The same value goes
        // into the signature and into the request, so the two match.
        final long time = System.currentTimeMillis() / 1000;
        HolidayUtil.getToday();
        // Numbers are turned into strings for the signature. The time value and the literals "0",
        // 1 and "month" are also passed to queryCardRecord below, so the signed values and the
        // sent values stay in step.
        String signature = AppUtils.sign("", 1 + "", "0", 1 + "", time + "", AppConfig.token, "month");
        Log.i(className, "time:" + time + "all:" + signature);
        presenter.queryCardRecord(time, signature, "0", 1, 1, "month");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy, so replies no longer reach this screen.
        presenter.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This callback fires on both gaining and losing focus; the hasLoaded flag stops it from
        // requesting again once a list has loaded.
        if (!hasLoaded) {
            swipeRefreshLayout.setRefreshing(true);
            requestCardRecords();
        }
    }
}
