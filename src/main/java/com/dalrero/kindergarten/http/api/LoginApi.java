/*
 * Declares the Retrofit login, logout and profile-fetch calls, each a form-urlencoded POST
 * returned as an RxJava Observable that sends on subscription.
 */
package com.dalrero.kindergarten.http.api;

import com.dalrero.kindergarten.bean.BaseResponse;
import com.dalrero.kindergarten.bean.LoginResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginApi {

    /**
     * The only call here without timeStamp and sign; it sends account, password and role as plain
     * form fields.
     */
    @FormUrlEncoded
    @POST("sysUserController/terminalUserLogin")
    Observable<LoginResponse> loginUser(@Field("account") String account, @Field("password") String password, @Field("role") String role);

    @FormUrlEncoded
    @POST("sysUserController/terminalLogout")
    Observable<BaseResponse> logout(@Field("timeStamp") String timeStamp, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("sysUserController/terminalGetDetailedInfo")
    Observable<LoginResponse> getDetailedInfo(@Field("timeStamp") String timeStamp, @Field("sign") String sign);

}
