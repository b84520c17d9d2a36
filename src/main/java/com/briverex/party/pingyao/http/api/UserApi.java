package com.briverex.party.pingyao.http.api;

import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.bean.homed.LoginInfo;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.b_2;

public interface UserApi {

    /**
     * 检测用户名是否已经注册
     */
    @GET("account/user/name_is_uniqueness")
    b_2<BaseResponse> checkUsernameUnique(@Query("accesstoken") String token, @Query("username") String username);

    /**
     * 修改密码
     */
    @GET("account/user/adjust_pwd")
    b_2<BaseResponse> changePassword(@Query("accesstoken") String AccessToken, @Query("oldpwd") String OldPassword, @Query("newpwd") String NewPassword);

    @GET("account/login")
    b_2<LoginInfo> login(@QueryMap Map<String, String> params);

    /**
     * 注册
     */
    @GET("account/user/register")
    b_2<BaseResponse> register(@QueryMap Map<String, String> params);


}
