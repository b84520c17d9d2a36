/*
 * Main screen: a ViewPager of content fragments built from the type list cached in AppManager,
 * with a state overlay on layout_content that switches between loading, error and content.
 * onResume requests the type list whenever that cache is null or empty, and the presenter reports
 * back through onLoadStart and onLoadResult. A successful result stores the first type's children
 * in the cache and hands them to the adapter. initView creates the presenter and state manager
 * that onResume and the retry and refresh buttons rely on. Back presses pass through a Handler
 * that turns two presses within two seconds into a logout and finish.
 */
package com.briverex.party.pingyao.ui.activity.newversion;

import android.os.Handler;
import android.os.Message;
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
import com.briverex.party.pingyao.presenter.TypeListPresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.ui.fragment.FirstSecretaryFragment;
import com.briverex.party.pingyao.ui.state.StateListener;
import com.briverex.party.pingyao.ui.state.StateManager;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.widget.TabManagePopup;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 主界面
 */
public class MainActivity3 extends BaseActivity implements LoadCallback {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.content_pager)
    ViewPager contentPager;
    @BindView(R.id.layout_content)
    View layoutContent;

    private TypeListPresenter presenter;
    private ContentPagerAdapter2 pagerAdapter;
    private InputMethodManager inputMethodManager;
    private StateManager stateManager;

    /**
     * Message 0 means a back press. Message 1 is never handled itself; it only marks a two-second
     * window through hasMessages. Example: a press at 0 ms shows the exit tip and queues 1 for
     * 2000 ms. A second press at 1500 ms finds it pending and logs out, while a press at 2500 ms
     * finds nothing and shows the tip again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 0) {
                return true;
            }
            // A pending message 1 means this is the second press inside the window. Login globals
            // and cached types are cleared before finishing; cachedTypeList2 is reset to an empty
            // list rather than to null.
            if (handler.hasMessages(1)) {
                // 退出登陆
                AppConfig.userId = null;
                AppConfig.sessionId = null;
                AppConfig.partyInfo = null;
                AppManager.cachedTypeList = null;
                AppManager.cachedTypeList2 = new ArrayList<>();
                finish();
                return true;
            }
            ToastUtil.showToast(MainActivity3.this, getString(R.string.exit_tip));
            handler.sendEmptyMessageDelayed(1, 2000);
            return true;
        }
    });


    @Override
    public Integer getLayoutId() {
        return R.layout.activity_main_3;
    }

    /**
     * @param emptyView 空数据界面的实际显示的View
     *                  此处为列表空数据界面的刷新按钮增加点击事件
     */
    public void addEmptyEvent(View emptyView) {
        // Without a refresh button in the empty layout no listener is set. A click repeats the
        // same type-list request that onResume makes.
        final View vRefresh = emptyView.findViewById(R.id.btn_refresh);
        if (vRefresh == null) {
            return;
        }
        vRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadTypeList("32906");
            }
        });
    }

    /**
     * @param retryView 加载错误重试界面的View
     *                  此处为加载错误重试界面的重试按钮增加点击事件
     */
    public void addRetryEvent(View retryView) {
        // Same as the empty-view refresh: no retry button, no listener; a click re-requests the
        // type list.
        final View vRetry = retryView.findViewById(R.id.id_btn_retry);
        if (vRetry == null) {
            return;
        }
        vRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadTypeList("32906");
            }
        });
    }

    @Override
    public void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        titleText.setText(getResources().getString(R.string.main_title));
        // The adapter starts with whatever the cache holds, possibly null, and is refilled through
        // setChildren once a load succeeds.
        pagerAdapter = new ContentPagerAdapter2(getSupportFragmentManager(), AppManager.cachedTypeList);
        contentPager.setAdapter(pagerAdapter);
        presenter = new TypeListPresenter(this);
        setupExtras();
        // Any exception from push registration is printed and swallowed, so initView goes on to
        // create the state manager that the load callbacks use.
        try {
            registerPush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The state manager reports when it creates its retry and empty views, and their buttons
        // get their click handlers at that point.
        stateManager = StateManager.create(layoutContent, new StateListener() {
            @Override
            public void onRetryViewCreated(View retry) {
                addRetryEvent(retry);
            }

            @Override
            public void onEmptyViewCreated(View empty) {
                addEmptyEvent(empty);
            }
        });
    }

    /**
     * Returns null when the adapter has no pages, so callers must check. Otherwise it asks the
     * adapter for the item at the current page and casts it, which assumes every page is a
     * LazyLoadFragment.
     */
    public LazyLoadFragment getCurrentFragment() {
        if (pagerAdapter.getCount() == 0) {
            return null;
        }
        return (LazyLoadFragment) pagerAdapter.instantiateItem(contentPager, contentPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        LazyLoadFragment currentFragment = getCurrentFragment();
        // If the current page reports isLazyEnabled, the press is dropped entirely. Otherwise it
        // enters the double-press exit logic in handler.
        if (currentFragment != null && currentFragment.isLazyEnabled()) {
            return;
        }
        handler.sendEmptyMessage(0);
    }

    @OnClick(R.id.tab_manage)
    public void onClick(View v) {
        int id = v.getId();
        // Opens the tab management popup, passing the title text view to show.
        if (id == R.id.tab_manage) {
            new TabManagePopup(this).show(titleText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter's subscriptions once the activity is destroyed.
        presenter.unsubscribe();
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onLoadResult(Object result) {
        // A null result counts as a failed load and shows the error overlay, whose retry button
        // requests the list again.
        if (result == null) {
            stateManager.showError();
            return;
        }
        handleTypeList((TypeListObj) result);
        stateManager.showContent();
    }

    @Override
    public void onLoadStart() {
        stateManager.showLoading();
    }

    /**
     * Only the first top-level type's children become the pages. A null or empty type_list shows a
     * toast and leaves the cache and adapter as they were. If the cache was empty, the next
     * onResume requests the list again.
     */
    private void handleTypeList(TypeListObj typeListObj) {
        List<TypeListObj.TypeChildren> typeList = typeListObj.type_list;
        if (typeList != null && typeList.size() > 0) {
            AppManager.cachedTypeList = typeList.get(0).children;
            pagerAdapter.setChildren(AppManager.cachedTypeList);
            return;
        }
        ToastUtil.showToast(this, R.string.type_list_empty);
    }

    /**
     * Only category -1 refreshes the adapter; any other value is ignored.
     */
    public Action1<Integer> typeChangeAction = new Action1<Integer>() {

        @Override
        public void call(Integer category) {
            if (category == -1) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    @OnPageChange(value = R.id.content_pager, callback = OnPageChange.Callback.PAGE_SCROLL_STATE_CHANGED)
    void onPageScrollStateChanged(int state) {
        // The keyboard is hidden as soon as the user starts dragging between pages.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            View currentFocusView = getCurrentFocus();
            // The keyboard is hidden only when some view has focus and the input method is active.
            // Exceptions from hiding are printed and ignored.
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

    @OnPageChange(value = R.id.content_pager, callback = OnPageChange.Callback.PAGE_SCROLLED)
    void onPageScrolled(int position) {
        // Runs on every scroll frame. The page holding FirstSecretaryFragment gets ADJUST_NOTHING,
        // so the keyboard leaves the window in place; every other page gets ADJUST_PAN. The check
        // follows the pager's current item.
        if (getCurrentFragment() instanceof FirstSecretaryFragment) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    private void setupExtras() {
    }

    private void registerPush() {
        // Debug logging is switched on before the partyInfo check, so it happens even with no
        // logged-in user. When partyInfo is set, the device is registered with id_card as the
        // account and tagged with the same id_card; the callback only logs the outcome.
        XGPushConfig.enableDebug(this, true);

        if (AppConfig.partyInfo == null) {
            return;
        }
        // 账号注册
        XGIOperateCallback registerCallback = new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        };

        // 注册接口
        XGPushManager.registerPush(getApplicationContext(),
                AppConfig.partyInfo.id_card + "", registerCallback);

        XGPushManager.setTag(getApplicationContext(), AppConfig.partyInfo.id_card);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is loaded only when the cache is null or empty, so returning to this screen
        // after a successful load does not fetch it again.
        if ((AppManager.cachedTypeList == null
                || AppManager.cachedTypeList.size() == 0)) {
            presenter.loadTypeList("32906");
        }
    }
}
