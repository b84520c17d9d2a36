/*
 * Checks each HTTP response body for login error codes and reacts before handing the response
 * back. A 608 or 609 code shows the server's message, restarts the app at RoleChooseActivity with
 * a cleared task and wipes user_preferences. A 601 code starts a background login with the saved
 * account; on success, that login refreshes AppConfig and the stored preferences. Reading the body
 * consumes it, so whenever a body is inspected it is rebuilt before returning, which lets later
 * interceptors and Retrofit's converter still read it.
 */
package com.dalrero.kindergarten.http.interceptor;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.application.App;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.bean.LoginResponse;
import com.dalrero.kindergarten.presenter.LoginPresenterImpl;
import com.dalrero.kindergarten.presenter.view.LoginView;
import com.dalrero.kindergarten.ui.activity.RoleChooseActivity;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.util.ToastUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新登录拦截器
 */
public class ReLoginInterceptor implements Interceptor {
	private static final String TAG = "b";

	@Override
	public Response intercept(Chain chain) throws IOException {
		Response originalResponse= chain.proceed(chain.request());

		Log.d(TAG,"code     =  : "+originalResponse.code());               // Response Code, 200
		Log.d(TAG,"message  =  : "+originalResponse.message());            // Response Message, OK
		Log.d(TAG,"protocol =  : "+originalResponse.protocol());          // Protocol, http/1.1
		// Responses without a body or content type skip inspection and are returned untouched,
		// because rebuilding the body needs the original media type.
		if (originalResponse.body() != null &&
				originalResponse.body().contentType() != null) {
			MediaType mediaType = originalResponse.body().contentType();           // 处理结果 json字符串, MediaType
			String bodyText = originalResponse.body().string();          // 响应字符串

			Log.d(TAG,"mediaType =  :  " +mediaType.toString());
			Log.d(TAG,"string    =  : "+bodyText);
			// Plain substring matching on the raw text only matches when the number follows the
			// colon with no space, e.g. "errorCode":609.
			if (bodyText.contains("\"errorCode\":608") || bodyText.contains("\"errorCode\":609")) {
				//登录错误，跳转到登录界面

				try {
					JSONObject json = new JSONObject(bodyText);
					// optString gives an empty string when there is no msg field. Malformed JSON
					// only prints the stack trace, and the redirect below still happens.
					ToastUtil.showToast(App.appContext, json.optString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(App.appContext, RoleChooseActivity.class);
				// NEW_TASK is required to start an activity from the application context.
				// CLEAR_TASK drops the existing back stack, so earlier screens are gone.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("needReLogin", true);
				App.appContext.startActivity(intent);
				PreferenceHelper.getInstance(App.appContext, "user_preferences").clearAll(App.appContext);
			} else if (bodyText.contains("\"errorCode\":601")) {
				//自动登录获取token
				  autoLogin();
			}
			// string() has already consumed the original body, so a new body with the same media
			// type and text replaces it. Returning originalResponse as it is would hand callers an
			// exhausted stream.
			ResponseBody body = ResponseBody.create(mediaType, bodyText);
			return originalResponse.newBuilder().body(body).build();
		}

		return originalResponse;
	}

	/**
	 * Logs in again with the account, password and role saved in user_preferences, and does
	 * nothing when the saved account is empty. The 601 response is still returned to the caller,
	 * and the original request is not repeated here.
	 */
	private void autoLogin() {
		LoginPresenterImpl loginPresenter = new LoginPresenterImpl(new LoginView() {
			@Override
			public void showLoginResult(LoginResponse loginResponse) {
				if (loginResponse != null) {

					Log.i(TAG, "login response code:"+loginResponse.code);
					switch (loginResponse.code) {
						case 200:
							ToastUtil.showToast(App.appContext, R.string.login_success);
							AppConfig.userId = loginResponse.id;
							AppConfig.secret = loginResponse.secret;
							AppConfig.userStyle = loginResponse.userStyle;

							PreferenceHelper.getInstance(App.appContext, "user_preferences").put("userinfo", loginResponse);
							PreferenceHelper.getInstance(App.appContext, "user_preferences").put("id", loginResponse.id);
							PreferenceHelper.getInstance(App.appContext, "user_preferences").put("secret", loginResponse.secret);
							PreferenceHelper.getInstance(App.appContext, "user_preferences").put("user_style", loginResponse.userStyle);
							PreferenceHelper.getInstance(App.appContext, "user_preferences").put("is_login", true);
							// token, relationship and role are copied from AppConfig's current
							// values, not from loginResponse.
							PreferenceHelper.getInstance(App.appContext, "user_preferences").put("token", AppConfig.token);
							PreferenceHelper.getInstance(App.appContext, "user_preferences").put("relationship", AppConfig.relationship);
							PreferenceHelper.getInstance(App.appContext, "user_preferences").put(AppConfig.roleKey, AppConfig.role);
							PreferenceHelper.getInstance(App.appContext, "user_preferences").commit();
							break;
						default:
							break;
					}
				}
			}

			@Override
			public void showLoading() {

			}

			@Override
			public void hideLoading() {

			}
		});

		String account = (String) PreferenceHelper.getInstance(App.appContext, "user_preferences").get("accout", "");
		String password = (String) PreferenceHelper.getInstance(App.appContext, "user_preferences").get("pwd", "");
		String roleType = (String) PreferenceHelper.getInstance(App.appContext, "user_preferences").get("user_role", "");
		Log.i(TAG, "dologin--" + account + roleType);
		if (!TextUtils.isEmpty(account)) {
			loginPresenter.login(account, password, roleType);
		}

	}
}
