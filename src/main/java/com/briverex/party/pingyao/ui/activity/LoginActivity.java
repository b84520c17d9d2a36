/*
 * Runs the login screen: focus and text events on the account and password fields control the
 * clear icons, and the login button checks both fields before passing them to LoginPresenter. The
 * presenter reports back through the LoadCallback methods: onLoadStart locks the inputs, and
 * onLoadResult either unlocks them on failure or stores the session. The session goes into the
 * "sp_pingyao_user_info" preferences, the static AppConfig fields and, when remembering is on, the
 * UserDao table. The save-password toggle lives in the tag of savePwdCircle and decides whether
 * the password is kept, and onResume refills both fields from those preferences.
 */
package com.briverex.party.pingyao.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.homed.LoginInfo;
import com.briverex.party.pingyao.bean.homed.User;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.db.dao.UserDao;
import com.briverex.party.pingyao.presenter.LoginPresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.ui.activity.newversion.MainActivity2;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.PrefsHelper;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.widget.SavedUserPopup;

public class LoginActivity extends BaseActivity implements LoadCallback {
    private LoginPresenter presenter;
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.clear_account)
    ImageView clearAccount;
    @BindView(R.id.clear_pwd)
    ImageView clearPwd;
    @BindView(R.id.login_response)
    TextView tipLogin;
    @BindView(R.id.save_pwd)
    View savePwdCircle;
    @BindView(R.id.tip_save_pwd)
    TextView tipSavePwd;
    @BindView(R.id.previous_accounts)
    ImageView historyUser;

    /**
     * Holds the password as it was sent, so handleLoginResult stores exactly the submitted value
     * instead of reading the field again.
     */
    private String password;

    /**
     * A field's clear icon shows only while that field has focus and holds text; losing focus
     * always hides it, even when text remains.
     */
    @OnFocusChange(value = {R.id.account, R.id.pwd})
    void OnFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.account:
                if (hasFocus && !isAccountEmpty()) {
                    clearAccount.setVisibility(View.VISIBLE);
                } else {
                    clearAccount.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.pwd:
                if (hasFocus && !isPwdEmpty()) {
                    clearPwd.setVisibility(View.VISIBLE);
                } else {
                    clearPwd.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.party_activity_login;
    }

    @Override
    public void initViews() {
        presenter = new LoginPresenter(this);
    }

    /**
     * Each setText fires afterTextChanged, which then updates both clear icons.
     */
    public void fillSavedUser(User user) {
        account.setText(user.name);
        pwd.setText(user.pwd);
    }

    /**
     * One handler serves both fields, so every edit re-checks both clear icons with the same rule
     * as OnFocusChange: visible only for the focused, non-empty field.
     */
    @OnTextChanged(value = {R.id.account, R.id.pwd}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged() {
        if (!isAccountEmpty() && account.isFocused()) {
            clearAccount.setVisibility(View.VISIBLE);
        } else {
            clearAccount.setVisibility(View.INVISIBLE);
        }
        if (!isPwdEmpty() && pwd.isFocused()) {
            clearPwd.setVisibility(View.VISIBLE);
        } else {
            clearPwd.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * TextUtils.isEmpty counts only zero-length text as empty; a value made of spaces passes.
     */
    public boolean isAccountEmpty() {
        return TextUtils.isEmpty(account.getText().toString());
    }

    public boolean isPwdEmpty() {
        return TextUtils.isEmpty(pwd.getText().toString());
    }

    /**
     * One dispatcher for all bound clicks; the save-password dot and its label both run the same
     * toggle.
     */
    @OnClick({R.id.bt_login, R.id.clear_account, R.id.clear_pwd, R.id.save_pwd, R.id.tip_save_pwd, R.id.previous_accounts,
            R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_login:
                attemptLogin();
                break;
            case R.id.clear_account:
                // Clearing the text fires afterTextChanged, which hides this icon because the
                // field is now empty.
                account.setText("");
                break;
            case R.id.clear_pwd:
                pwd.setText("");
                break;
            case R.id.save_pwd:
            case R.id.tip_save_pwd:
                toggleSavePwd();
                break;
            case R.id.previous_accounts:
                showSavedUsers(view);
                break;
            case R.id.tv_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
        }
    }

    /**
     * Each item view in the popup must carry an Integer tag; the tag is unboxed and used as the
     * index of the saved user to fill in.
     */
    private void showSavedUsers(View view) {

        final SavedUserPopup popup = new SavedUserPopup(this);
        popup.setItemClickCallBack(new ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                fillSavedUser(popup.getItemData((int) view.getTag()));
                popup.dismiss();
            }
        }).show(view);
    }

    /**
     * Checking stops at the first empty field and only shows a message in tipLogin; nothing
     * reaches the presenter until both fields have text.
     */
    private void attemptLogin() {
        if (isAccountEmpty()) {
            tipLogin.setText(getString(R.string.login_tip_empty_accout));
        } else if (isPwdEmpty()) {
            tipLogin.setText(getString(R.string.login_tip_empty_pwd));
        } else {
            password = pwd.getText().toString();
            presenter.login(account.getText().toString(), password);
        }
    }

    // The tag of savePwdCircle is "1" when the password should be remembered, "0" otherwise.
    private void toggleSavePwd() {
        if (savePwdCircle.getTag().equals("0")) {
            tipSavePwd.setTextColor(getResources().getColor(R.color.red1));
            savePwdCircle.setBackgroundResource(R.drawable.bg_save_pwd_yes);
            savePwdCircle.setTag("1");
        } else {
            tipSavePwd.setTextColor(getResources().getColor(R.color.login_text_color1));
            savePwdCircle.setBackgroundResource(R.drawable.bg_save_pwd);
            savePwdCircle.setTag("0");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned only in initViews; the check skips unsubscribe when it was never
        // created.
        if (null != presenter)
            presenter.unsubscribe();
    }

    @Override
    public void onLoadStart() {
        lockInputs();
    }

    /**
     * Disables the fields, the history button and the login button while the request runs. The
     * clear icons are made INVISIBLE, so they take no taps while the fields are locked.
     */
    private void lockInputs() {
        account.setEnabled(false);
        pwd.setEnabled(false);
        btLogin.setText(getResources().getString(R.string.login_ing));
        btLogin.setEnabled(false);
        clearAccount.setVisibility(View.INVISIBLE);
        clearPwd.setVisibility(View.INVISIBLE);
        historyUser.setEnabled(false);
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onLoadResult(Object result) {
        // A null result counts as a failed login: show the toast and restore the inputs.
        if (null == result) {
            ToastUtil.showToast(this, R.string.login_fail);
            unlockInputs();
            return;
        }

        // Results of any other type are ignored here.
        if (result instanceof LoginInfo) {
            LoginInfo loginInfo = (LoginInfo) result;
            handleLoginResult(loginInfo);
        }
    }

    private void handleLoginResult(LoginInfo loginInfo) {
        // ret 0 marks success; any other value shows the failure toast and unlocks the inputs.
        if (loginInfo.ret == 0) {
            // All keys go to the same preferences file and are completed by the applyChanges call
            // below. user_pwd gets the password only when the tag is "1"; otherwise it gets "",
            // which onResume treats as nothing to refill.
            PrefsHelper.getInstance(LoginActivity.this, "sp_pingyao_user_info").put("login_flag", true);
            PrefsHelper.getInstance(LoginActivity.this, "sp_pingyao_user_info").put("user_name", account.getText().toString());
            PrefsHelper.getInstance(LoginActivity.this, "sp_pingyao_user_info").put("user_pwd", Integer.parseInt(savePwdCircle.getTag().toString()) == 1 ? password : "");
            PrefsHelper.getInstance(LoginActivity.this, "sp_pingyao_user_info").put("access_token", loginInfo.access_token);
            PrefsHelper.getInstance(LoginActivity.this, "sp_pingyao_user_info").put("device_id", loginInfo.device_id + "");
            PrefsHelper.getInstance(LoginActivity.this, "sp_pingyao_user_info").put("icon_url", loginInfo.icon_url.icon_140);
            PrefsHelper.getInstance(LoginActivity.this, "sp_pingyao_user_info").put("user_id", loginInfo.user_id);
            // partyinfo is stored as "" when extend or its partymemberinfo is missing, while
            // AppConfig.partyInfo below gets null in the same case.
            PrefsHelper.getInstance(LoginActivity.this, "sp_pingyao_user_info").put("partyinfo", loginInfo.extend != null && null != loginInfo.extend.partymemberinfo ? loginInfo.extend.partymemberinfo : "");
            PrefsHelper.getInstance(LoginActivity.this, "sp_pingyao_user_info").applyChanges();

            // A remembered account is replaced, not duplicated: any row with this user_id is
            // deleted before a new one is added with the current password and icon.
            if (Integer.parseInt(savePwdCircle.getTag().toString()) == 1) {
                UserDao userDao = UserDao.getInstance(getApplicationContext());
                if (null != userDao.getUserById(loginInfo.user_id + "")) {
                    userDao.deleteUser(loginInfo.user_id + "");
                }
                userDao.addUser(new User(loginInfo.user_id + "", loginInfo.user_name, password, loginInfo.icon_url.icon_140));
            }
            AppConfig.accessToken = loginInfo.access_token;
            AppConfig.deviceId = loginInfo.device_id + "";
            AppConfig.iconUrl = loginInfo.icon_url.icon_140;
            AppConfig.userId = loginInfo.user_id;
            AppConfig.partyInfo = loginInfo.extend != null && null != loginInfo.extend.partymemberinfo ? loginInfo.extend.partymemberinfo : null;
            // Only users with party-member info get past this point; without it a toast is shown
            // and the inputs unlock, but the preferences and AppConfig values written above stay
            // set.
            if (AppConfig.partyInfo == null) {
                ToastUtil.showToast(LoginActivity.this, "该用户不是党员，无法登陆");
                unlockInputs();
            } else {
                // finish removes the login screen, so going back from MainActivity2 does not
                // return here.
                startActivity(new Intent(LoginActivity.this, MainActivity2.class));
                finish();
            }
        } else {
            ToastUtil.showToast(LoginActivity.this, R.string.login_fail);
            unlockInputs();
        }
    }

    /**
     * Reverses lockInputs, except for the clear icons: the account icon is shown whatever the
     * focus or content, and clearPwd stays hidden until the next focus or text event.
     */
    private void unlockInputs() {

        btLogin.setText(getResources().getString(R.string.login_title));
        btLogin.setEnabled(true);
        account.setEnabled(true);
        pwd.setEnabled(true);
        historyUser.setEnabled(true);
        clearAccount.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and fills the fields only when both stored values are non-empty.
        // Example: user_name "abc" with user_pwd "" (remembering was off) returns early and leaves
        // the fields as they are.
        String user_name = CommonUtil.cast(PrefsHelper.getInstance(this, "sp_pingyao_user_info").get("user_name",""));
        String user_pwd = CommonUtil.cast(PrefsHelper.getInstance(this, "sp_pingyao_user_info").get("user_pwd",""));
        if (TextUtils.isEmpty(user_name) || TextUtils.isEmpty(user_pwd)) {
            return;
        } else {
            account.setText(user_name);
            pwd.setText(user_pwd);
        }
    }
}
