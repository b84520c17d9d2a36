/*
 * Declares account endpoints as a Retrofit interface for the uniqueness check, password change,
 * login and registration, all sent as GET requests with query parameters.
 */
package com.briverex.party.pingyao.http.api;

import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.bean.homed.LoginInfo;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface UserApi {

    /**
     * 检测用户名是否已经注册
     */
    @GET("account/user/name_is_uniqueness")
    Observable<BaseResponse> checkUsernameUnique(@Query("accesstoken") String token, @Query("username") String username);

    /**
     * 修改密码
     */
    @GET("account/user/adjust_pwd")
    Observable<BaseResponse> changePassword(@Query("accesstoken") String accessToken, @Query("oldpwd") String oldPassword, @Query("newpwd") String newPassword);

    /**
     * Every login field the caller puts in the map goes into the query string; the reply is
     * decoded into LoginInfo.
     */
    @GET("account/login")
    Observable<LoginInfo> login(@QueryMap Map<String, String> params);

    /**
     * 注册
     */
    @GET("account/user/register")
    Observable<BaseResponse> register(@QueryMap Map<String, String> params);


}
