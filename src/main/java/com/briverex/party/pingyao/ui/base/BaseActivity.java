package com.briverex.party.pingyao.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.briverex.party.pingyao.util.ActivityStack;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity base of the party module: sets the layout from getLayoutId, binds ButterKnife and then
 * runs the subclass's set-up (init, initView or initViews, whichever it overrides). Each activity
 * goes on ActivityStack so that leaving the module can finish them all.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public String className = "";
    protected String TAG = getClass().getSimpleName();
    public Activity activity;
    private Unbinder unbinder;

    public abstract Integer getLayoutId();

    public void init() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        activity = this;
        ActivityStack.pushActivity(this);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        init();
        initView();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
