/*
 * Declares one Retrofit call that posts a long timeStamp and a sign as form fields, returning a
 * UserInfoResponse as an RxJava Observable.
 */
package com.dalrero.kindergarten.http.api;

import com.dalrero.kindergarten.bean.UserInfoResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UserInfoApi {

    @FormUrlEncoded
    @POST("sysUserController/terminalGetChildByParentOrGetCampusByTeacher")
    Observable<UserInfoResponse> getUserInfo(@Field("timeStamp") long timeStamp, @Field("sign") String sign);
}
