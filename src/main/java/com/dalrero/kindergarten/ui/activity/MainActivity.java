/*
 * Main screen that shows one of several tab fragments at a time. initViews chains the tab
 * presenter's showTabs, setCallBack, refreshTabs and selectTab(0). The HomeView methods put the
 * tab views into the bar and add every fragment to the container at once. show() switches tabs by
 * hiding and showing fragments, so each fragment keeps its state. The card push service starts
 * only when the stored login flag is true.
 */
package com.dalrero.kindergarten.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.presenter.MainTabPresenterImpl;
import com.dalrero.kindergarten.presenter.base.MainTabPresenter;
import com.dalrero.kindergarten.presenter.view.HomeView;
import com.dalrero.kindergarten.service.CardPushService;
import com.dalrero.kindergarten.ui.ControlListener;
import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.dalrero.kindergarten.ui.fragment.FragmentEducation;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.widget.ImageTextVerticalView;

import java.util.List;

/**
 * 幼儿园主界面: 首页、班级圈、育儿、我的四个标签
 */
public class MainActivity extends BaseActivity implements HomeView, ControlListener {
    @BindView(R.id.tab_layout)
    LinearLayout tabLayout;

    private MainTabPresenter presenter;
    private List<Fragment> fragments;

    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_activity_main;
    }

    @Override
    public void initViews() {
        presenter = new MainTabPresenterImpl(this);
        presenter.showTabs().setCallBack(this).refreshTabs().selectTab(0);
        // is_login is written true by LoginActivity; it defaults to false, so before any login no
        // service starts.
        if ((Boolean) AppUtils.cast(PreferenceHelper.getInstance(this, "user_preferences").get("is_login", false))) {
            startService(new Intent(this, CardPushService.class));
        }
    }

    @Override
    public void showTabs(List<ImageTextVerticalView> tabs) {
        // Cleared first so a repeated call does not add the tabs twice.
        tabLayout.removeAllViews();
        for (ImageTextVerticalView tab : tabs) {
            tabLayout.addView(tab);
        }
    }

    @Override
    public void showFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            transaction.add(R.id.fragment_container, fragments.get(i));
            // Only the first fragment is left visible; every other one is added hidden and marked
            // as not visible to the user.
            if (i != 0) {
                transaction.hide(fragments.get(i));
                fragments.get(i).setUserVisibleHint(false);
            }
        }
        transaction.commit();
    }

    @Override
    public void show(int index) {
        // Tapping the tab that is already selected does nothing.
        int selected = presenter.getSelectedIndex();
        if (selected == index) {
            return;
        }
        presenter.selectTab(selected, index);
        getSupportFragmentManager().beginTransaction()
                .hide(fragments.get(selected)).show(fragments.get(index)).commitNow();
        fragments.get(selected).setUserVisibleHint(false);
        fragments.get(index).setUserVisibleHint(true);
    }

    /**
     * 育儿页打开内页时隐藏底部标签栏, 回到首页时显示
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The sense is inverted: setEnabled(true) hides the bar (GONE) and false shows it.
        tabLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * 育儿页全屏播放时, 返回键先退出全屏
     */
    @Override
    public void onBackPressed() {
        // Requires the fragment list to be set and its third entry to be a FragmentEducation;
        // otherwise the cast or the lookup throws.
        FragmentEducation education = (FragmentEducation) fragments.get(2);
        if (education.isCustomViewShowing()) {
            education.exitCustomView();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
