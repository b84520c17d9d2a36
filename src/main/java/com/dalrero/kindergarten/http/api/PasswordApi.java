/*
 * Declares one Retrofit call that posts a long timeStamp, a sign and the old and new passwords as
 * form fields, returning the result as an RxJava Observable.
 */
package com.dalrero.kindergarten.http.api;

import com.dalrero.kindergarten.bean.AlterPwdResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PasswordApi {

    @FormUrlEncoded
    @POST("sysUserController/terminalChangePassword")
    Observable<AlterPwdResponse> changePassword(@Field("timeStamp") long timeStamp, @Field("sign") String sign, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);
}
