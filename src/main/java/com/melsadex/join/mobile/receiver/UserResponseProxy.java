/*
 * Checks JSON API responses, and when "ret" is 9021 or 9022 it resets stored login state and
 * starts a tourist login. handleResponse parses under a lock shared by all instances. init marks
 * the user's database row state 0, aborts the websocket if logged in, and clears and reloads the
 * Homed preferences. The isRelogin flag suppresses repeat relogins until mHandler clears it.
 */
package com.melsadex.join.mobile.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.userInfo;
import com.melsadex.join.homed.mobile.pingyao.account.Tourist;
import com.melsadex.join.homed.mobile.pingyao.message.WebSocketManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResponseProxy extends JSONApiHelper.ResponseProxy {
	private static final String TAG = UserResponseProxy.class.getSimpleName();
	public static final int NOTIFICATION_ERROR_LOGIN = 1001;
	private static Object lock = new Object();
	private Context ctx;
	private boolean isRelogin = false;

	public UserResponseProxy(Context context) {
		ctx = context;
	}
	@Override
	public boolean handleResponse(String result, boolean isFromCache, String url) {
		boolean consumeHandle = true;
		// This is a substring test, so "ret" anywhere passes. If there is no "ret" key, getInt
		// throws and the catch returns false.
		if (result == null || !result.contains("ret"))
			consumeHandle = false;
		else{
			synchronized (lock) {
				try {
					JSONObject jobj = new JSONObject(result);
					int ret = jobj.getInt("ret");
					if(ret >= 9021 && ret <= 9022){
						Log.i(TAG, "帐号异常,进行游客登录:" + result);
						// While the flag is set, later 9021/9022 responses skip relogin and only
						// report the current login state.
						if(isRelogin){//防止多次进来，重复登录
							consumeHandle = Config.islogin > 0;
							return consumeHandle;
						}else{
							isRelogin = true;
							// Clears the flag after 5 s even if the tourist login never calls
							// back.
							mHandler.sendEmptyMessageDelayed(0,5000);
						}
						init();
						Tourist.getInstance(ctx).login(new Tourist.TouristLoginListener() {

							@Override
							public void onFailure() {
								Log.i(TAG, "帐号异常,游客登录失败");
							}

							@Override
							public void complete() {
								Log.i(TAG, "帐号异常,游客登录成功");
								mHandler.sendEmptyMessageDelayed(0,3000);
							}
						});
						// Reads islogin right after the login starts, so the result reflects the
						// state at that moment.
						consumeHandle = Config.islogin>0?true:false;
					}else
						consumeHandle = false;
				} catch (JSONException e) {
					e.printStackTrace();
					consumeHandle = false;
				}
			}
		}
		return consumeHandle;
	}

	/**
	 * Any message clears the flag, whichever delay queued it.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isRelogin = false;
		}
	};

	private void init()
	{
		// A missing user row skips the state reset.
		userInfo user = dbHelper.getInstance(ctx).getUser(Config.user_id+"");
		if(user!=null)
		{
			user.setState(0);
			dbHelper.getInstance(ctx).insertUser(user);
		}
		if(Config.islogin>0)
		{
			Log.i(TAG,"init abortWebsocket");
			WebSocketManager.getInstance(ctx).abortWebsocket();
		}
		SharedPreferences preference = ctx.getSharedPreferences(Config.SP_KEY_HOMED,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.clear();
		editor.commit();
		Config.initHomedPreferences(ctx,false);
	}
}
