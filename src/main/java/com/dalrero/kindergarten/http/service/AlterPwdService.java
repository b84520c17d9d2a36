/*
 * Wraps the password-change API call so it runs on an IO thread and delivers its AlterPwdResponse
 * on the Android main thread. The map step passes each response through unchanged.
 */
package com.dalrero.kindergarten.http.service;

import com.dalrero.kindergarten.bean.AlterPwdResponse;
import com.dalrero.kindergarten.http.api.PasswordApi;
import com.dalrero.kindergarten.http.retrofit.RetrofitManager;

import rx.Observable;

public class AlterPwdService extends BaseService {
    private PasswordApi api;

    public AlterPwdService() {
        // The API proxy comes from the shared Retrofit instance, so the token and re-login
        // interceptors apply to this call.
        api = RetrofitManager.getInstance().createService(PasswordApi.class);
    }

    public Observable<AlterPwdResponse> alterPwd(long timeStamp, String sign, String oldPassword, String newPassword) {
        return applySchedulers(api.changePassword(timeStamp, sign, oldPassword, newPassword).map(new rx.functions.Func1<AlterPwdResponse, AlterPwdResponse>() {
            @Override
            public AlterPwdResponse call(AlterPwdResponse alterPwdResponse) {
                return alterPwdResponse;
            }
        }));
    }
}
