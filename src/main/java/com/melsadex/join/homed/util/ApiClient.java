/*
 * Gives the server calls inherited from APIManager the names callers use. Most methods forward
 * their arguments to one inherited call; several names share one call, and some take their
 * arguments in another order. updateUserField builds its own request instead: a JSON body with the
 * global access token, an optional user id and one field, sent through ServiceHelper to
 * account/user/adjust_info under Config.SERVER_ACCESS. Results arrive asynchronously through the
 * listener, handler or callback the caller passes in.
 */
package com.melsadex.join.homed.util;

import android.content.Context;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.protocol.a7.ServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** The portal's server calls (APIManager) under the names callers use. */
public class ApiClient extends APIManager {

	/**
	 * Created lazily by getInstance, which is synchronized so that concurrent first calls still
	 * make only one instance.
	 */
	private static ApiClient instance;

	public static synchronized ApiClient getInstance() {
		if (instance == null)
			instance = new ApiClient();
		return instance;
	}

	public void requestTypeList(String label, JSONApiHelper.StringResponseListener listener) {
		getProgramTypeList(label, listener);
	}

	public void requestTypeList(String accesstoken, String label, CallbackType type, JSONApiHelper.StringResponseListener listener) {
		getProgramTypeList(accesstoken, label, type, listener);
	}

	public void fetchTypeList(String accesstoken, String label, CallbackType type, JSONApiHelper.StringResponseListener listener) {
		getProgramTypeList(accesstoken, label, type, listener);
	}

	public void getTypeList(String label, JSONApiHelper.StringResponseListener listener) {
		getProgramTypeList(label, listener);
	}

	public void checkUsername(String username, String accounttype, JSONApiHelper.StringResponseListener listener) {
		isNameUniqueness(username, accounttype, listener);
	}

	/**
	 * Sends the same uniqueness request as checkUsername, and the two differ only by name.
	 */
	public void checkPhoneBound(String username, String accounttype, JSONApiHelper.StringResponseListener listener) {
		isNameUniqueness(username, accounttype, listener);
	}

	public void checkVerifyCode(String username, String verifycode, int verifytype, String account,
			JSONApiHelper.StringResponseListener listener) {
		validateVerifyCode(username, verifycode, verifytype, account, listener);
	}

	/**
	 * Takes verifytype first, then passes the arguments in validateVerifyCode's order: username,
	 * code, type, account.
	 */
	public void verifyPhoneCode(int verifytype, String username, String account, String verifycode,
			JSONApiHelper.StringResponseListener listener) {
		validateVerifyCode(username, verifycode, verifytype, account, listener);
	}

	public void createPassword(String username, String newpwd, String code, JSONApiHelper.StringResponseListener listener) {
		createPWD(username, newpwd, code, listener);
	}

	public void fetchPictureCaptcha(String size, JSONApiHelper.StringResponseListener listener) {
		getPictureCode(size, listener);
	}

	public void fetchThirdPartyToken(String usagescen, String appname, Context context, AsyncHttpResponseHandler handler) {
		getThirdToken(usagescen, appname, context, handler);
	}

	public void requestAccessToken(String usagescen, String appname, Context context, AsyncHttpResponseHandler handler) {
		getThirdToken(usagescen, appname, context, handler);
	}

	/**
	 * The two getVerifyCode overloads differ by the access token: with one, the call goes to
	 * getVerifyCodeV2withtoken, and without one to getVerifyCodeV2.
	 */
	public void getVerifyCode(String accesstoken, String username, String account, int accounttype, int verifytype,
			String pincode, String picid, JSONApiHelper.StringResponseListener listener) {
		getVerifyCodeV2withtoken(accesstoken, username, account, accounttype, verifytype, pincode, picid, listener);
	}

	public void getVerifyCode(String username, String account, int accounttype, int verifytype, String pincode,
			String picid, JSONApiHelper.StringResponseListener listener) {
		getVerifyCodeV2(username, account, accounttype, verifytype, pincode, picid, listener);
	}

	public void requestVerifyCode(String username, String account, int accounttype, int verifytype, String pincode,
			String picid, JSONApiHelper.StringResponseListener listener) {
		getVerifyCodeV2(username, account, accounttype, verifytype, pincode, picid, listener);
	}

	public void login(Context context, String devicetype, int accounttype, String account, String pwd, String code,
			AsyncHttpResponseHandler handler) {
		loginV2(context, devicetype, accounttype, account, pwd, code, handler);
	}

	/**
	 * Identical to login, since both pass code straight to loginV2.
	 */
	public void loginWithCode(Context context, String devicetype, int accounttype, String account, String pwd,
			String code, AsyncHttpResponseHandler handler) {
		loginV2(context, devicetype, accounttype, account, pwd, code, handler);
	}

	public void register(Context context, String username, String account, String pwd, String devicetype,
			String code, int accounttype, int type, AsyncHttpResponseHandler handler) {
		registerV2(context, username, account, pwd, devicetype, code, accounttype, type, handler);
	}

	public void programEnter(String programid, JSONApiHelper.StringResponseListener listener) {
		setProgramEnter(programid, listener);
	}

	public void programExit(String programid, JSONApiHelper.StringResponseListener listener) {
		setProgramExit(programid, listener);
	}

	/** A read of a news item counts as entering that program. */
	public void reportNewsRead(String newsId, JSONApiHelper.StringResponseListener listener) {
		// The news id is sent as the program id of setProgramEnter.
		setProgramEnter(newsId, listener);
	}

	/** Changes one field of a user's profile (the current user when userid is null). */
	public <T> void updateUserField(String field, String value, String userid, Class<T> type,
			ServiceHelper.ResponseHandlerT<T> callback) {
		JSONObject body = new JSONObject();
		try {
			body.put("accesstoken", Config.access_token);
			if (userid != null)
				body.put("userid", userid);
			// A field named "accesstoken" or "userid" overwrites the value put above, because
			// JSONObject.put replaces an existing key.
			body.put(field, value);
		} catch (JSONException e) {
			// A JSONException is only printed, and the request still goes out with whatever fields
			// were put before it.
			e.printStackTrace();
		}
		ServiceHelper helper = ServiceHelper.getHelper();
		// The root URL and the JSON serializer are set on the helper before every call.
		// callServiceAsync then gets the application context, the body text, the result type and
		// the callback.
		helper.setRootUrl(Config.SERVER_ACCESS + "account/user/adjust_info");
		helper.setSerializerType(ServiceHelper.SerializerType.JSON);
		helper.callServiceAsync(BaseApplication.sApp, body.toString(), type, callback);
	}
}
