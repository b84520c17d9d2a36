/*
 * Hosts the registration flow and picks its first fragment for R.id.register_layout from the
 * "type" extra. Type 1, also used when the extra is absent, shows the name-and-password form. Type
 * 2 shows PhoneRegisterFragment built from the "username" and "pwd" extras. The activity publishes
 * itself in a static field so that later screens can finish it. Leaving by back or by the title
 * arrow clears that field.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;

/**
 * 注册Activity
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "RegisterActivity";

    /**
     * Set at the end of onCreate and cleared in onBackPressed. PhoneSetPasswordActivity calls
     * finish on it after a successful registration.
     */
    public static RegisterActivity instance;
    private int state = 0;
    private TextView backView;       // 标题栏返回按钮
    private TextView titleView;        // 标题栏文字

    /**
     * The 1 and 2 values match the branches in setupViews.
     */
    private int registerType;       // 类型: 1: 用户名注册  2: 手机号注册页面
    private Bundle extras;

    void setupViews() {
        backView = (TextView) findViewById(R.id.title_back);
        ViewStyler.setIconFont(backView);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_text);

        FragmentTransaction ft = null;
        if (registerType == 1) {
            titleView.setText("注册");
            ft = getSupportFragmentManager().beginTransaction().replace(R.id.register_layout, new RegisterSetNamePwdPragment());
        } else if (registerType == 2) {
            titleView.setText("登录");
            PhoneRegisterFragment phoneRegisterFragment =
                    PhoneRegisterFragment.newInstance(extras.getString("username"),
                            extras.getString("pwd"), true);
            ft = getSupportFragmentManager().beginTransaction().replace(R.id.register_layout, phoneRegisterFragment);
        } else {
            // Any other type leaves the container empty and the title unset.
            return;
        }

        ft.commit();

    }

    @Override
    public void onBackPressed() {
        // The caller sees leaving by back or by the title arrow as cancelled.
        setResult(RESULT_CANCELED);
        // Clearing the field before super.onBackPressed runs means later screens can no longer
        // reach this activity through it.
        instance = null;
        System.err.println("--------------fragments null");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        extras = getIntent().getExtras();
        // A missing "type" falls back to 1, the name-and-password form.
        registerType = extras.getInt("type", 1);
        setupViews();
        instance = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // The title arrow goes through onBackPressed, so it sets the same cancelled result
                // and clears the static field.
                onBackPressed();
                break;
        }
    }
}
