/*
 * Start screen that decides where the app opens. onCreate first checks whether the app was
 * launched by tapping an XGPush notification with content, and if so opens NoticeDetailActivity
 * for it. Otherwise it requests the location and storage permissions and, three seconds after the
 * answer, calls checkLogin. checkLogin reads the "sp_pingyao_user_info" preferences and either
 * logs in again through LoginPresenter with the stored name and password or opens LoginActivity.
 * handleLoginResult stores the session in the preferences and in AppConfig, then opens
 * MainActivity2 or LoginActivity; each branch that starts another activity also calls finish().
 */
package com.briverex.party.pingyao.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.homed.LoginInfo;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.LoginPresenter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.PrefsHelper;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.ui.activity.newversion.MainActivity2;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 启动界面
 */
public class SplashActivity extends Activity {

    /**
     * Created only when login runs; onDestroy calls unsubscribe on it only if it was created.
     */
    private LoginPresenter loginPresenter;

    /**
     * Called from the permission callback, which comes three seconds after the permission answer,
     * on the main thread. It reads the stored login state.
     */
    private void checkLogin() {
        // The default false is used when the key is absent; CommonUtil.cast turns the stored
        // Object into a Boolean, which the if then unboxes.
        Boolean isLogin = CommonUtil.cast(PrefsHelper.with(this, "sp_pingyao_user_info").get("login_flag", false));
        if (isLogin) {// 已登陆
            String username = CommonUtil.cast(PrefsHelper.with(this, "sp_pingyao_user_info").get("user_name", ""));
            String password = CommonUtil.cast(PrefsHelper.with(this, "sp_pingyao_user_info").get("user_pwd", ""));
            // Both values must be non-empty; a login flag stored with a blank name or password
            // sends the user to LoginActivity.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                login(username, password);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    private void handleLoginResult(LoginInfo result) {
        Intent intent;
        // ret 0 means success; any other value shows login_fail and opens LoginActivity.
        if (result.ret == 0) {// 登陆成功
            // 缓存用户基本信息
            PrefsHelper.with(this, "sp_pingyao_user_info").put("access_token", result.access_token);
            // Appending "" turns device_id into a String whatever its field type.
            PrefsHelper.with(this, "sp_pingyao_user_info").put("device_id", result.device_id + "");
            // The preference receives "" when there is no party member info, while
            // AppConfig.partyInfo below receives null in the same case; the null check below reads
            // the AppConfig value.
            PrefsHelper.with(this, "sp_pingyao_user_info").put("partyinfo",
                    result.extend != null && result.extend.partymemberinfo != null ?
                            result.extend.partymemberinfo : "");
            PrefsHelper.with(this, "sp_pingyao_user_info").put("user_id", result.user_id);
            PrefsHelper.with(this, "sp_pingyao_user_info").put("icon_url", result.icon_url.icon_140);
            PrefsHelper.with(this, "sp_pingyao_user_info").apply();

            // AppConfig keeps the same session values in static fields for the running process.
            AppConfig.accessToken = result.access_token;
            AppConfig.deviceId = result.device_id + "";
            AppConfig.userId = result.user_id;
            AppConfig.iconUrl = result.icon_url.icon_140;
            AppConfig.partyInfo = result.extend != null && result.extend.partymemberinfo != null ? result.extend.partymemberinfo : null;
            // A non-member is sent to LoginActivity, as a failed login is; the preferences are
            // already written.
            if (AppConfig.partyInfo == null) {
                ToastUtil.showToast(SplashActivity.this, "该用户不是党员，无法登陆");
                intent = new Intent(this, LoginActivity.class);
            } else {
                intent = new Intent(this, MainActivity2.class);
            }
        } else {
            ToastUtil.showToast(this, R.string.login_fail);
            intent = new Intent(this, LoginActivity.class);
        }
        // All three outcomes meet here, so the splash is always replaced by the chosen screen.
        startActivity(intent);
        finish();
    }

    private void login(String userName, String password) {
        // onLoadStart and onLoadFinish are empty, so no loading indicator is shown during the
        // login request.
        loginPresenter = new LoginPresenter(new LoadCallback() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinish() {

            }

            @Override
            public void onLoadResult(Object data) {
                // A null result (the call failed) goes to LoginActivity, as a failed login does.
                if (data != null) {
                    handleLoginResult((LoginInfo) data);
                } else {
                    ToastUtil.showToast(SplashActivity.this, R.string.login_fail);
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
        // The result comes back through onLoadResult above.
        loginPresenter.login(userName, password);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取Intent中的Xinge对象
        XGPushClickedResult click = XGPushManager.onActivityStarted(SplashActivity.this);
        if (click != null) {// 判断是否来自信鸽的打开方式
            String noticeId = "";
            String content = click.getContent();
            try {
                // noticeCode is read from the custom JSON; if parsing fails, noticeId stays "" and
                // the detail screen is still opened with that empty code.
                noticeId = new JSONObject(click.getCustomContent()).getString("noticeCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("SplashActivity", "noticeCode=" + noticeId);
            // A click with empty content falls through to the normal permission and login path.
            if (content != null && content.length() != 0) {// 判断是否来自信鸽的反馈消息，true:来自信鸽 false:来自非信鸽
                Intent intent = new Intent(this, NoticeDetailActivity.class);
                intent.putExtra("noticeCode", noticeId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                // Returning skips the permission request, so checkLogin never runs on this path.
                return;
            }
        }

        // 请求定位和存储权限
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .delay(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    // RxPermissions emits one Boolean for all the requested permissions together.
                    // delay(3, SECONDS, mainThread) holds that answer for three seconds, which
                    // keeps the splash on screen, and delivers it on the main thread, where
                    // checkLogin can start activities.
                    @Override
                    public void call(Boolean granted) {
                        // 不管是否获取权限，都继续检查登录
                        checkLogin();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginPresenter != null) {
            loginPresenter.unsubscribe();
        }
    }

    @Override
    protected void onStart() {
        // Only calls super.
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the onActivityStarted call in onCreate.
        XGPushManager.onActivityStoped(this);
    }
}
