/*
 * Wraps the three login API calls (detailed info, login with a role, and logout) as Observables
 * that run on an IO thread and emit on the main thread. Each map step returns the response
 * unchanged, so subscribers see exactly what the converter produced.
 */
package com.dalrero.kindergarten.http.service;

import com.dalrero.kindergarten.bean.BaseResponse;
import com.dalrero.kindergarten.bean.LoginResponse;
import com.dalrero.kindergarten.http.api.LoginApi;
import com.dalrero.kindergarten.http.retrofit.RetrofitManager;

import rx.Observable;

/**
 * 管理登录
 */
public class LoginService extends BaseService {

    private LoginApi api;

    public LoginService() {
        // Uses the shared Retrofit instance, so these calls also pass through the token and
        // re-login interceptors. A 608 or 609 body on any of them clears the preferences and
        // restarts the app.
        api = RetrofitManager.getInstance().createService(LoginApi.class);
    }

    public Observable<LoginResponse> getDetailedInfo(String timeStamp, String sign) {
        return applySchedulers(api.getDetailedInfo(timeStamp, sign).map(new rx.functions.Func1<LoginResponse, LoginResponse>() {
            @Override
            public LoginResponse call(LoginResponse response) {
                return response;
            }
        }));
    }

    public Observable<LoginResponse> loginWithRole(String account, String password, String role) {
        return applySchedulers(api.loginUser(account, password, role).map(new rx.functions.Func1<LoginResponse, LoginResponse>() {
            @Override
            public LoginResponse call(LoginResponse response) {
                return response;
            }
        }));
    }

    public Observable<BaseResponse> logout(String timeStamp, String sign) {
        return applySchedulers(api.logout(timeStamp, sign).map(new rx.functions.Func1<BaseResponse, BaseResponse>() {
            @Override
            public BaseResponse call(BaseResponse response) {
                return response;
            }
        }));
    }
}
