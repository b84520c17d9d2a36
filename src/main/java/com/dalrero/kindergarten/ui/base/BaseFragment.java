/*
 * Loads a fragment's data lazily: loadData runs only once the view exists (onActivityCreated) and
 * the fragment is marked visible (setUserVisibleHint), and whichever of these events comes last
 * triggers it. onCreateView inflates getLayoutId, binds ButterKnife fields and then calls
 * initView; onDestroyView drops the activity reference and unbinds. checkLogin lets subclasses
 * block an action until a stored login flag is set.
 */
package com.dalrero.kindergarten.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrero.kindergarten.util.ActivityNavigator;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.ui.activity.RoleChooseActivity;

/**
 * 所有Fragment应当继承的基类
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    /**
     * Set in onActivityCreated; the code here never resets it.
     */
    protected boolean isViewCreated;

    /**
     * Set after the first load, so later visibility changes do not reload unless tryLoad is called
     * with forceLoad.
     */
    protected boolean isDataLoaded;

    /**
     * The host activity, set in onAttach and cleared in onDestroyView, so it is null after the
     * view is destroyed.
     */
    public Activity activity;

    public String className = "";

    /**
     * 尝试加载数据。仅在fragment可见且数据未加载（或强制加载）的情况下才真正加载数据。
     * @return true：已经加载数据　false：未进行任何操作
     */
    public boolean tryLoad(boolean forceLoad) {
        // Example: if setUserVisibleHint(true) arrives before onActivityCreated, that call returns
        // false, and the load happens when onActivityCreated sets isViewCreated. The support
        // library's default hint is true, so a fragment that no pager drives loads as soon as its
        // view is ready.
        if (getUserVisibleHint() && isViewCreated && (!isDataLoaded || forceLoad)) {
            loadData();
            isDataLoaded = true;
            return true;
        }
        return false;
    }

    public void loadData() { }

    /** 声明抽象方法子类必须实现该方法 */
    public abstract void initView(View content);

    public boolean loadIfNeeded() {
        return tryLoad(false);
    }

    public abstract Integer getLayoutId();

    /**
     * Reads is_login from user_preferences, defaulting to false. When it is false, the method
     * shows the dialog and returns false at once without waiting for a choice; only the positive
     * button opens RoleChooseActivity.
     */
    protected boolean checkLogin() {
        PreferenceHelper sp = PreferenceHelper.getInstance(activity, "user_preferences");
        boolean isLogin = (boolean) AppUtils.cast(sp.get("is_login", false));
        if (!isLogin) {
            new MaterialDialog.Builder(activity)
                    .title("温馨提示")
                    .content("登录才能使用，是否立即登录？")
                    .positiveText("登录")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            ActivityNavigator.startActivity(activity, RoleChooseActivity.class);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    }).show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        loadIfNeeded();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = inflater.inflate(getLayoutId(), container, false);
        className = this.getClass().getSimpleName();
        // Binding happens before initView so subclasses see their @BindView fields populated.
        unbinder = ButterKnife.bind(this, resultView);
        initView(resultView);

        return resultView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, callbacks that use activity will see null.
        activity = null;
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfNeeded();
        }
    }
}
