/*
 * Gives every screen the same startup: onCreate inflates the subclass layout from getLayoutId,
 * colours the status bar with the theme colour, binds ButterKnife views, pushes the activity onto
 * ActivityStack and only then calls initViews, so subclasses can use bound fields there.
 * getResources is overridden so every resource lookup runs against a default Configuration. The
 * Unbinder obtained in onCreate is released in onDestroy.
 */
package com.dalrero.kindergarten.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.util.ActivityStack;

/**
 * 所有Activity应当继承的基类
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Holds the runtime subclass's simple name once onCreate has run; it is an empty string before
     * that.
     */
    public String className = "";
    private Unbinder unbinder;
    /**
     * Looks up the platform dimension named status_bar_height and returns it in pixels; it is used
     * as the height of the placeholder view.
     */
    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 状态栏占位视图
     */
    private View statusBarView;

    /**
     * The placeholder is created and added to the parent at most once; later calls only change its
     * background colour, given as an ARGB int.
     */
    private void addStatusBarView(ViewGroup parent, int color) {
        if (statusBarView == null) {
            View mStatusBarView = new View(this);
            parent.addView(mStatusBarView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this)));

            this.statusBarView = mStatusBarView;
        }
        this.statusBarView.setBackgroundColor(color);
    }

    //设置字体为默认大小,不随系统改变
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults resets fontScale to 1, so the system font-size setting does not change
        // text size; this runs on every getResources call, including the ones made in onCreate.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 开启硬件加速
        try {
            // The flag is set only on Honeycomb or later, and any failure while parsing the
            // version string is ignored.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ignored) {
        }

        // The layout must be in place before the status-bar code below, which reads the children
        // of android.R.id.content.
        setContentView(getLayoutId());
        className = this.getClass().getSimpleName();

        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // KitKat has no API to colour the status bar, so the window is made translucent and a
            // bar-height view in the theme colour is appended to the content frame. Because it is
            // appended after setContentView, child 0 is still the subclass layout, and
            // setFitsSystemWindows pads that layout below the bar.
            if (currentApiVersion == Build.VERSION_CODES.KITKAT) {
                if ((layoutParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
                    layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    window.setAttributes(layoutParams);
                }
                ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                this.addStatusBarView(parent, getResources().getColor(R.color.app_theme_color));
                parent.getChildAt(0).setFitsSystemWindows(true);
            } else if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                // set, so the flag is added first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.app_theme_color));
            }
        }

        // Binding needs the views that setContentView created, and it must finish before initViews
        // reads the bound fields.
        unbinder = ButterKnife.bind(this);
        ActivityStack.pushActivity(BaseActivity.this);

        // 初始化视图
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Bindings are released before the activity is torn down.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * 设置布局ID
     * @return Integer
     */
    public abstract Integer getLayoutId();

    /**
     * 初始化视图
     */
    public abstract void initViews();
}
