/*
 * Main tabbed screen. The ViewPager's adapter starts from the type list cached in AppManager, and
 * onResume asks TypeListPresenter to load the list whenever that cache is empty. The LoadCallback
 * methods switch StateManager between loading, empty and content. On success they store the first
 * entry's children as the new cache and hand them to the adapter. Back needs two presses within
 * two seconds to finish every activity. init also registers for push messages, and scrolling the
 * pager hides the keyboard and sets the soft-input mode for the current page.
 */
package com.briverex.party.pingyao.ui.activity.newversion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.ContentPagerAdapter2;
import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.homed.TypeListObj;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.TypeListPresenter;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.ui.fragment.FirstSecretaryFragment;
import com.briverex.party.pingyao.ui.state.StateListener;
import com.briverex.party.pingyao.ui.state.StateManager;
import com.briverex.party.pingyao.util.ActivityStack;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.widget.TabManagePopup;

import java.util.List;

import rx.functions.Action1;

public class MainActivity2 extends BaseActivity implements LoadCallback {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.content_pager)
    ViewPager contentPager;
    @BindView(R.id.tabs)
    TabLayout indicator;
    @BindView(R.id.layout_content)
    View layoutContent;
    private int currentTabIndex = 0;
    private StateManager stateManager;
    /**
     * Type id passed to every loadTypeList call, from onResume and from both retry buttons.
     */
    private String typeId = "4843";
    private TypeListPresenter presenter;
    private ContentPagerAdapter2 pagerAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * Each back press posts message 0. On the first press no message 1 is pending, so a toast is
     * shown and message 1 is queued for 2000 ms later. A second press inside that window finds it
     * pending and finishes all activities. After the window, message 1 is delivered and ignored,
     * which resets the cycle.
     */
    private Handler exitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (exitHandler.hasMessages(1)) {
                        ActivityStack.finishAllActivities();
                    } else {
                        ToastUtil.showToast(MainActivity2.this, getString(R.string.exit_tip));
                        exitHandler.sendEmptyMessageDelayed(1, 2000);
                    }
                    break;
            }
            return true;
        }
    });

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_main_2;
    }

    /**
     * Layouts without the refresh button are skipped; otherwise tapping it reloads the type list.
     */
    public void addEmptyEvent(View emptyView) {
        View retryBtn = emptyView.findViewById(R.id.btn_refresh);
        if (retryBtn == null) {
            return;
        }
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadTypeList(typeId);
            }
        });
    }

    public void addRetryEvent(View retryView) {
        View retryBtn = retryView.findViewById(R.id.id_btn_retry);
        if (retryBtn == null) {
            return;
        }
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadTypeList(typeId);
            }
        });
    }

    @Override
    public void init() {
        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        titleText.setText(getResources().getString(R.string.main_title));
        // The adapter starts with whatever list is cached, which may be empty until a load
        // succeeds.
        pagerAdapter = new ContentPagerAdapter2(getSupportFragmentManager(), AppManager.cachedTypeList);
        // init content pager view

        contentPager.setAdapter(pagerAdapter);
        // The true argument makes the tabs rebuild whenever the adapter's data changes.
        indicator.setupWithViewPager(contentPager, true);
        indicator.setSmoothScrollingEnabled(true);

        presenter = new TypeListPresenter(this);

        setupTabListener();

        // A failure while registering for push is only logged, so the rest of init still runs.
        try {
            registerPush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        stateManager = StateManager.create(layoutContent, new StateListener() {
            @Override
            public void onRetryViewCreated(View retryView) {
                addRetryEvent(retryView);
            }

            @Override
            public void onEmptyViewCreated(View emptyView) {
                addEmptyEvent(emptyView);
            }
        });
        // Shows content at first; if the cache is empty, onResume starts a load that switches to
        // the loading view.
        stateManager.showContent();
    }

    /**
     * Returns null when the pager has no pages; otherwise returns the adapter's item for the
     * current page, cast to LazyLoadFragment.
     */
    public LazyLoadFragment getCurrentFragment() {
        if (pagerAdapter.getCount() == 0) {
            return null;
        }
        return (LazyLoadFragment) pagerAdapter.instantiateItem(contentPager, contentPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        LazyLoadFragment fragment = getCurrentFragment();
        // Back reaches the exit handler only when there is no page or the current page's
        // isLazyEnabled is false; otherwise the press does nothing here.
        if (fragment == null || !fragment.isLazyEnabled()) {
            exitHandler.sendEmptyMessage(0);
        }
    }

    @OnClick(R.id.tab_manage)
    public void onClick(View view) {
        if (view.getId() == R.id.tab_manage) {
            // Saves the page shown when the popup opens, so tabSelectAction can skip a jump to
            // that same page.
            currentTabIndex = contentPager.getCurrentItem();
            new TabManagePopup(this).show(titleText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onLoadResult(Object result) {
        // A null result shows the empty view.
        if (result == null) {
            stateManager.showEmpty();
            return;
        }
        handleTypeList((TypeListObj) result);
    }

    @Override
    public void onLoadStart() {
        stateManager.showLoading();
    }

    @OnPageChange(value = R.id.content_pager, callback = OnPageChange.Callback.PAGE_SCROLL_STATE_CHANGED)
    void onPageScrollStateChanged(int state) {
        // When the user starts dragging a page, the keyboard is hidden if a view has focus.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            View currentFocusView = getCurrentFocus();
            if (currentFocusView != null && inputMethodManager.isActive()) {
                try {
                    inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the first entry's children are used. For example, if type_list has two entries, the
     * tabs come from entry 0 alone. An empty or null list shows a toast and the empty view.
     */
    private void handleTypeList(TypeListObj typeListObj) {
        List<TypeListObj.TypeChildren> typeList = typeListObj.type_list;
        if (typeList != null && typeList.size() > 0) {
            AppManager.cachedTypeList = typeList.get(0).children;
            pagerAdapter.setChildren(AppManager.cachedTypeList);
            stateManager.showContent();
        } else {
            ToastUtil.showToast(this, R.string.type_list_empty);
            stateManager.showEmpty();
        }
    }

    private void registerPush() {
        /* 开启信鸽debug模式 */
        XGPushConfig.enableDebug(this, true);
        // Registration happens only when partyInfo is set. The + "" turns id_card into a string,
        // so a null id becomes "null".
        if (AppConfig.partyInfo != null) {
            XGPushManager.registerPush(getApplicationContext(), AppConfig.partyInfo.id_card + "", new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Log.d("TPush", "注册成功，设备token为：" + data);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
            XGPushManager.setTag(getApplicationContext(), AppConfig.partyInfo.id_card);
        }
    }

    private void setupTabListener() {
        indicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the tab already shown sets load state 5 on that page's fragment.
                LazyLoadFragment fragment = (LazyLoadFragment) pagerAdapter.instantiateItem(
                    contentPager, contentPager.getCurrentItem());
                fragment.setLoadState(5);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume loads the list again for as long as the cache stays null or empty.
        if (AppManager.cachedTypeList == null || AppManager.cachedTypeList.size() == 0) {
            presenter.loadTypeList(typeId);
        }
    }

    /**
     * A value of -1 only refreshes the adapter. Any other value jumps to that page without
     * animation, unless it matches the page saved when the popup was opened.
     */
    public Action1<Integer> tabSelectAction = new Action1() {
        @Override
        public void call(Object tab) {
            handleTabSelected((Integer) tab);
        }

        public void handleTabSelected(Integer tab) {
            if (tab == -1) {
                pagerAdapter.notifyDataSetChanged();
                return;
            }
            if (currentTabIndex != tab) {
                contentPager.setCurrentItem(tab, false);
            }
        }
    };

    /**
     * Runs on every scroll step. The FirstSecretaryFragment page gets ADJUST_NOTHING and every
     * other page gets ADJUST_PAN.
     */
    @OnPageChange(value = R.id.content_pager, callback = OnPageChange.Callback.PAGE_SCROLLED)
    void onPageScrolled(int position) {
        LazyLoadFragment fragment = getCurrentFragment();
        if (fragment instanceof FirstSecretaryFragment) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }
}
