/*
 * Member login screen: two input fields control whether the login button is enabled, two clear
 * buttons reset the fields, and a valid click starts a two-step network exchange. MemberApi.login
 * is called first, and its response must carry the success result code. On success the "info"
 * value is stored in MemberApi.token, and only then is MemberApi.getInfo called for the profile.
 * The parsed profile becomes MobileApplication.currentUser with the entered password attached, and
 * the screen closes. A null response at either step counts as a failure and is reported with a
 * toast.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.gson.cinema.UserInfoObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

public class CinemaLoginActivity extends BaseActivity {
    TextView accountInput;
    TextView passwordInput;
    Button loginButton;
    TextView clearPasswordButton;
    TextView clearAccountButton;
    /**
     * One watcher is shared by both fields and reacts in onTextChanged, so the button state
     * follows every edit. For example, account "a" with an empty password leaves the button
     * disabled, and typing "1" into the password enables it.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Both fields are read here rather than s, because s holds only the text of whichever
            // field just changed.
            if (accountInput.getText().length() > 0 && passwordInput.getText().length() > 0) {
                loginButton.setEnabled(true);

            } else {
                loginButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_login);
        // initViews must run after setContentView, because every findViewById call in it looks up
        // views in that layout.
        initViews();
    }

    private void initViews() {
        TextView backTextView = (TextView) findViewById(R.id.title_back);
        ViewStyler.styleIcon(backTextView);
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        titleTv.setText("会员登录");
        titleTv.setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView accountTv = (TextView) findViewById(R.id.icon_account);
        ViewStyler.styleIcon(accountTv);
        TextView clearAccountTv = (TextView) findViewById(R.id.clear_account);
        ViewStyler.styleIcon(clearAccountTv);
        TextView passwordTv = (TextView) findViewById(R.id.icon_passsword);
        ViewStyler.styleIcon(passwordTv);

        TextView clearPasswordTv = (TextView) findViewById(R.id.clear_pass);
        ViewStyler.styleIcon(clearPasswordTv);
        accountInput = (EditText) findViewById(R.id.input_account);
        passwordInput = (EditText) findViewById(R.id.input_password);

        // Both fields use the same watcher, so an edit in either one re-checks the login button.
        accountInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);

        // This looks up the same view as clearPasswordTv, and the view starts hidden.
        clearPasswordButton = (TextView) findViewById(R.id.clear_pass);
        ViewStyler.styleIcon(clearPasswordButton);
        clearPasswordButton.setVisibility(View.GONE);
        clearPasswordButton.setOnClickListener(clickListener);
        clearAccountButton = (TextView) findViewById(R.id.clear_account);
        clearAccountButton.setOnClickListener(clickListener);

        loginButton = (Button) findViewById(R.id.login);
        // The button starts disabled and stays that way until the watcher sees text in both
        // fields.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(clickListener);

    }

    /**
     * Runs the login request and, only if it succeeds, the profile request nested inside it. name
     * and pass are final so the anonymous listeners can capture them.
     */
    private void login(final String name, final String pass) {
        // The loading dialog stays up only until the first response arrives, and it is dismissed
        // before any branch is taken.
        final Dialog dialog = CommonUtils.createLoadingDialog(CinemaLoginActivity.this, "登陆中...");
        dialog.show();
        MemberApi.login(name, pass, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();

                // The null check comes first so getJsonValue never receives a null response.
                // Success requires resultCode to equal OrderStatus.CODE_OK.
                if (response != null
                        && CommonUtils.getJsonValue(response, "resultCode").equals(OrderStatus.CODE_OK)) {
                    // The token is assigned before getInfo is called.
                    MemberApi.token = CommonUtils.getJsonValue(response, "info");
                    MemberApi.getInfo(new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                // Gson maps the profile JSON onto UserInfoObject, and getInfo()
                                // supplies the user object that is stored globally.
                                UserInfoObject info = new Gson().fromJson(response,
                                        UserInfoObject.class);
                                Toast.makeText(CinemaLoginActivity.this, "登录成功", 2000).show();
                                getSharedPreferences("cinema", MODE_PRIVATE);
                                MobileApplication.currentUser = info.getInfo();
                                // The password typed on this screen is attached to the stored user
                                // object.
                                MobileApplication.currentUser.setPassword(pass);
                                // Closing the activity returns the user to the screen that opened
                                // the login.
                                finish();
                            }
                            else
                                Toast.makeText(CinemaLoginActivity.this, "账户或密码错误", 2000).show();
                        }
                    });
                } else {
                    // A response that came back but lacks the OK code is reported as a wrong
                    // account or password, while a null response is reported as no connection to
                    // the server.
                    if (response != null)
                        Toast.makeText(CinemaLoginActivity.this, "账户或密码错误", 2000).show();
                    else
                        Toast.makeText(CinemaLoginActivity.this, "无法连接到服务器", 2000).show();
                }
            }
        });
    }

    /**
     * One listener handles the two clear buttons and the login button, and it dispatches on the
     * clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clear_account:
                    // Setting empty text fires the shared watcher, so clearing the fields also
                    // disables the login button.
                    accountInput.setText("");
                    passwordInput.setText("");
                    clearAccountButton.setVisibility(View.GONE);
                    clearPasswordButton.setVisibility(View.GONE);
                    break;
                case R.id.clear_pass:
                    passwordInput.setText("");
                    clearPasswordButton.setVisibility(View.GONE);
                    break;
                case R.id.login:
                    String name = accountInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    // An empty field shows a toast and moves focus to that field. The break then
                    // leaves the switch, so login is never called.
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(CinemaLoginActivity.this, "用户名不能为空！", 2000).show();
                        accountInput.requestFocus();
                        break;
                    }
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(CinemaLoginActivity.this, "密码不能为空！", 2000).show();
                        passwordInput.requestFocus();
                        break;
                    }
                    login(name, password);
                    break;
            }
        }
    };

}
