/*
 * Performs guest login: it asks APIManager for an access token and, on a usable reply, copies the
 * access token, refresh token and refresh time into Config and this class, writes guest defaults
 * through SharedPreferencesManager, then calls the listener's complete. One shared instance is
 * created lazily. The listener passed to login or loginV1 is kept in a field and later called by
 * refresh, so a newer call replaces the earlier listener. loginV1 skips the request when the
 * stored login flag is positive, and refreshToken reuses refresh only while Config.islogin is 0.
 */
package com.melsadex.join.homed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.melsadex.android.net.http.AsyncHttpResponseHandler;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.entity.TouristGetToken;
import com.melsadex.join.homed.mobile.pingyao.utils.OnLineDeviceHelper;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.SharedPreferencesManager;
import com.melsadex.join.protocol.a7.ServiceHelper;

public class Tourist_V2 {
	public static String TAG = Tourist_V2.class.getSimpleName();

	private SharedPreferences preferences;
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile Tourist_V2 mTourist_v2;
	static public long refresh_time = 0;
	private static Context mContext;

	private Tourist.TouristLoginListener mListener;

	/**
	 * The context only matters on the first call; later calls return the existing instance and
	 * ignore it.
	 */
	public static Tourist_V2 getInstance(Context context) {

		if (mTourist_v2 == null) {
			synchronized (Tourist_V2.class) {
				if (mTourist_v2 == null) {
					mTourist_v2 = new Tourist_V2(context);
				}
			}
		}
		return mTourist_v2;
	}

	public Tourist_V2(Context context) {

		// Keeps the application context rather than the caller's, because it sits in a static
		// field for the life of the process.
		mContext = context.getApplicationContext();
		preferences = mContext.getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE);

	}
	// 游客登录接口
	public void login(Tourist.TouristLoginListener listener) {

		Log.i(TAG, "login");
		mListener = listener;
		
		APIManager.getInstance().getAccessToken(mContext,TouristGetToken.class,new ServiceHelper.ResponseHandlerT<TouristGetToken>(){
			@Override
			public void onResponse(boolean isSucc, TouristGetToken object) {
				// A reply counts as success only with a non-null object, ret 0 and a non-empty
				// token; anything else clears user data and reports onFailure.
				if(object != null && object.ret ==0 && !TextUtils.isEmpty(object.accessToken)){
					refresh(object);
				}else{
					SharedPreferencesManager.getInstance(mContext).clearUserData();
					if (mListener != null)
						mListener.onFailure();
				}
			}
		});
	}

	// 兼容后台获取token
	public void loginV1(Tourist.TouristLoginListener listener) {

		Log.i(TAG, "loginV1");

		mListener = listener;

		Log.i(TAG, "已登录login处理");

		// The default -1 and the 0 that refresh stores both lead to a new guest login; only a
		// positive value reuses the stored session.
		if (preferences.getInt("login", -1) > 0) {
			OnLineDeviceHelper.CheckDeviceOnline(null);
			Config.initHomedPreferences(mContext, true);
			if (mListener != null)
				mListener.complete();

		} else {
			login(listener);
		}

	}

	private void refresh(TouristGetToken ret) {
		Config.access_token = ret.accessToken;
		Config.refresh_token = ret.refreshToken;
		Tourist_V2.refresh_time = ret.refreshTime;
		// Marks guest state; refreshToken checks for exactly this 0 before it requests a new
		// token.
		Config.islogin = 0;

		SharedPreferencesManager.getInstance(mContext).putValueInt("login", 0);
		SharedPreferencesManager.getInstance(mContext).putValueLong("userid", 0L);
		SharedPreferencesManager.getInstance(mContext).putValueInt("current_theme", 0);
		SharedPreferencesManager.getInstance(mContext).putValueString("access_token", Config.access_token);

		SharedPreferencesManager.getInstance(mContext).saveData();
		Config.initHomedPreferences(mContext, false);

		if (mListener != null) {
			mListener.complete();
		}
	}

	// 刷新token
	public void refreshToken() {
		if (Config.islogin == 0) {
			APIManager.getInstance().refreshAccessToken(new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							// A refresh reply that is null or has a non-zero ret is dropped
							// silently, with no listener call and no clearing of data.
							if (content != null) {
								TouristGetToken ret = new GsonBuilder().create().fromJson(content,TouristGetToken.class);
								if (ret != null && ret.ret == 0) {
									refresh(ret);
								}
							}
						}
					});
		}
	}

}
