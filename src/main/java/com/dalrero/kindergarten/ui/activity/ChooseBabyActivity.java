/*
 * Lets the user choose from the rows of a user-info reply, shown in a pull-to-refresh list. Each
 * request is signed with the current Unix time in seconds and the app token and goes through
 * ChooseBabyPresenterImpl. A request starts on every window focus change and on each swipe.
 * Results come back through showUserInfo, and hideLoading stops the spinner. When rows arrive and
 * no "chosen_baby" preference is stored yet, the first row is saved under that key and marked
 * selected before the list is filled.
 */
package com.dalrero.kindergarten.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrero.kindergarten.adapter.BabyChooseAdapter;
import com.dalrero.kindergarten.bean.UserInfoResponse;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.presenter.ChooseBabyPresenterImpl;
import com.dalrero.kindergarten.presenter.view.UserInfoView;
import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.util.ResourceUtils;
import com.melsadex.join.homed.mobile.pingyao.R;

import java.util.ArrayList;

public class ChooseBabyActivity extends BaseActivity implements UserInfoView {

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.baby_listview)
    ListView babyListview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    BabyChooseAdapter adapter;

    ChooseBabyPresenterImpl presenter;

    @Override
    public void initViews() {
        titleBack.setVisibility(View.VISIBLE);
        // Calling equals on the literal means a null role does not throw; only "teacher" gets the
        // fixed literal title, and every other role gets the string resource.
        titleText.setText("teacher".equals(AppConfig.role)?"校区选择":ResourceUtils.getString(this, com.dalrero.kindergarten.R.string.title_babychoose_name));
        swipeRefreshLayout.setColorSchemeResources(com.dalrero.kindergarten.R.color.app_theme_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestBabies();
            }
        });
        // The list starts empty and is filled by setItems once rows arrive.
        adapter = new BabyChooseAdapter(this, new ArrayList<>());
        // Dividers are gray lines one pixel high.
        babyListview.setDivider(new ColorDrawable(Color.GRAY));
        babyListview.setDividerHeight(1);
        babyListview.setAdapter(adapter);
        presenter = new ChooseBabyPresenterImpl(this);
    }

    @Override
    public Integer getLayoutId() {
        return com.dalrero.kindergarten.R.layout.kindergarten_activity_baby_choose;
    }

    @Override
    public void showUserInfo(UserInfoResponse result) {
        // A null reply only stops the spinner; the list keeps its items.
        if (result == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // Rows are used only when data is non-null and rows is a non-empty list; otherwise the
        // list keeps its previous items.
        if (result != null && result.data != null && result.data.rows != null && result.data.rows.size() > 0) {
            // An absent key yields the default "", so the empty check below picks the case where
            // nothing was chosen yet.
            final Object lastChosen = PreferenceHelper.getInstance(this, "user_preferences").get("chosen_baby", "");
            if (TextUtils.isEmpty(lastChosen.toString())) {
                // The first row is saved and committed, then marked selected in the adapter. If a
                // choice was stored before, it is left alone and no selection is set here.
                PreferenceHelper.getInstance(this, "user_preferences").put("chosen_baby", result.data.rows.get(0));
                PreferenceHelper.getInstance(this, "user_preferences").commit();
                adapter.setSelectedBaby(result.data.rows.get(0));
            }
            adapter.setItems(result.data.rows);
        }
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @OnClick(R.id.title_back)
    void onClick(View view) {
        finish();
    }

    private void requestBabies() {
        final long time = System.currentTimeMillis() / 1000;
        // The same seconds value is signed and then sent, so the signature matches the request.
        String signature = AppUtils.sign(time + "", AppConfig.token);
        presenter.queryUserInfo(time, signature);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gaining or losing, so each one shows the spinner and starts
        // a new request.
        swipeRefreshLayout.setRefreshing(true);
        requestBabies();
    }
}
