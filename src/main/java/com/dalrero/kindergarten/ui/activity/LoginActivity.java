/*
 * Login screen for one role, taken from the intent extra. It lists the saved accounts of that
 * role, and tapping one fills in the fields. The login button hands the account, password and role
 * to the presenter, and the LoginView methods toggle the button and handle the response. On a 200
 * response it copies the user data into the AppConfig statics, stores it in preferences, refreshes
 * the saved account and restarts into MainActivity.
 */
package com.dalrero.kindergarten.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.adapter.SavedUserAdapter;
import com.dalrero.kindergarten.bean.LoginResponse;
import com.dalrero.kindergarten.bean.NamedItem;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.db.dao.UserDao;
import com.dalrero.kindergarten.presenter.LoginPresenterImpl;
import com.dalrero.kindergarten.presenter.view.LoginView;
import com.dalrero.kindergarten.ui.ViewListener;
import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.dalrero.kindergarten.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长或老师登录, 角色由 RoleChooseActivity 传入的 "role" 决定
 */
public class LoginActivity extends BaseActivity implements LoginView {
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.saved_users)
    RecyclerView savedUsers;

    private LoginPresenterImpl presenter;
    private String role;

    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_activity_login;
    }

    @Override
    public void initViews() {
        // Null if the extra is missing; then the role filter below matches no saved user and the
        // list stays empty.
        role = getIntent().getStringExtra("role");
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.login_title));
        presenter = new LoginPresenterImpl(this);

        final List<NamedItem> users = new ArrayList<>();
        List<NamedItem> saved = UserDao.getInstance(this).queryAll();
        if (saved != null) {
            for (NamedItem user : saved) {
                // Only accounts saved under the current role are offered, so a teacher account is
                // not shown on the parent login.
                if (user.role.equals(role)) {
                    users.add(user);
                }
            }
        }
        final SavedUserAdapter adapter = new SavedUserAdapter(this, users);
        adapter.setListener(new ViewListener() {
            @Override
            public void onViewClick(View view) {
                // The clicked item's view tag holds its position, which is cast to int and used as
                // the index into the adapter.
                NamedItem user = adapter.getUser((int) view.getTag());
                account.setText(user.name);
                pwd.setText(user.password);
            }
        });
        savedUsers.setLayoutManager(new LinearLayoutManager(this));
        savedUsers.setAdapter(adapter);
    }

    @OnClick({R.id.title_back, R.id.bt_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_login:
                // With an empty account or password the tap does nothing: no request is sent and
                // no message is shown.
                if (TextUtils.isEmpty(account.getText()) || TextUtils.isEmpty(pwd.getText())) {
                    return;
                }
                presenter.login(account.getText().toString(), pwd.getText().toString(), role);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // Disabling the button while a request runs keeps a second tap from sending a duplicate
        // login.
        btLogin.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        btLogin.setEnabled(true);
    }

    @Override
    public void showLoginResult(LoginResponse response) {
        // Re-enabled whatever the outcome, so a failed response leaves the button usable.
        btLogin.setEnabled(true);
        // A null response or any code other than 200 returns here: nothing is stored and the user
        // stays on this screen.
        if (response == null || response.code != 200) {
            return;
        }
        String name = account.getText().toString();
        String password = pwd.getText().toString();
        AppConfig.userId = response.id;
        AppConfig.secret = response.secret;
        AppConfig.userStyle = response.userStyle;
        AppConfig.role = role;
        PreferenceHelper preferences = PreferenceHelper.getInstance(this, "user_preferences");
        preferences.put("userinfo", response);
        preferences.put("id", response.id);
        preferences.put("secret", response.secret);
        preferences.put("user_style", response.userStyle);
        preferences.put("is_login", true);
        // token and relationship are not taken from the response; whatever AppConfig already
        // holds, by default "", is stored.
        preferences.put("token", AppConfig.token);
        preferences.put("relationship", AppConfig.relationship);
        preferences.put(AppConfig.roleKey, AppConfig.role);
        preferences.put("accout", name);
        preferences.put("pwd", password);
        // The role is stored twice, under roleKey and under user_role.
        preferences.put("user_role", role);
        preferences.commit();

        UserDao userDao = UserDao.getInstance(this);
        // Deleting by name first keeps one row per account name; a login under another role
        // replaces the older row with this role and password.
        userDao.deleteByName(name);
        userDao.insert(new NamedItem(role, name, password));

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK empties the back stack, so pressing back in MainActivity does
        // not return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the activity is destroyed.
        presenter.release();
    }
}
