/*
 * Sends the member requests to the ticket server. Each static method builds a URL from
 * MobileApplication.pyticketUrl plus a fixed path, fills request parameters, and makes an uncached
 * JSONApiHelper call with the application context. The caller's listener receives the raw reply.
 * Every method except login also sends the shared static token.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.melsadex.join.mobile.application.MobileApplication;

public class MemberApi {
	/**
	 * Read by every call except login. No method here assigns it, so callers must set it before
	 * making the token-based calls.
	 */
	static public String token = "";
    /**
     * 用户接口
     */
    static public void getUser(JSONApiHelper.StringResponseListener listener) {
        String url = MobileApplication.pyticketUrl + "PYCinema/nmember/user";
        RequestParams params = new RequestParams();
        params.put("token", token);
        // The application context is used, so these calls need no activity and can be made from
        // anywhere.
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, params, listener);
    }
    /**
     * 登录接口
     */
    static public void login(String cardId, String password, JSONApiHelper.StringResponseListener listener) {
        String url = MobileApplication.pyticketUrl + "PYCinema/nmember/login";
        RequestParams params = new RequestParams();
        params.put("cardId", cardId);
        params.put("password", password);

        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, params, listener);
    }
    /**
     * 充值接口
     */
    static public void recharge(String serialNum, String total, String account, String validCode, String mobile, JSONApiHelper.StringResponseListener listener) {
        String url = MobileApplication.pyticketUrl + "PYCinema/nmember/recharge";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("serialNum", serialNum);
        params.put("total", total);
        params.put("account", account);
        params.put("validCode", validCode);
        params.put("mobile", mobile);

        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, params, listener);
    }
    /**
     * 用户信息接口
     */
    static public void getInfo(JSONApiHelper.StringResponseListener listener) {
        String url = MobileApplication.pyticketUrl + "PYCinema/nmember/info";
        RequestParams params = new RequestParams();
        params.put("token", token);
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, params, listener);
    }
    /**
     * 修改密码接口
     */
    static public void modifyPassword(String passWord, String newPassWord, JSONApiHelper.StringResponseListener listener) {
        String url = MobileApplication.pyticketUrl + "PYCinema/nmember/modifypass";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("passWord", passWord);
        params.put("newPassWord", newPassWord);
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, params, listener);
    }
    /**
     * 退出接口
     */
    static public void logout(JSONApiHelper.StringResponseListener listener) {
        String url = MobileApplication.pyticketUrl + "PYCinema/nmember/logout";
        RequestParams params = new RequestParams();
        params.put("token", token);
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, params, listener);
    }
    /**
     * 银联订单记录
     */
    static public void getUnionPayOrders(JSONApiHelper.StringResponseListener listener) {
        String url = MobileApplication.pyticketUrl + "PYCinema/nmember/orders/unionpay";
        RequestParams params = new RequestParams();
        params.put("token", token);
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, params, listener);
    }

}
