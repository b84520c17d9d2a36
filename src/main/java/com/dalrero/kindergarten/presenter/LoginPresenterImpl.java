/*
 * Logs a user in with an encrypted password and a role. On success it chains a second request for
 * detailed info, signed with the token from the login reply. The first step stores the token, and
 * the child info when present, in AppConfig, and shows the server message as a toast. The view
 * receives the detailed-info response, or null on error.
 */
package com.dalrero.kindergarten.presenter;

import android.util.Log;

import com.dalrero.kindergarten.application.App;
import com.dalrero.kindergarten.bean.LoginResponse;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.http.service.LoginService;
import com.dalrero.kindergarten.presenter.base.LoginPresenter;
import com.dalrero.kindergarten.presenter.view.LoginView;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.ToastUtil;
import com.google.gson.internal.LinkedTreeMap;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.Subscriber;

public class LoginPresenterImpl implements LoginPresenter {
    LoginService api;
    LoginView view;
    private Subscription subscription;

    public LoginPresenterImpl(LoginView view) {
        this.view = view;
        api = new LoginService();
    }

    @Override
    public LoginPresenter login(String userName, String pwd, String role) {
        Log.i("LoginPresenterImpl", "current ip===" + AppUtils.getIp());
        view.showLoading();
        // flatMap starts the second request only after the login reply arrives, so its sign can
        // use the token just stored.
        subscription = api.loginWithRole(userName, AppUtils.encrypt(pwd), role).flatMap(new Func1<LoginResponse, Observable<LoginResponse>>() {
            @Override
            public Observable<LoginResponse> call(LoginResponse loginResponse) {
                ToastUtil.showToast(App.appContext, loginResponse.msg);
                if (loginResponse.success) {
                    loginResponse.code = 200;
                    // The reply's obj is either the token string itself or a JSON object that Gson
                    // parsed into a LinkedTreeMap holding token, childName and relationship.
                    if (loginResponse.obj instanceof String){
                        AppConfig.token=(String) loginResponse.obj;
                    }else {
                        AppConfig.token=(String)((LinkedTreeMap)loginResponse.obj).get("token");
                        // Child info is childName and relationship joined by the character 的. For
                        // example, childName A and relationship B give "A的B".
                        AppConfig.childInfo=(String)((LinkedTreeMap)loginResponse.obj).get("childName")+"的"+((LinkedTreeMap)loginResponse.obj).get("relationship");
                    }
                    long timeStamp = System.currentTimeMillis() / 1000;
                    return api.getDetailedInfo(timeStamp + "", AppUtils.sign(timeStamp+"", AppConfig.token));
                }
                // A failed login makes no detailed-info request.
                return null;
            }
        }).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("LoginPresenterImpl", "onError" + e.getMessage());
                view.showLoginResult(null);
            }

            public void handleResponse(LoginResponse response) {
                if (response.success) {
                    response.code = 200;
                }
                try {
                    // userName and identityCard are read from the detail map, and identityCard
                    // takes the phoneNumber field. If obj is not a map, the exception is only
                    // logged and the response goes to the view without these fields.
                    LinkedTreeMap map=(LinkedTreeMap) response.obj;
                    response.userName=(String)map.get("userName");
                    response.identityCard=(String)map.get("phoneNumber");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.showLoginResult(response);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((LoginResponse) o);
            }
        });
        return this;
    }

    @Override
    public LoginPresenter release() {
        view = null;
        api = null;
        AppUtils.unsubscribe(subscription);
        return this;
    }
}
