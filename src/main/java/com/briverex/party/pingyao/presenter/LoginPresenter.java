/*
 * Signs a user in by sending the account name, the MD5-hashed password and device details to
 * userApi.login as a string map. It then passes the LoginInfo, or null on failure, to the view.
 */
package com.briverex.party.pingyao.presenter;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.homed.LoginInfo;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.base.BasePresenter;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.Map;

import rx.Subscriber;

public class LoginPresenter extends BasePresenter {

    public LoginPresenter(LoadCallback view) {
        super(view);
    }

    public void login(String userName, String secret) {

        Log.i("LoginPresenter","account="+userName);
        // The device id from CommonUtil.getDeviceId on the application context goes in deviceno;
        // the remaining fixed values are sent exactly as written.
        String deviceId = CommonUtil.getDeviceId(AppManager.application);
        Map<String, String> map = new ArrayMap<>();
        map.put("deviceno", deviceId);
        map.put("devicetype", "3");
        map.put("accounttype", "2");
        map.put("account", userName);
        // This is the four-letter string "null", not a null reference, so the key is present in
        // the request.
        map.put("accesstoken", "null");
        map.put("isforce", "1");
        // Only the hash of secret is put in the map; the plain text is not.
        String md5SecretKey = CommonUtil.md5(secret);
        map.put("pwd", md5SecretKey);

        subscriptions.add(prepare(AppManager.instance.userApi.login(map))
                .subscribe(new Subscriber<LoginInfo>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onerror", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(LoginInfo loginInfo) {
                        view.onLoadResult(loginInfo);
                    }
                }));
    }
}
