/*
 * Fetches the user's info with a timestamp and sign, running the request on an IO thread and
 * emitting the UserInfoResponse unchanged on the main thread.
 */
package com.dalrero.kindergarten.http.service;

import com.dalrero.kindergarten.bean.UserInfoResponse;
import com.dalrero.kindergarten.http.api.UserInfoApi;
import com.dalrero.kindergarten.http.retrofit.RetrofitManager;

import rx.Observable;

public class UserInfoService extends BaseService {

    private UserInfoApi api;

    public UserInfoService() {
        // Each instance creates its own API proxy from the shared Retrofit instance.
        api = RetrofitManager.getInstance().createService(UserInfoApi.class);
    }

    public Observable<UserInfoResponse> getUserInfo(long timeStamp, String sign) {
        return applySchedulers(api.getUserInfo(timeStamp, sign).map(new rx.functions.Func1<UserInfoResponse, UserInfoResponse>() {
            @Override
            public UserInfoResponse call(UserInfoResponse response) {
                return response;
            }
        }));
    }
}
